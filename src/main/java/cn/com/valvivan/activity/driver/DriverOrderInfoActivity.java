/*
 * Shows one order from the operator's side and moves it through its states. getData loads the
 * order, the MasterInfo and any settled stages from "getDbOrderInfo" and redraws the view. Each
 * action in onClick either sends a new state through changeState and then reloads through getData,
 * or sends a one-off request that leaves the order unchanged. On tv_next, state "1" goes to "2".
 * In state "2" the first tap only reveals the price field by setting hasFinish, and the second tap
 * sends "3" with the amount. Long orders are settled by stage: the stage start comes from the last
 * stage end, and pickEndTime sets mEndTime and mDays for submitStage.
 */
package cn.com.valvivan.activity.driver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.master.UserCenterActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.Task;
import cn.com.valvivan.base.mvp.IPresenter;
import cn.com.valvivan.base.mvp.view.DriverOrderInfoView;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ParamsUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.MasterInfo;
import cn.com.valvivan.beans.OrderInfo;
import cn.com.valvivan.beans.OrderState;
import cn.com.valvivan.beans.Param;
import cn.com.valvivan.layout.ConfigDialog;
import cn.com.valvivan.layout.DataBuild;
import cn.com.valvivan.layout.WheelDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机手的订单详情（DriverOrderInfoView 的 presenter，"mOrderInfo" 带订单号）：
 * 到达工地、完成服务（填价格；长期订单按阶段结算）、提醒雇主支付、取消和投诉
 */
public class DriverOrderInfoActivity extends CoreActivity implements IPresenter<DriverOrderInfoView>, View.OnClickListener {
    /**
     * Created in onCreate; every read and write of the screen goes through it.
     */
    private DriverOrderInfoView mView;
    /**
     * Starts as the intent extra, from which the first fetch needs only the order number; each
     * successful getData replaces it with the server's copy.
     */
    private OrderInfo mOrderInfo;
    /**
     * Null until the first successful getData fills it; tv_call reads the contact phone from it.
     */
    private MasterInfo mMasterInfo;
    /**
     * The "long_order_list" array, or null when the response has none; getData takes the stage
     * start from its last entry, and ll_longorder lists it.
     */
    private JSONArray mStages;
    /**
     * Reset to false after every successful changeState, so a freshly reloaded state "2" starts
     * without the price field.
     */
    private boolean hasFinish = false; // 完成服务后填价格
    /**
     * Held as yyyy-MM-dd text and passed to getLongEndDates and daysBetween.
     */
    private String mStartTime = ""; // 本阶段开始日期
    private String mEndTime = ""; // 本阶段结束日期
    /**
     * Inclusive day count of the picked stage, 0 until pickEndTime accepts a date; submitStage
     * multiplies the daily price by it.
     */
    private int mDays = 0;

