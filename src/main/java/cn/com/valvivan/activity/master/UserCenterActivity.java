/*
 * Shows a profile page for one user in the master role: a header with name, rank badge and avatar,
 * then three tabs for a summary, a comment list and a friends-circle list. The profile comes
 * either as a serialized extra on the launching intent or, failing that, from the "getDbUserInfo"
 * request keyed by the "memberid" extra. Once the profile is present, initUserInfo fills the
 * header and then calls initPublicInfo, so the summary tab is what first appears. The comment and
 * circle tabs share one list view, while the summary tab shows a scroll view holding three
 * fixed-height lists. Each tab click first resets all tab styles with clearTab and then highlights
 * its own tab.
 */
package cn.com.valvivan.activity.master;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.adapter.viewholder.CommentHeadVH;
import cn.com.valvivan.activity.adapter.viewholder.FriendsViewHolder;
import cn.com.valvivan.activity.adapter.viewholder.RentViewHolder;
import cn.com.valvivan.activity.adapter.viewholder.SellViewHolder;
import cn.com.valvivan.activity.adapter.viewholder.SolicitViewHolder;
import cn.com.valvivan.activity.adapter.viewholder.UserCommentVH;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.EventBuild;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.DpUtils;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.MasterInfo;
import cn.com.valvivan.view.RoundImageView;
import cn.com.valvivan.view.StickScrollView;
import cn.com.valvivan.view.XRecyclerView;

