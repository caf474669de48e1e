/*
 * Order form that fills an OrderOil and sends it with the zbCreateJyOrder request. Picking an
 * address through ServerAdressActivity comes back in onResume via AppCache's local, lat and lon.
 * That then triggers getJyOilPriceNew, whose infos.linghao value becomes the payment price. Submit
 * refuses while that price is empty, so an address must be picked before an order can go out. The
 * amount is held in pricenum and changed by holding the add or decrease button, in 50-unit steps
 * between 100 and 10000. A time picker sets the start time, and a one-column picker sets the
 * device type.
 */
package cn.com.valvivan.activity.fragment.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.master.ServerAdressActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ParamsUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.OrderOil;
import cn.com.valvivan.layout.WheelDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class OrderThreeFragment extends CoreFragment implements View.OnClickListener {

    // view fields are bound by name through ViewUtil.autoFind
    private TextView tv_submit;
    private TextView tv_devtype;
    private EditText et_name;
    private EditText et_phone;
    private LinearLayout ll_devtype;
    private LinearLayout ll_location;
    private TextView tv_location;
    private LinearLayout ll_time;
    private TextView tv_time;
    private TextView tv_price;
    private ImageView im_add;
    private ImageView im_dec;

    private Activity activity;
    private OrderOil mOrderOil;
    private static OrderThreeFragment mInstance;

    /**
     * Amount shown in tv_price; it starts at 100 and moves only in steps of 50 within 100 to
     * 10000, so it stays a multiple of 50.
     */
    private int pricenum = 100;
    /**
     * Step sign passed to MyTouchListener: +1 adds 50 and -1 subtracts 50.
     */
    private int TYPE_ADD = 1;
    private int TYPE_DEC = -1;
    /**
     * Price from getJyOilPriceNew for the picked location; it is empty until that request
     * succeeds, and while empty it blocks submit.
     */
    private String linghao  = "";
    /**
     * Gives a short pulse on touch down and on each repeated step.
     */
    private Vibrator mVibrator; //震动


    public static Fragment getInstance() {
        mInstance = new OrderThreeFragment();
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.afragment_order3, container, false);
        ViewUtil.autoFind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
    }

    @Override
    public void onResume() {
        // An address is applied only when local is non-empty and this fragment is the visible one;
        // the history entry takes the form 'position#lon,lat'.
        if (getUserVisibleHint() && !CommUtil.isEmpty(AppCache.getAppStore().local)) {
            tv_location.setText(AppCache.getAppStore().local);
            tv_location.setTextColor(Color.parseColor("#333333"));
            mOrderOil.setJy_position(AppCache.getAppStore().local);
            mOrderOil.setLat(AppCache.getAppStore().lat);
            mOrderOil.setLon(AppCache.getAppStore().lon);
            String mNewHistory = mOrderOil.getJy_position() + "#" + mOrderOil.getLon() + "," + mOrderOil.getLat();
            SpUtil.addHistoryAdress(mNewHistory);
            // only the form shown takes the picked address, and only once
            AppCache.getAppStore().local = "";
            // The price is fetched only after a new position is stored, because the request sends
            // that position's lat and lon.
            initPrice();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference that getInstance set.
        mInstance = null;
    }

    private void initPrice(){
        // Sends lat, lon and a fixed app_id. On success only linghao is kept, and a failure leaves
        // the previous value in place.
        Api.fetch("getJyOilPriceNew", new ParamBuild()
                        .add("lat",mOrderOil.getLat())
                        .add("lon",mOrderOil.getLon())
                        .add("app_id","1").build()
                , new FetchListener() {
                    @Override
                    public void onSuccess(Message msg) {
                        linghao   =  ((JSONObject)msg.obj).optJSONObject("infos").optString("linghao");
                    }
                    @Override
                    public void onFail(int resultCode, String message) {
                    }
                });
    }


    private void initView(View view) {
        activity = getActivity();
        mOrderOil = new OrderOil();
        setClickViews(Arrays.asList(tv_submit, ll_devtype, ll_time, ll_location), this);
        // The vibrator is shared by both touch listeners, which also share pricenum and tv_price
        // with this fragment.
        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Touch listeners are used here instead of clicks so that holding a button repeats the
        // step.
        im_add.setOnTouchListener(new MyTouchListener(TYPE_ADD));
        im_dec.setOnTouchListener(new MyTouchListener(TYPE_DEC));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_devimg:  //照相
                post("takePic", "dev_photo");
                break;
            case R.id.ll_devtype: //设备种类
                List<List<String>> mdata = new ArrayList<>();
                mdata.add(DataServer.getValueListByName("jy_dev_type", "devtypename"));
                new WheelDialog(activity).builder("选择品种", mdata).setonDataPicListener(new WheelDialog.onDataPicListener() {
                    @Override
                    public void onDataPic(String[] arr) {
                        tv_devtype.setText(arr[0]);
                        // The chosen name is turned into its key through DataServer.getKeyByname
                        // before being stored.
                        mOrderOil.setDev_type(DataServer.getKeyByname(arr[0], DataServer.getDev_Type()));
                    }
                }).show();
                break;
            case R.id.tv_submit:  //发送
                mOrderOil.setNickname(et_name.getText().toString().trim());
                mOrderOil.setPhone(et_phone.getText().toString().trim());
                // Amount and price are written into the order before validation, with the amount
                // as its decimal string.
                mOrderOil.setPayment_amount(pricenum+"");
                mOrderOil.setPayment_price(linghao);
                if (!CommUtil.isMobileNO(mOrderOil.getPhone())) {
                    ToastUtils.show("请输入正确的手机号！");
                } else if(CommUtil.isEmpty(linghao)){
                    ToastUtils.show("获取油价失败！");
                }

                else if (!ParamsUtil.isAllParamsFull(mOrderOil, "")) {
                    ToastUtils.show("您还有必填选项未填！");
                } else {
                    // Submit stays disabled while the request runs and is re-enabled only in
                    // onFail.
                    tv_submit.setClickable(false);
                    Api.fetch("zbCreateJyOrder", ParamsUtil.getParamsFromObj(mOrderOil), new FetchListener() {
                        @Override
                        public void onSuccess(Message msg) {
                            ToastUtils.show("提交成功");
                            for (EditText text : Arrays.asList(et_name, et_phone)) {
                                text.setText(" ");
                            }
                            AppCache.getAppStore().local = "";
                            // On success pricenum goes back to 100, along with the cleared inputs
                            // and address.
                            pricenum = 100;
                            post("ClearFragment", OrderThreeFragment.this);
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
                AppCache.getAppStore().local = "";
                startActivity(new Intent(activity, ServerAdressActivity.class)); // 跳到定位页面
                break;
            case R.id.ll_time: // 时间
                new WheelDialog(activity)
                        .builder("选择时间#送油", DataServer.getOilDates())
                        .setonDataPicListener(new WheelDialog.onDataPicListener() {
                            @Override
                            public void onDataPic(String[] arr) {
                                // arr holds the picked date and a time label; the displayed text
                                // puts the current year in front.
                                String date = Calendar.getInstance().get(Calendar.YEAR) + "年" + arr[0] + " " + arr[1];
                                // The time is the text before the first '前' and gets a leading
                                // zero when shorter than five characters, so '9:00前' becomes
                                // '09:00'.
                                String time = arr[1].split("前")[0].length() >= 5 ? arr[1].split("前")[0] : "0" + arr[1].split("前")[0];
                                // Month and day come from characters 0-1 and 3-4 of arr[0], and
                                // ':00' seconds are added, giving 'YYYY-MM-DD 09:00:00' as a plain
                                // string rather than a JSON array.
                                String start_time = Calendar.getInstance().get(Calendar.YEAR) + "-" + arr[0].substring(0, 2) + "-" + arr[0].substring(3, 5) + " " + time + ":00";
                                mOrderOil.setJy_start_time(start_time);
                                tv_time.setText(date);
                                tv_time.setTextColor(Color.parseColor("#333333"));
                            }
                        }).show();
                break;
        }
    }



    // changes the price by 50 per step while the button is held
    public class MyTouchListener implements View.OnTouchListener{
        /**
         * Either +1 or -1, multiplied by 50 for each step.
         */
        private int type ;

        public MyTouchListener(int type){
            this.type = type;
        }

        /**
         * Each listener has its own handler and runnable, so the two buttons repeat independently.
         */
        private Handler mHandler = new Handler();
        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // The bounds are checked before each step: adding only below 10000 and subtracting
                // only above 100. From 9950 one add reaches 10000, and the next shows the range
                // toast.
                if((type > 0 && pricenum < 10000) || ( type < 0 && pricenum > 100)){
                    pricenum = pricenum + 50*type;
                    tv_price.setText(pricenum+"元");
                    mVibrator.vibrate(new long[]{30, 30},-1);
                } else {
                    ToastUtils.show("价格必须在100-10000之间");
                }
                // The runnable posts itself again every 300 ms, even at the limit, until ACTION_UP
                // or ACTION_CANCEL removes it.
                mHandler.postDelayed(this, 300);
            }
        };
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The first step happens at once on touch down with a longer pulse; repeats
                    // begin 300 ms later.
                    mVibrator.vibrate(new long[]{50, 50},-1);
                    if((type > 0 && pricenum < 10000) || ( type < 0 && pricenum > 100)){
                        pricenum = pricenum + 50*type;
                        tv_price.setText(pricenum+"元");
                    } else {
                        ToastUtils.show("价格必须在100-10000之间");
                    }
                    mHandler.postDelayed(mRunnable, 300);
                    // Returning true claims the gesture, so the later up or cancel event reaches
                    // this listener.
                    return true;
                // Releasing or cancelling the press stops the repeat.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(mRunnable);
                    return true;
                default:
                    break;
            }
            // Other actions, such as moves, are not consumed.
            return false;
        }
    }




}
