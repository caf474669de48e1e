/*
 * Shows an order that is open for grabbing, taken from the "mGrabOrder" extra, and lets the
 * operator claim it through "grabDbOrder". All text is built once in onCreate. Whether the order
 * type equals Constant.LONG_ORDER switches the time between days and hours, and the reward between
 * a stored per-day figure and the order's own amount.
 */
package cn.com.valvivan.activity.driver;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.GrabOrder;

import java.util.Arrays;

/**
 * 可抢订单详情（"mGrabOrder"），抢单
 */
public class GrabOrderInfoActivity extends CoreActivity implements View.OnClickListener {
    /**
     * Nothing else assigns these fields; they come from ViewUtil.autoFind, which must run before
     * setClickViews and the setText calls.
     */
    private TextView tv_back, tv_type, tv_time, tv_add, tv_des, tv_tips, tv_grab;
    private GrabOrder mGrabOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graborder_info);
        ViewUtil.autoFind(this);
        setClickViews(Arrays.<View>asList(tv_back, tv_grab), this);
        mGrabOrder = (GrabOrder) getIntent().getSerializableExtra("mGrabOrder");
        // Long orders show db_days and the stored "subsidy_option" per day; all others show
        // db_hours and the order's subsidy_amount.
        boolean isLong = mGrabOrder.getOrder_type().equals(Constant.LONG_ORDER);
        tv_type.setText("服务类型:" + (isLong ? "长期 " : "临时 ") + DataServer.getNameByKey(mGrabOrder.getDev_type(), DataServer.getDev_Type()));
        tv_time.setText("服务时间:" + mGrabOrder.getDb_start_time() + (isLong ? " 共" + mGrabOrder.getDb_days() + "天" : " " + mGrabOrder.getDb_hours() + "小时"));
        tv_add.setText("服务地点:" + mGrabOrder.getDb_position());
        tv_des.setText("工作内容描述:" + mGrabOrder.getWork_content());
        // The tip is shown in 元 only when CommUtil.isInteger accepts it; otherwise it shows "无".
        tv_tips.setText("小费:" + (CommUtil.isInteger(mGrabOrder.getTip_amount()) ? mGrabOrder.getTip_amount() + "元" : "无") + "  官方奖励:"
                + (isLong ? SpUtil.get("subsidy_option") + "元/天" : mGrabOrder.getSubsidy_amount() + "元"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_grab:
                // The dialog is dismissed in both callbacks. Success closes the page; failure
                // keeps it open so the operator can try again.
                mCustomProgressDialog.show();
                Api.fetch("grabDbOrder", new ParamBuild().add("usersession", SpUtil.get("session"))
                        .add("memberid", SpUtil.get("memberid")).add("order_num", mGrabOrder.getOrder_num()).build(), new FetchListener() {
                    @Override
                    public void onSuccess(Message msg) {
                        mCustomProgressDialog.dismiss();
                        ToastUtils.show("抢单成功");
                        finish();
                    }

                    @Override
                    public void onFail(int resultCode, String message) {
                        mCustomProgressDialog.dismiss();
                        ToastUtils.show(message);
                    }
                });
                break;
            default:
                break;
        }
    }
}
