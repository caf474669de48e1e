/*
 * Shows the current user's invitation code and lets them share it. init reads the stored user info
 * and builds a role-prefixed code. It also turns the last two characters of the info text into an
 * orange link that opens an explanation dialog. Tapping share gives the one-key share panel a
 * fixed message and a link that carries the encoded name and code; tapping back posts a
 * "fragmentBack" event keyed by MainActivity's class name.
 */
package cn.com.valvivan.activity.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.DriverInfo;
import cn.com.valvivan.beans.MasterInfo;
import cn.com.valvivan.layout.ConfigDialog;
import cn.com.valvivan.thrid.onekeyshare.OnekeyShare;
import cn.sharesdk.framework.ShareSDK;

import java.util.Arrays;

import rx.functions.Action1;

/**
 * 分享信息
 */
public class ShareFragment extends CoreFragment implements View.OnClickListener {
    /**
     * The one shared instance returned by getInstance; it is cleared on "FragmentClear" and in
     * onDestroy, so a later getInstance call creates a new fragment.
     */
    private static ShareFragment mInstance;

    public static Fragment getInstance() {
        if (mInstance == null) {
            mInstance = new ShareFragment();
        }
        return mInstance;
    }

    private TextView tv_back;

    private TextView tv_share;

    private TextView tv_info; // 邀请码信息

    private TextView tv_code; // 邀请码

    private Activity activity;

    /**
     * Filled by init from the stored user info; share() sends whatever value it holds, including
     * the empty default.
     */
    private String invitation_code;

    private  String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share, container, false);
        ViewUtil.autoFind(this, v);
        init(v);
        return v;
    }

    /** 初始化 **/
    private void init(View v) {
        activity = getActivity();
        // Both views route taps to this fragment's onClick.
        setClickViews(Arrays.asList(new View[]{ // 点击
                        tv_share,
                        tv_back
                })
                , this);

        // These defaults keep both fields non-null when the user info is missing, parses to null,
        // or throws while being read.
        invitation_code = "";
        name = "";
        String infos = SpUtil.get("userinfo");
        try{
            // Masters get an "m" prefix and every other role a "d" prefix, so a stored code 1234
            // shows as "m1234" or "d1234".
            if(SpUtil.get("role").equals(Constant.ROLE_MASTER)){ // 机械管家
                MasterInfo mMasterInfo = CommUtil.getObjByJson(infos, MasterInfo.class);
                if(mMasterInfo != null){
                    invitation_code = "m" + mMasterInfo.getInvitation_code();
                    name = mMasterInfo.getName();
                }
            }else{ // 司机
                DriverInfo mDriverInfo = CommUtil.getObjByJson(infos, DriverInfo.class);
                if(mDriverInfo != null){
                    invitation_code = "d" + mDriverInfo.getInvitation_code();
                    name = mDriverInfo.getName();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Without a code, tv_code keeps the text it was given in the layout.
        if(!CommUtil.isEmpty(invitation_code)){
            tv_code.setText(invitation_code);
        }

        // 添加点击事件
        SpannableStringBuilder ssb=new SpannableStringBuilder();
        ssb.append(tv_info.getText().toString());
        // The clickable span covers the last two characters of tv_info's text, so a 12-character
        // text gets a span from index 10 to 12; the text needs at least two characters.
        ssb.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfigDialog mConfigDialog = new ConfigDialog(activity, "邀请奖励", "使用您的邀请码注册的朋友在下单或身份通过审核后可获得高达50元的代金优惠券或15元现金奖励，同时您也会获得高达50元的代金优惠券或15元现金奖励。");
                mConfigDialog.show();
                // Both dialog buttons only dismiss the dialog.
                mConfigDialog.setYesListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mConfigDialog.dismiss();
                    }
                });
                mConfigDialog.setNoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mConfigDialog.dismiss();
                    }
                });
            }
        }), ssb.length() - 2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same two characters are colored so the link stands out.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7200")),ssb.length()-2,ssb.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_info.setText(ssb);
        // LinkMovementMethod is what passes taps on the text to the ClickableSpan.
        tv_info.setMovementMethod(LinkMovementMethod.getInstance());

        on("FragmentClear", new Action1<Object>() {
            @Override
            public void call(Object e) {
                mInstance = null;
            }
        });
    }

    /**
     * ClickableSpan's onClick(View) has the same signature as View.OnClickListener's, so one
     * method serves both and forwards the tap to the wrapped listener.
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    private void share(){
        String sms = "使用我的邀请码" + invitation_code + "登录机械管家机手端，可以获取高达50元的代班现金劵或15元现金，在\u00a0 http://short.example/invite\u00a0 兑换";
        // name and code are encoded for the query string
        String url = "http://app.example/index.php/appHelp/yaoqingcoupon?name=" + Uri.encode(name) + "&code=" + Uri.encode(invitation_code);

        // The SDK is initialised on every share, before the panel is built.
        ShareSDK.initSDK(activity);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(sms);

        // 标题的网络链接
        oks.setTitleUrl(url);

        // 分享文本
        oks.setText(sms);

        // 图片的网络路径
        oks.setImageUrl("http://cdn.example/js_driver_icon.png");

        // 分享链接
        oks.setUrl(url);

        // 评论
        oks.setComment(sms);

        // 站点名称与地址
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        // All setters must run before show, because the panel is opened with the values set so
        // far.
        oks.show(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.tv_back:
            // post is CoreFragment's event helper; the event is addressed by MainActivity's class
            // name.
            post(MainActivity.class.getName(), "fragmentBack");
            break;

        case R.id.tv_share:
            share();
            break;
        }
    }

    @Override
    public void onDestroy() {
        mInstance = null;
        super.onDestroy();
    }
}
