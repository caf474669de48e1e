/*
 * Renders the driver-side order detail screen from an OrderInfo: service, tip, subsidy and
 * duration text, then panel visibility chosen by order state. Long orders are shown per day with
 * their own stage and income rows, and other orders per hour with the regular payment panels.
 * initState first hides a shared set of panels and colors the three progress markers, then each
 * state branch shows only what it needs. Other methods fill the employer header, temporary payment
 * totals and the latest long-order stage, and read back the entered price and the action label.
 */
package cn.com.valvivan.base.mvp.view;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.base.mvp.ViewImpl;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.MasterInfo;
import cn.com.valvivan.beans.OrderInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverOrderInfoView extends ViewImpl {

    private LinearLayout ll_master_info;
    private LinearLayout ll_order_info;
    private LinearLayout ll_pay_info;
    private LinearLayout ll_paytype;
    private LinearLayout ll_real;
    private LinearLayout ll_bottom;
    private LinearLayout ll_pay_box;
    private TextView tv_call, tv_close, tv_name, tv_add, tv_type, tv_time, tv_des, tv_complaint, tv_state,
            tv_endpay, tv_middlepay, tv_next, tv_award, tv_hour, tv_payaward, tv_tips, tv_comment, tv_endtime,
            tv_starttime;
    private ImageView im_user, im_1, im_2, im_3;
    private RatingBar rb_coment;
    private RelativeLayout rl_endtime;
    private LinearLayout ll_statebox;
    private LinearLayout ll_comment;
    private LinearLayout ll_payprice;
    private LinearLayout ll_longtimebox,ll_longorder;
    private LinearLayout ll_tipmoney;

    private TextView tv_1, tv_2, tv_3,tv_totalprice,tv_real_payment_amount_all,tv_w_real_payment_amount,tv_paytype,tv_timetips,
            tv_tipmoney,tv_longpaytips,tv_info,tv_long_price;
    private RelativeLayout rl_long_price;
    private EditText et_price;

    @Override
    public int getLayoutId() {
        return R.layout.activity_driver_orderinfo;
    }

    @Override
    public List<View> getClickViews() {
        return Arrays.asList(tv_call, tv_close, im_user, tv_next, tv_complaint, rl_endtime, tv_middlepay, tv_endpay,ll_longorder);
    }

    public void initOrderData(OrderInfo mOrderInfo) {
        // substring(0, 16) keeps the first 16 characters, which drops the seconds from a value in
        // yyyy-MM-dd HH:mm:ss form; a shorter string throws StringIndexOutOfBoundsException.
        tv_time.setText("服务时间:" + mOrderInfo.getDb_start_time().substring(0, 16));
        tv_add.setText("服务地点:" + mOrderInfo.getDb_position());
        tv_type.setText("服务类型:" + DataServer.getNameByKey(mOrderInfo.getDev_type(), DataServer.getDev_Type()));
        tv_des.setText("工作内容描述:" + mOrderInfo.getWork_content());
        // The tip is highlighted only when CommUtil.isInteger accepts it; anything else shows the
        // no-tip text.
        if (CommUtil.isInteger(mOrderInfo.getTip_amount())) {
            String tips = "小费:" + mOrderInfo.getTip_amount() + "元";
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(tips);
            // The span starts at index 3, just after the three-character prefix '小费:', so only the
            // amount and its unit turn orange.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 3, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_tips.setText(ssb);
        } else
            tv_tips.setText("小费:无");

        // Unlike the tip line above, this substitutes 0 only for an empty amount, so a non-integer
        // value is shown as it is.
        tv_tipmoney.setText("￥" + (CommUtil.isEmpty(mOrderInfo.getTip_amount()) ? "0" : mOrderInfo.getTip_amount()));

        // Long orders show the per-day subsidy stored under 'subsidy_option' with a '/天' suffix,
        // while other orders show their own subsidy amount; setLongDays later edits this text.
        tv_payaward.setText((mOrderInfo.getOrder_type().equals(Constant.LONG_ORDER) ? SpUtil.get("subsidy_option") : mOrderInfo.getSubsidy_amount()) + "元" + (mOrderInfo.getOrder_type().equals(Constant.LONG_ORDER) ? "/天" : ""));
        tv_award.setText("官方奖励:" + (mOrderInfo.getOrder_type().equals(Constant.LONG_ORDER) ? SpUtil.get("subsidy_option") : mOrderInfo.getSubsidy_amount()) + "元" + (mOrderInfo.getOrder_type().equals(Constant.LONG_ORDER) ? "/天" : "") + "(仅限线上支付)");
        // Long orders report their duration in days, all others in hours.
        tv_hour.setText("服务时长:" + (mOrderInfo.getOrder_type().equals(Constant.LONG_ORDER) ? (mOrderInfo.getDb_days() + "天") : mOrderInfo.getDb_hours() + "小时"));
    }

    public void initState(String state, OrderInfo mOrderInfo, boolean hasFinish) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The state is shifted by one into mStates, so state 0 reads mStates[1] and state -1 reads
        // mStates[0]; a non-numeric state throws NumberFormatException.
        sb.append("订单状态:" + DataServer.mStates[Integer.parseInt(state) + 1]);
        // The span starts at 5, the length of '订单状态:', so only the state name is colored.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 5, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_state.setText(sb);
        tv_complaint.setText("投诉");
        // Every optional panel is hidden first so each branch below only has to show what its
        // state needs; without this, panels from an earlier call would stay visible.
        hideViews(ll_bottom, ll_comment, tv_timetips,ll_pay_info,ll_payprice,ll_longtimebox,tv_longpaytips,ll_pay_box,ll_longorder,rl_long_price);
       // Markers get state-1, so state 1 fills only the first marker, state 3 or above fills all
       // three, and state 0 leaves all three empty.
       setTabState(Integer.parseInt(state)-1);
        switch (Integer.parseInt(state)) {
            case Constant.ORDER_STATE_DISPATCH:
                tv_complaint.setText("取消订单");
                showViews(ll_master_info, ll_order_info).hideViews(ll_pay_info);
                tv_next.setText("到达工地");
                break;
            case Constant.ORDER_STATE_SERVICE:
                // hasFinish splits the service state: before finishing, the driver sees master and
                // order details; after it, the payment entry panels.
                if (!hasFinish){
                    showViews(ll_master_info, ll_order_info).hideViews(ll_pay_info);
                    tv_next.setText("完成服务");
                }else{
                    showViews(ll_pay_box,tv_timetips,ll_pay_info,ll_payprice).hideViews(ll_master_info, ll_order_info, ll_paytype, ll_real);
                    if (mOrderInfo.getOrder_type().equals(Constant.LONG_ORDER)){
                        // Long orders replace the time hint with the day-based box, stage row and
                        // estimated-income row, and hide the action button and the tip-money row;
                        // the button text below is still set.
                        showViews(ll_longtimebox,ll_bottom,tv_longpaytips,ll_longorder,rl_long_price).hideViews(tv_timetips,tv_next,ll_tipmoney);
                    }
                    tv_next.setText("提交并发送给机主");
                }
                break;
            case Constant.ORDER_STATE_NEEDPAY:
                showViews(ll_master_info, ll_order_info, tv_next);
                tv_next.setText("提醒雇主支付");
                if (mOrderInfo.getOrder_type().equals(Constant.LONG_ORDER)){
                    showViews(ll_longorder);
                    // Long orders start the estimated income at 0 here; a later setLongPrice call
                    // replaces it.
                    setLongPrice(0);
                }else
                    showViews(ll_pay_box,ll_pay_info, ll_paytype, ll_real).hideViews(ll_longorder);
                break;
            default:
                // Any other positive state shows payment details, and states above 4 also show the
                // review; zero or negative states hide the payment info.
                if (Integer.parseInt(state)>0) {
                    if (mOrderInfo.getOrder_type().equals(Constant.LONG_ORDER)){
                        showViews(ll_longorder);
                    }else
                        showViews(ll_pay_box,ll_pay_info, ll_paytype, ll_real).hideViews(ll_longorder);
                    if (Integer.parseInt(state) > 4) {
                        ll_comment.setVisibility(View.VISIBLE);
                        tv_comment.setText(mOrderInfo.getComment().getComment_content());
                        rb_coment.setMax(100);
                        rb_coment.setIsIndicator(true);
                        // The 1 to 5 score is scaled onto the 0 to 100 bar, e.g. score 4 gives
                        // 4*100/5 = 80; a non-numeric score throws NumberFormatException.
                        rb_coment.setProgress((Integer.parseInt(mOrderInfo.getComment().getScore()) * 100) / 5);
                    } else ll_comment.setVisibility(View.GONE);
                }else ll_pay_info.setVisibility(View.GONE);
                // Every state not matched by a case also hides the progress box and the action
                // button.
                hideViews(ll_statebox, tv_next);
        }
    }

    public void setLongtv_starttime(String time){
      tv_starttime.setText(time);
    }

    public void setLongPrice(int price){
        tv_long_price.setText("预计收入：￥"+price);
    }

    /**
     * Markers at or below the given index are filled and orange-labelled, later ones empty and
     * grey, e.g. index 1 fills the first two.
     */
    private void setTabState(int state){
        // New three-element lists are built on every pass, so the loop always runs exactly three
        // times.
        for (int i=0;i<Arrays.asList(im_1,im_2,im_3).size();i++){
            Arrays.asList(im_1,im_2,im_3).get(i).setBackgroundResource(i>state?R.drawable.order_circle_empty:R.drawable.order_circle_full);
            Arrays.asList(tv_1,tv_2,tv_3).get(i).setTextColor(i>state? Color.parseColor("#333333"):Color.parseColor("#ff6600"));
        }
    }

    public void showLongOrderList(JSONArray infos){
        // infos must be non-empty, since only the last stage is read and summarized.
        JSONObject item= infos.optJSONObject(infos.length()-1);
        tv_starttime.setText(CommUtil.getMyTime(item.optString("db_end_time")));
        // The stage number is the array length in Chinese numerals, and income is pay_amount plus
        // db_real_hours times 10, e.g. 500 and 3 gives 530; is_pay "0" reads as unpaid, any other
        // value as paid.
        tv_info.setText("阶段"+CommUtil.getChineseNum(infos.length()+"")+"("+(item.optString("is_pay").equals("0")?"未":"已")+"支付)： 共计收入"+(Integer.parseInt(item.optString("pay_amount"))+Integer.parseInt(item.optString("db_real_hours"))*10)+"元");
    }

    public void hideLongOrderList(){
        ll_longorder.setVisibility(View.GONE);
    }

    /**
     * The photo URL is Constant.DOMAIN plus the stored path; a nickname of one character or less
     * leaves tv_name unchanged, otherwise its first character plus '老板' is shown.
     */
    public void initMasterInfo(MasterInfo mMasterInfo) {
        if (!CommUtil.isEmpty(mMasterInfo.getSelfphoto())) {
            ImageLoader.getInstance().displayImage(Constant.DOMAIN + mMasterInfo.getSelfphoto(), im_user, DTApplication.mDriveroptions);
        }
        if (!CommUtil.isEmpty(mMasterInfo.getNickname()) && mMasterInfo.getNickname().length()>1)
            tv_name.setText(mMasterInfo.getNickname().substring(0, 1) + "老板");

    }

    public void initTempPayData(JSONObject infos,OrderInfo mOrderInfo){
        tv_w_real_payment_amount.setText("￥"+infos.optString("w_real_payment_amount"));
        tv_totalprice.setText("￥"+infos.optString("real_payment_amount"));
        // The pay-type label is taken from mPayType by index, and types above 1 also reveal the
        // combined total row, which nothing here hides again.
        if ((mOrderInfo.getPay_amount()!=null)&&CommUtil.isInteger(mOrderInfo.getPay_amount().getPay_type())) {
            tv_paytype.setText(DataServer.mPayType[Integer.parseInt(mOrderInfo.getPay_amount().getPay_type())]);
            if ((Integer.parseInt(mOrderInfo.getPay_amount().getPay_type()) > 1)) {
                tv_real_payment_amount_all.setVisibility(View.VISIBLE);
                tv_real_payment_amount_all.setText("总计 ： ￥"+infos.optString("real_payment_amount_all"));
            }
        }

    }

    /**
     * Trimmed text of the price field, empty when nothing was entered.
     */
    public String getEt_price(){
        return et_price.getText().toString().trim();
    }

    public EditText getEt_priceView(){
        return et_price;
    }

    /**
     * Returns the label initState set: '取消订单' in the dispatch state, '投诉' otherwise, which
     * separates the two actions.
     */
    public String getTv_complaint() {
        return tv_complaint.getText().toString();
    }

    public void setEndTime(String date) {
        tv_endtime.setText(date);
        tv_endtime.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Keeps the subsidy text up to the first '*' and appends day, e.g. '50元/天' plus '*3' gives
     * '50元/天*3', and a later '*5' gives '50元/天*5'; with no '*', or one at index 0, the whole old
     * text is kept.
     */
    public void setLongDays(String day){
        String old=tv_payaward.getText().toString();
        tv_payaward.setText(old.substring(0,  old.indexOf("*")<=0? old.length():old.indexOf("*"))+day);
    }
}