import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class UserCenterActivity extends CoreActivity implements View.OnClickListener{
    private TextView tv_back;
    private TextView tv_comment;
    private TextView tv_public;
    private TextView tv_cricle;
    private TextView tv_call;
    private TextView tv_share;
    private ImageView im_rank;
    private RelativeLayout ll_header;
    private RoundImageView im_head;
    private TextView tv_title;
    private XRecyclerView xrecyclerview;
    private XRecyclerView xrecyclerview_rent;
    private XRecyclerView xrecyclerview_want;
    private XRecyclerView xrecyclerview_sell;
    private StickScrollView scorll_content;
    /**
     * Null until the intent extra or the network reply supplies it, so click handlers that read it
     * check for null first.
     */
    private MasterInfo mMasterInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter);
        // initView must run after this call, because it hands the view fields to setClickViews and
        // writes into them.
        ViewUtil.autoFind(this);
        initView();
    }

    private void initView() {
        setClickViews(Arrays.asList(new View[]{tv_back, tv_comment, tv_public,tv_cricle,tv_call,tv_share}),this);
        mMasterInfo = (MasterInfo) getIntent().getSerializableExtra("mMasterInfo");
        // No serialized profile was passed, so it is fetched by member id and the header is filled
        // only when the reply arrives; on any error the page shows a toast and closes.
        if (mMasterInfo == null) {
            mCustomProgressDialog.show();
            Api.fetch("getDbUserInfo", new ParamBuild().add("memberid", getIntent().getStringExtra("memberid")).add("role",Constant.ROLE_MASTER).build())
                    .subscribe(new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject jsonObject) {
                            mCustomProgressDialog.dismiss();
                            // The profile is parsed from the "infos" string of the reply before
                            // initUserInfo reads it.
                            mMasterInfo = CommUtil.getObjByJson(jsonObject.optString("infos"), MasterInfo.class);
                            initUserInfo();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            ToastUtils.show("用户不存在！");
                            finish();
                        }
                    });
        } else {
            initUserInfo();
        }
    }

    private void initUserInfo() {
        // The title is replaced only for nicknames longer than one character; otherwise the
        // layout's own text stays.
        if (!CommUtil.isEmpty(mMasterInfo.getNickname()) && mMasterInfo.getNickname().length() > 1) {
            tv_title.setText(new StringBuilder().append(mMasterInfo.getNickname()).append("老板个人主页").toString());
        }
        // Rank ids count from 1 while the icon array counts from 0, so rank "3" selects element 2;
        // non-numeric ids and ids of zero or below leave the badge unset.
        if (CommUtil.isInteger(mMasterInfo.getRank_id())&&Integer.parseInt(mMasterInfo.getRank_id())>0)
            im_rank.setBackgroundResource(DataServer.mMasterRank_icons[Integer.parseInt(mMasterInfo.getRank_id()) - 1]);
        // Stores the name, full avatar URL and a type of "2" back on this activity's own intent,
        // so later readers of getIntent find them there.
        getIntent().putExtra("name",mMasterInfo.getNickname()).putExtra("image_url",new StringBuilder().append(Constant.DOMAIN).append(mMasterInfo.getSelfphoto()).toString()).putExtra("t_type","2");
        ImageLoader.getInstance().displayImage(new StringBuilder().append(Constant.DOMAIN).append(mMasterInfo.getSelfphoto()).toString(), im_head, DTApplication.mMasteroptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                try {
                    // The loaded avatar is blurred with a radius of 30 and used as the header
                    // background; if that runs out of memory, the error is logged and the header
                    // keeps its previous background.
                    Bitmap bit = BitmapHelper.blur(bitmap, 30, 1);
                    ll_header.setBackground(new BitmapDrawable(DTApplication.getAppResources(), bit));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.e("iv_headbg", "OutOfMemoryError");
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
        // Loading the summary tab here makes it the default view once the header is filled.
        initPublicInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back://返回

                finish();
                break;
            case R.id.tv_share://分享
                // Sharing needs the member id and avatar path, so it does nothing until the
                // profile has loaded.
                if (mMasterInfo!=null){
                    CommUtil.share(this,"【机械管家】快来看看我上传的设备，要租挖机的老板看过来!","用机械管家出租设备，一键同步到58和百度。",new StringBuilder().append("http://wx.share-host.example/MyPage/mypage.html?ads=1&appid=1&memberid=").append(mMasterInfo.getMemberid()).toString(),new StringBuilder().append(Constant.DOMAIN).append(mMasterInfo.getSelfphoto()).toString());
                }
                break;
            case R.id.tv_call://打电话
                if (mMasterInfo!=null){
                    // The analytics event records the viewer's own stored member id, not the id of
                    // the profile being called.
                    MobclickAgent.onEvent(this, "MasterCall", new EventBuild().add("memberid", SpUtil.get("memberid")).build());
                    CommUtil.askToCall(this, mMasterInfo.getContact_phone());
                }
                break;
            case R.id.tv_comment://评论
                if (mMasterInfo!=null){
                    clearTab();
                    tv_comment.setTextColor(Color.parseColor("#ff7200"));
                    tv_comment.setBackgroundResource(R.drawable.index_shape);
                    // The comment and circle tabs reuse the same list, so each click reconfigures
                    // its header, row type, parameters and request name before fetching.
                    hideViews(scorll_content).showViews(xrecyclerview);
                    xrecyclerview.setHeadView(CommentHeadVH.class).setView(UserCommentVH.class).send(new ParamBuild().add("memberid",mMasterInfo.getMemberid())).to("getCommentList").fetch();
                }
                break;
            case R.id.tv_cricle://机友圈
                if (mMasterInfo!=null){
                    clearTab();
                    tv_cricle.setTextColor(Color.parseColor("#ff7200"));
                    tv_cricle.setBackgroundResource(R.drawable.index_shape);
                    hideViews(scorll_content).showViews(xrecyclerview);
                    // Because the comment tab may have set a header on this same list, the header
                    // is set explicitly to null here rather than left as it was.
                    xrecyclerview.setHeadView(null).setView(FriendsViewHolder.class).send(new ParamBuild().add("memberid",mMasterInfo.getMemberid())).to("getJiyouquanList").fetch();

                }
                break;
            case R.id.tv_public://主页
                clearTab();
                tv_public.setTextColor(Color.parseColor("#ff7200"));
                tv_public.setBackgroundResource(R.drawable.index_shape);
                // Re-selecting the summary tab swaps the scroll view back in and sends all three
                // list requests again.
                initPublicInfo();
                break;
        }
    }

    private void initPublicInfo() {
        // Each of the three requests asks for the first page of up to 9 entries; they run
        // independently, may finish in any order, and each fills only its own list.
        if (mMasterInfo!=null){
            hideViews(xrecyclerview).showViews(scorll_content);
        Api.fetch("getMyLeaseList", new ParamBuild().add("memberid", mMasterInfo.getMemberid()).add("count", "9").add("begin","1").build()).subscribe(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                JSONArray ja=jsonObject.optJSONArray("list");
                // The list has no scrolling of its own inside the scroll view, so its height is
                // fixed at 150dp per row: three rentals give 450dp, converted to pixels.
                xrecyclerview_rent.setView(RentViewHolder.class).setData(ja.toString()).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtils.dipToPx(150.0F) * ja.length()));

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                // On failure the list is given an empty string as its data, so it shows no rows.
                xrecyclerview_rent.setData("");
            }
        });
        Api.fetch("getMyRentList", new ParamBuild().add("memberid", mMasterInfo.getMemberid()).add("count", "9").add("begin","1").build()).subscribe(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                JSONArray ja=jsonObject.optJSONArray("list");
                // Rows here are 135dp plus one pixel each, so four entries give four times that
                // sum.
                xrecyclerview_want.setView(SolicitViewHolder.class).setData(ja.toString()).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (DpUtils.dipToPx(135.0F)+1) * ja.length()));

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                xrecyclerview_want.setData("");
            }
        });
        Api.fetch("getDbDeviceSellList", new ParamBuild().add("memberid", mMasterInfo.getMemberid()).add("count", "9").add("begin","1").build()).subscribe(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                JSONArray ja=jsonObject.optJSONArray("list");
                // A fixed 50dp is added before 110dp per row, so an empty reply still leaves a
                // 50dp-high area, while two items give 270dp.
                xrecyclerview_sell.setView(SellViewHolder.class).setData(ja.toString()).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtils.dipToPx(50.0F) + DpUtils.dipToPx(110.0F) * ja.length()));

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                xrecyclerview_sell.setData("");
            }
        });
        }
    }

    /**
     * Resets all three tabs to grey text on white, so the caller can then highlight only the tab
     * that was picked; the share and call buttons are not tabs and are left as they are.
     */
    private void clearTab(){
        tv_comment.setTextColor(Color.parseColor("#333333"));
        tv_public.setTextColor(Color.parseColor("#333333"));
        tv_public.setBackgroundColor(Color.WHITE);
        tv_comment.setBackgroundColor(Color.WHITE);
        tv_cricle.setTextColor(Color.parseColor("#333333"));
        tv_cricle.setBackgroundColor(Color.WHITE);
    }
}
