/*
 * Long-order form that fills one OrderDriver as the user picks values and submits it to
 * "zbCreateDbOrder". Picking a device type sets dev_type and rebuilds the work-content tags from
 * the stored "work_content" JSON. The address is picked in ServerAdressActivity and handed back
 * through AppCache's local fields, which onResume reads. The time picker sets the start date and
 * day count. Submit checks the phone and the required fields, then posts "ClearFragment" on
 * success.
 */
package cn.com.valvivan.activity.fragment.child;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.master.ServerAdressActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.DpUtils;
import cn.com.valvivan.base.util.ParamsUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.OrderDriver;
import cn.com.valvivan.layout.WheelDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长单（order_type "6"）：联系人、设备种类、工作内容标签、地点、开始日期和天数，经 "zbCreateDbOrder" 发出
 */
public class OrderTwoFragment extends CoreFragment implements View.OnClickListener {


    /**
     * All view fields are assigned by ViewUtil.autoFind in onCreateView, against the inflated
     * root.
     */
    private TextView tv_submit;
    private TextView tv_devtype;
    private EditText et_name;
    private EditText et_phone;
    private LinearLayout ll_tagbox;
    private LinearLayout ll_tags;
    private LinearLayout ll_devtype;
    private LinearLayout ll_location;
    private TextView tv_location;
    private LinearLayout ll_et_content;
    private EditText et_content;
    private LinearLayout ll_time;
    private TextView tv_time;

    /**
     * Set in initView and used as the context for dialogs, new tag views and starting activities.
     */
    private Activity mActivity;
    /**
     * Created in initView from onActivityCreated, which runs before onResume, so both onResume and
     * the click handlers find it set.
     */
    private OrderDriver mOrderDriver;
    /**
     * Null until a device type is picked and rebuilt on each pick; each TextView's tag holds a
     * Boolean selection flag.
     */
    private List<TextView> mTVTags;   // 标签


    public static Fragment getInstance() {
        return new OrderTwoFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.afragment_order2, container, false);
        // Fields are looked up in v, because getView is not set until this method returns.
        ViewUtil.autoFind(this,v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
    }

    @Override
    public void onResume() {
        // Runs only while this page is the visible one and an address is waiting in AppCache.
        if(getUserVisibleHint() && !CommUtil.isEmpty(AppCache.getAppStore().local)){
            tv_location.setText(AppCache.getAppStore().local);
            tv_location.setTextColor(Color.parseColor("#333333"));
            mOrderDriver.setDb_position(AppCache.getAppStore().local);
            mOrderDriver.setLat(AppCache.getAppStore().lat);
            mOrderDriver.setLon(AppCache.getAppStore().lon);
            // The history entry is the position, a "#", then lon and lat joined by a comma.
            String mNewHistory = mOrderDriver.getDb_position() + "#" + mOrderDriver.getLon() + "," + mOrderDriver.getLat();
            SpUtil.addHistoryAdress(mNewHistory);
            // only the form shown takes the picked address, and only once
            AppCache.getAppStore().local = "";
        }
        super.onResume();
    }

    private void initView(View view) {
        mActivity = getActivity();
        mOrderDriver = new OrderDriver();
        // Each order from this form is typed as a long order with create_type "6"; the picks below
        // fill in the rest.
        mOrderDriver.setOrder_type(Constant.LONG_ORDER);
        mOrderDriver.setCreate_type("6");
        setClickViews(Arrays.asList(tv_submit,ll_devtype,ll_time,ll_location),this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_devtype: //设备种类
                List<List<String>> mdata = new ArrayList<>();
                // A single wheel column of device type names; the picked name is mapped back to
                // its key.
                mdata.add(DataServer.getValueListByName("dev_type","devtypename"));
                new WheelDialog(mActivity).builder("选择品种",mdata) .setonDataPicListener(new WheelDialog.onDataPicListener() {
                    @Override
                    public void onDataPic(String[] arr) {
                        tv_devtype.setText(arr[0]);
                        mOrderDriver.setDev_type(DataServer.getKeyByname(arr[0],DataServer.getDev_Type()));
                        // The tags are rebuilt for the new type, so earlier tag selections are
                        // dropped.
                        initTags();
                    }
                }).show();
                break;
            case R.id.tv_submit:  //发送
                // The typed fields are copied into the order before validation, so the checks see
                // the current text.
                mOrderDriver.setNickname(et_name.getText().toString().trim());
                mOrderDriver.setPhone(et_phone.getText().toString().trim());
                mOrderDriver.setWork_content(getWork_content());
                // The phone is checked first. ParamsUtil.isAllParamsFull then checks the order
                // against the "#"-separated field list passed to it.
                if(!CommUtil.isMobileNO(mOrderDriver.getPhone())){
                    ToastUtils.show("请输入正确的手机号！");
                } else if(!ParamsUtil.isAllParamsFull(mOrderDriver,"work_content#db_week_time#db_hours#tip_amount#wait_payment_amount")){
                    ToastUtils.show("您还有必填选项未填！");
                } else {
                    // Disabled while the request is in flight and re-enabled only in onFail.
                    tv_submit.setClickable(false);
                    Api.fetch("zbCreateDbOrder", ParamsUtil.getParamsFromObj(mOrderDriver), new FetchListener() {
                        @Override
                        public void onSuccess(Message msg) {
                            ToastUtils.show("提交成功");
                            for (EditText text : Arrays.asList(et_name, et_phone,et_content)){
                                text.setText(" ");
                            }
                            // The pending address is cleared, and the fragment is posted as
                            // "ClearFragment".
                            AppCache.getAppStore().local = "";
                            post("ClearFragment",OrderTwoFragment.this);
                        }

                        @Override
                        public void onFail(int resultCode, String message) {
                            ToastUtils.show(message);
                            tv_submit.setClickable(true);
                        }
                    });
                }
                break;
            case R.id.ll_location://地址
                // Clearing first means onResume only takes an address chosen on this trip.
                AppCache.getAppStore().local = "";
                startActivity(new Intent(mActivity, ServerAdressActivity.class)); // 跳到定位页面
                break;
            case R.id.ll_time: // 时间
                new WheelDialog(mActivity)
                        .builder("选择时间#长期", DataServer.getLongDates())
                        .setTips("月份","日期","服务天数")
                        .setonDataPicListener(new WheelDialog.onDataPicListener() {
                            @Override
                            public void onDataPic(String[] arr) {
                                // arr[0] 如 "2026年05月"，arr[1] 如 "20日"，arr[2] 如 "30天"
                                String date = arr[0]+arr[1]+" "+"("+arr[2]+")";
                                // Year from characters 0–3 and month from 5–6 of the first column,
                                // day from the first two characters of the second. "YYYY年MM月" plus
                                // "DD日" becomes "YYYY-MM-DD", which needs a two-digit month and
                                // day.
                                String start_time = arr[0].substring(0,4)+"-"+arr[0].substring(5,7)+"-"+arr[1].substring(0,2);
                                // The start time is sent as JSON array text holding one quoted
                                // date.
                                mOrderDriver.setDb_start_time("[\""+start_time+"\"]");
                                mOrderDriver.setDb_days(arr[2].substring(0,arr[2].length()-1));// 去掉末尾的"天"
                                tv_time.setText(date);
                                tv_time.setTextColor(Color.parseColor("#333333"));
                            }
                        }).show();
                break;
        }
    }


