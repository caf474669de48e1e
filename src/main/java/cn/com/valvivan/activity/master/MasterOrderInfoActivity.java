/*
 * Shows one order to its owner and drives it through its states. onResume either submits a driver
 * chosen elsewhere, handed over through the "target_driverInfo" cache, or reloads the order.
 * getData redraws all fields and shows only the buttons that the order state allows. Every action
 * goes through act, which adds the common parameters from base and reloads the order whether the
 * call succeeds or fails. A chosen voucher travels through the "mVoucher" cache and is cleared
 * after each successful action.
 */
package cn.com.valvivan.activity.master;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.C;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.HistoryActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.Task;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.DriverInfo;
import cn.com.valvivan.beans.OrderInfo;
import cn.com.valvivan.beans.Param;
import cn.com.valvivan.beans.Voucher;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 机主的订单详情（"mOrderInfo" 带订单号）：取消、从应聘机手中选一位、支付（可用代金券）、评价机手
 */
public class MasterOrderInfoActivity extends CoreActivity implements View.OnClickListener {
    private TextView tv_back, tv_state, tv_type, tv_time, tv_add, tv_des, tv_driver, tv_amount, tv_voucher, tv_cancel, tv_next;
    private LinearLayout ll_pay, ll_voucher, ll_comment;
    private RatingBar rb_score;
    private EditText et_comment;
    /**
     * Starts as the intent extra, which must carry the order number; getData replaces it with the
     * server's copy.
     */
    private OrderInfo mOrderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_orderinfo);
        ViewUtil.autoFind(this);
        setClickViews(Arrays.<View>asList(tv_back, ll_voucher, tv_cancel, tv_next), this);
        mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("mOrderInfo");
        // Drops a voucher left over from an earlier screen so it is not applied to this order.
        AppCache.removeCache("mVoucher");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ends the voucher selection mode that tapping the voucher row turns on.
        AppCache.getAppStore().isGetmVoucher = false;
        Voucher voucher = (Voucher) AppCache.getCache("mVoucher");
        tv_voucher.setText(voucher == null ? "不使用代金券" : voucher.getMoney() + "元代金券");
        // 从应聘机手列表选中的机手
        DriverInfo driver = (DriverInfo) AppCache.getCache("target_driverInfo");
        if (driver != null) {
            // The cache entry is removed before the call so a later onResume does not choose the
            // same driver again. act reloads the order itself, which is why getData is not called
            // here.
            AppCache.removeCache("target_driverInfo");
            act("chooseDbDriver", new ParamBuild().add("target_memberid", driver.getMemberid()), "已选择机手" + driver.getName());
        } else {
            getData();
        }
    }

    private void getData() {
        Api.fetch("getDbOrderInfo", base().build(), new FetchListener() {
            @Override
            public void onSuccess(Message msg) {
                JSONObject data = (JSONObject) msg.obj;
                mOrderInfo = CommUtil.getObjByJson(data.optString("order_info"), OrderInfo.class);
                int state = Integer.parseInt(mOrderInfo.getOrder_state());
                // Titles are indexed one past the state, so state 0 uses mStateTitles[1]. A '#' in
                // the title is replaced by target_member_num.
                tv_state.setText(DataServer.mStateTitles[state + 1].replace("#", mOrderInfo.getTarget_member_num()));
                tv_type.setText("服务类型:" + DataServer.getNameByKey(mOrderInfo.getDev_type(), DataServer.getDev_Type()));
                tv_time.setText("服务时间:" + mOrderInfo.getDb_start_time());
                tv_add.setText("服务地点:" + mOrderInfo.getDb_position());
                tv_des.setText("工作内容描述:" + mOrderInfo.getWork_content());
                DriverInfo driver = CommUtil.getObjByJson(data.optString("driver_info"), DriverInfo.class);
                tv_driver.setText(driver == null ? "" : "机手:" + driver.getName() + " " + driver.getContact_phone());
                tv_amount.setText("待支付:￥" + mOrderInfo.getWait_payment_amount());
                // Everything is hidden first so that buttons from a previous state do not stay
                // visible after the state changes.
                hideViews(ll_pay, ll_comment, tv_cancel, tv_next);
                if (state == Constant.ORDER_STATE_HANDLE || state == Constant.ORDER_STATE_DISPATCH) {
                    showViews(tv_cancel);
                }
                if (state == Constant.ORDER_STATE_HANDLE) {
                    showViews(tv_next);
                    tv_next.setText("选择机手");
                } else if (state == Constant.ORDER_STATE_NEEDPAY) {
                    showViews(ll_pay, tv_next);
                    tv_next.setText("支付");
                } else if (state == Constant.ORDER_STATE_NEEDCOMMENT) {
                    showViews(ll_comment, tv_next);
                    tv_next.setText("评价");
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * These are the parameters every order call carries. order_num comes from the current
     * mOrderInfo, so the intent extra must hold it before the first getData.
     */
    private ParamBuild base() {
        return new ParamBuild().add("usersession", SpUtil.get("session")).add("memberid", SpUtil.get("memberid"))
                .add("role", SpUtil.get("role")).add("order_num", mOrderInfo.getOrder_num());
    }

    /**
     * 一步操作，成功后提示并刷新
     */
    private void act(final String api, ParamBuild params, final String done) {
        // The caller's params are appended after the common ones.
        ParamBuild all = base();
        for (Param p : params.build()) {
            all.add(p);
        }
        mCustomProgressDialog.show();
        Api.fetch(api, all.build(), new FetchListener() {
            @Override
            public void onSuccess(Message msg) {
                mCustomProgressDialog.dismiss();
                ToastUtils.show(done);
                if (api.equals("chooseDbDriver")) {
                    // 回到订单列表时打开进行中
                    AppCache.addCache("showDoingOrder", "1");
                }
                // After any successful action the chosen voucher is dropped and its label reset,
                // so it is not sent again with a later payment.
                AppCache.removeCache("mVoucher");
                tv_voucher.setText("不使用代金券");
                getData();
            }

            @Override
            public void onFail(int resultCode, String message) {
                mCustomProgressDialog.dismiss();
                ToastUtils.show(message);
                // Reloads on failure too, so the screen reflects whatever state the server now
                // holds.
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_cancel:
                CommUtil.askToDo(this, "确认取消订单？", new Task() {
                    @Override
                    public void onDo() {
                        act("cancelDbOrder", new ParamBuild(), "订单已取消");
                    }
                });
                break;
            case R.id.ll_voucher:
                // 代金券列表的选择模式，按待支付金额判断能否使用
                AppCache.getAppStore().isGetmVoucher = true;
                AppCache.addCache("pay_amount", mOrderInfo.getWait_payment_amount());
                // The picked voucher comes back in the "mVoucher" cache, which onResume reads when
                // this screen returns to the front.
                startActivity(new Intent(this, HistoryActivity.class).putExtra("type", "voucher"));
                break;
            case R.id.tv_next:
                // Branches on the raw state string: "0" opens the applicants list for this order,
                // "3" pays, and "4" submits a review.
                if (mOrderInfo.getOrder_state().equals("0")) {
                    startActivity(new Intent(this, NearDriversActivity.class).putExtra("type", "interview")
                            .putExtra("order_num", mOrderInfo.getOrder_num()));
                } else if (mOrderInfo.getOrder_state().equals("3")) {
                    Voucher voucher = (Voucher) AppCache.getCache("mVoucher");
                    // pay_type is always "1"; with no voucher, coupon_num is sent as an empty
                    // string.
                    act("payDbOrder", new ParamBuild().add("pay_type", "1").add("coupon_num", voucher == null ? "" : voucher.getCoupon_num()), "支付成功");
                } else if (mOrderInfo.getOrder_state().equals("4")) {
                    // A zero rating means the user has not scored yet, so the review is not sent.
                    if (rb_score.getRating() == 0) {
                        ToastUtils.show("请评分！");
                        return;
                    }
                    // The rating is truncated to an integer, so 3.5 is sent as "3".
                    act(C.CREATE_USER_COMMENT, new ParamBuild().add("score", (int) rb_score.getRating() + "")
                            .add("comment_content", et_comment.getText().toString().trim()), "评价成功");
                }
                break;
            default:
                break;
        }
    }
}