    /**
     * The view is built and wired before created runs, so the first fetch's callback finds it
     * ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = new DriverOrderInfoView();
        setContentView(mView.create(getLayoutInflater(), null));
        ViewUtil.autoFind(mView, mView.getRootView());
        mView.bindPresenter(this);
        setClickViews(mView.getClickViews(), this);
        created(savedInstanceState);
    }

    @Override
    public void created(Bundle savedInstanceState) {
        // Only the order number is read from this extra before getData replaces the object.
        mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("mOrderInfo");
        getData();
    }

    /**
     * Shows the progress dialog and dismisses it in both callbacks. changeState's success path
     * leaves its own dialog open and relies on this call to close it.
     */
    private void getData() {
        mCustomProgressDialog.show();
        Api.fetch("getDbOrderInfo", new ParamBuild().add("usersession", SpUtil.get("session")).add("memberid", SpUtil.get("memberid"))
                .add("role", SpUtil.get("role")).add("order_num", mOrderInfo.getOrder_num()).build(), new FetchListener() {
            @Override
            public void onSuccess(Message msg) {
                mCustomProgressDialog.dismiss();
                JSONObject data = (JSONObject) msg.obj;
                mOrderInfo = CommUtil.getObjByJson(data.optString("order_info"), OrderInfo.class);
                mMasterInfo = CommUtil.getObjByJson(data.optString("master_info"), MasterInfo.class);
                mStages = data.optJSONArray("long_order_list");
                mView.initOrderData(mOrderInfo);
                mView.initMasterInfo(mMasterInfo);
                // hasFinish tells the view whether the price entry for state "2" is open.
                mView.initState(mOrderInfo.getOrder_state(), mOrderInfo, hasFinish);
                // The pay block is optional and is drawn only when the response carries
                // "pay_info".
                if (data.optJSONObject("pay_info") != null) {
                    mView.initTempPayData(data.optJSONObject("pay_info"), mOrderInfo);
                }
                if (mOrderInfo.getOrder_type().equals(Constant.LONG_ORDER)) {
                    // Keeps the first ten characters, the date part, so it matches the yyyy-MM-dd
                    // text later compared with picked dates.
                    mStartTime = mOrderInfo.getDb_start_time().substring(0, 10);
                    // With earlier stages, the new stage starts from the last stage's end as
                    // turned by DataServer.getLastEndTime; without them, it starts from the
                    // order's own start, and the list is hidden.
                    if (mStages != null && mStages.length() > 0) {
                        mView.showLongOrderList(mStages);
                        mStartTime = DataServer.getLastEndTime(mStages.optJSONObject(mStages.length() - 1).optString("db_end_time"));
                    } else {
                        mView.hideLongOrderList();
                    }
                    mView.setLongtv_starttime("本阶段开始：" + mStartTime);
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
                // On failure the fields keep their previous values, and the screen stays as last
                // drawn.
                mCustomProgressDialog.dismiss();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 用 OrderState 改订单状态，extras 为另外的参数
     */
    private void changeState(String state, ParamBuild extras) {
        OrderState orderState = new OrderState();
        orderState.setUsersession(SpUtil.get("session"));
        orderState.setMemberid(SpUtil.get("memberid"));
        orderState.setRole(SpUtil.get("role"));
        orderState.setOrder_num(mOrderInfo.getOrder_num());
        orderState.setOrder_type(mOrderInfo.getOrder_type());
        orderState.setDev_type(mOrderInfo.getDev_type());
        orderState.setDb_start_time(mOrderInfo.getDb_start_time());
        orderState.setTip_amount(mOrderInfo.getTip_amount());
        orderState.setTarget_memberid(SpUtil.get("memberid"));
        orderState.setOrder_state(state);
        orderState.setDb_real_hours(mOrderInfo.getDb_hours());
        // Extras go after the object's fields, so one call carries both the common fields and the
        // state-specific ones.
        ParamBuild params = new ParamBuild();
        for (Param p : ParamsUtil.getParamsFromObj(orderState)) {
            params.add(p);
        }
        for (Param p : extras.build()) {
            params.add(p);
        }
        mCustomProgressDialog.show();
        Api.fetch("changeDbOrderState", params.build(), new FetchListener() {
            @Override
            public void onSuccess(Message msg) {
                // The progress dialog stays up here; getData shows it again and dismisses it when
                // the reload finishes.
                hasFinish = false;
                getData();
            }

            @Override
            public void onFail(int resultCode, String message) {
                mCustomProgressDialog.dismiss();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 长期订单提交本阶段：is_end "1" 阶段结算，"0" 完工结算
     */
    private void submitStage(String isEnd) {
        if (CommUtil.isEmpty(mEndTime)) {
            ToastUtils.show("请选择本阶段结束时间！");
        } else if (!CommUtil.isInteger(mView.getEt_price())) {
            ToastUtils.show("请输入正确的金额！");
        } else {
            changeState("3", new ParamBuild().add("db_end_time", mEndTime).add("db_days", mDays + "")
                    .add("wait_payment_amount", Integer.parseInt(mView.getEt_price()) * mDays + "").add("is_end", isEnd));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_call:
                CommUtil.askToCall(this, mMasterInfo.getContact_phone());
                break;
            case R.id.im_user:
                startActivity(new Intent(this, UserCenterActivity.class).putExtra("memberid", mOrderInfo.getMemberid()));
                break;
            case R.id.tv_next:
                // The branch depends on the state last loaded from the server; for states the
                // chain does not list, the button does nothing.
                if (mOrderInfo.getOrder_state().equals("1")) {
                    changeState("2", new ParamBuild());
                } else if (mOrderInfo.getOrder_state().equals("2") && !hasFinish) {
                    hasFinish = true;
                    mView.initState("2", mOrderInfo, true);
                } else if (mOrderInfo.getOrder_state().equals("2")) {
                    if (CommUtil.isInteger(mView.getEt_price())) {
                        changeState("3", new ParamBuild().add("wait_payment_amount", mView.getEt_price()));
                    } else {
                        ToastUtils.show("请输入正确的金额！");
                    }
                } else if (mOrderInfo.getOrder_state().equals("3")) {
                    // Only a reminder: no progress dialog and no reload, and the order state is
                    // unchanged.
                    Api.fetch("remindDbPay", new ParamBuild().add("usersession", SpUtil.get("session")).add("memberid", SpUtil.get("memberid"))
                            .add("order_num", mOrderInfo.getOrder_num()).build(), new FetchListener() {
                        @Override
                        public void onSuccess(Message msg) {
                            ToastUtils.show("已提醒雇主支付");
                        }

                        @Override
                        public void onFail(int resultCode, String message) {
                            ToastUtils.show(message);
                        }
                    });
                }
                break;
            case R.id.tv_middlepay:
                submitStage("1");
                break;
            case R.id.tv_endpay:
                submitStage("0");
                break;
            case R.id.rl_endtime:
                // The dialog offers end dates from mStartTime onward. The two picked columns are
                // joined by replacing "年" and "月" with "-" and dropping "日", so "YYYY年MM月" plus
                // "DD日" becomes "YYYY-MM-DD".
                new WheelDialog(this).builder("选择结束时间", DataServer.getLongEndDates(mStartTime))
                        .setonDataPicListener(new WheelDialog.onDataPicListener() {
                            @Override
                            public void onDataPic(String[] arr) {
                                pickEndTime(arr[0].replace("年", "-").replace("月", "-") + arr[1].replace("日", ""));
                            }
                        }).show();
                break;
            case R.id.ll_longorder:
                StringBuilder stages = new StringBuilder();
                // The loop is guarded against a null mStages. is_pay "0" counts as unpaid; any
                // other value, including the empty string optString returns for a missing key,
                // counts as paid.
                for (int i = 0; mStages != null && i < mStages.length(); i++) {
                    JSONObject stage = mStages.optJSONObject(i);
                    stages.append("阶段").append(CommUtil.getChineseNum((i + 1) + "")).append("：至").append(stage.optString("db_end_time"))
                            .append(stage.optString("is_pay").equals("0") ? " 未支付 " : " 已支付 ").append(stage.optString("pay_amount")).append("元\n");
                }
                // With no stages, the dialog opens with empty text.
                new ConfigDialog(this, "阶段结算", stages.toString()).show();
                break;
            case R.id.tv_complaint:
                // The button's current text picks the action: "取消订单" asks for confirmation and
                // then sends state "-1"; any other text opens the complaint-reason picker and
                // sends the first column.
                if (mView.getTv_complaint().equals("取消订单")) {
                    CommUtil.askToDo(this, "确认取消订单？", new Task() {
                        @Override
                        public void onDo() {
                            changeState("-1", new ParamBuild());
                        }
                    });
                } else {
                    new WheelDialog(this).builder("投诉原因", new DataBuild().add(Arrays.asList(DataServer.mDriverComplaint)).build())
                            .setonDataPicListener(new WheelDialog.onDataPicListener() {
                                @Override
                                public void onDataPic(String[] arr) {
                                    complain(arr[0]);
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 结束日期须是有效日期，且不早于本阶段开始
     */
    private void pickEndTime(String date) {
        // Non-lenient parsing rejects impossible dates such as month 13, which lenient parsing
        // would roll into the next year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setLenient(false);
        try {
            sdf.parse(date);
        } catch (Exception e) {
            ToastUtils.show("请选择正确的日期！");
            return;
        }
        // Adding one makes the count inclusive. From the 1st to the 5th of a month, daysBetween
        // gives 4 and days is 5; picking the start day itself gives 1.
        int days = Integer.parseInt(CommUtil.daysBetween(mStartTime, date)) + 1;
        if (days < 1) {
            ToastUtils.show("结束时间不能早于开始时间！");
            return;
        }
        // The fields change only after both checks pass, so a rejected pick keeps the previous
        // choice.
        mEndTime = date;
        mDays = days;
        mView.setEndTime(date);
        mView.setLongDays("*" + days + "天");
        // This is only a preview, and it shows 0 while the price is not an integer; submitStage
        // reads the price field again at submit time.
        mView.setLongPrice(CommUtil.isInteger(mView.getEt_price()) ? Integer.parseInt(mView.getEt_price()) * days : 0);
    }

    /**
     * Sends the chosen reason and only toasts the result; the order is not reloaded.
     */
    private void complain(String reason) {
        Api.fetch("complaintDbOrder", new ParamBuild().add("usersession", SpUtil.get("session")).add("memberid", SpUtil.get("memberid"))
                .add("order_num", mOrderInfo.getOrder_num()).add("complaint", reason).build(), new FetchListener() {
            @Override
            public void onSuccess(Message msg) {
                ToastUtils.show("投诉成功");
            }

            @Override
            public void onFail(int resultCode, String message) {
                ToastUtils.show(message);
            }
        });
    }
}