    /**
     * Shows the tag box, or the free-text box when the stored JSON fails to parse or has no list
     * for this dev_type. Tags are laid out in rows by character count: lengths 4, 5, 4, 3 give 4,
     * then 9, then 13, which still fits, then 16, which is over 13, so the last tag opens a new
     * row of length 3.
     */
    private void initTags() {
        ll_tags.removeAllViews();
        showViews(ll_tagbox).hideViews(ll_et_content);
        int length = 0;
        LinearLayout current_line = null ;
        mTVTags = new ArrayList<>();
        List<String> data = new ArrayList<>() ;
        try {
            data = CommUtil.JSONArray2List(new JSONObject(SpUtil.get("work_content")).optJSONArray(mOrderDriver.getDev_type()));
        } catch (JSONException e) {
              // data is still the empty list here, so the size check below also returns early.
              showViews(ll_et_content).hideViews(ll_tagbox);
            e.printStackTrace();
        }
       if (data == null || data.size() == 0){
           showViews(ll_et_content).hideViews(ll_tagbox);
           return;
       }
        LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams tag_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int lr = DpUtils.dipToPx(5);
        int padding = DpUtils.dipToPx(15);
        int margin = DpUtils.dipToPx(8);
        tag_lp.setMargins(margin,lr,margin,lr);
        for (final String s : data) {
            // length is 0 for the first tag, so it always opens a row and current_line is set
            // before use.
            if (length > 0 && (length + s.length()<=13)) {
                length += s.length();
            } else {
                length = s.length();
                LinearLayout line = new LinearLayout(mActivity);
                line.setLayoutParams(line_lp);
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setPadding(padding, 0, lr, 0);
                ll_tags.addView(line);
                current_line = line;
            }
            final TextView Tag = new TextView(mActivity);
            // false means unselected; the click listener flips it along with the colours.
            Tag.setTag(false);
            Tag.setText(s);
            Tag.setLayoutParams(tag_lp);
            Tag.setPadding(lr,lr,lr,lr);
            Tag.setBackgroundResource(R.drawable.black_squre);
            Tag.setTextColor(Color.parseColor("#d0d0d0"));
            Tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "其它" does not toggle: it opens the free-text box and the keyboard, and its
                    // flag stays false, so its text does not go into work_content.
                    if(Tag.getText().toString().equals("其它")){
                        ll_et_content.setVisibility(View.VISIBLE);
                        CommUtil.showKeyboard(et_content);
                    } else {
                        if((boolean) Tag.getTag()){
                            Tag.setTag(false);
                            Tag.setTextColor(Color.parseColor("#d0d0d0"));
                            Tag.setBackgroundResource(R.drawable.black_squre);
                        } else {
                            Tag.setTag(true);
                            Tag.setTextColor(Color.parseColor("#ff7200"));
                            Tag.setBackgroundResource(R.drawable.yellow_squre);
                        }
                    }
                }
            });
            current_line.addView(Tag);
            mTVTags.add(Tag);
        }
    }

    /**
     * Returns the free text, untrimmed, followed by each selected tag after a space. Empty text
     * with tags A and B selected gives " A B"; with no tag list, only the text is returned.
     */
    private String getWork_content(){
        String work_content = et_content.getText().toString();
        if(mTVTags != null && mTVTags.size() > 0){
            for (TextView Tag : mTVTags){
                 if((boolean) Tag.getTag()){
                     work_content = work_content + " " + Tag.getText().toString();
                 }
            }
            return work_content;
        } else {
            return work_content;
        }
    }


}
