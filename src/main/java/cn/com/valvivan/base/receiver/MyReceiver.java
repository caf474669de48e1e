/*
 * Handles JPush broadcasts in two stages. First it parses the JSON in the cn.jpush.android.EXTRA
 * extra into per-broadcast fields (an order, a grab order, a URL or a target id), chosen by the
 * numeric "type". Then it branches on the intent action. Received notifications and custom
 * messages are only logged. An opened notification uses the parsed type to start a screen, and for
 * types below 100 it also uses the saved "role" preference. Broadcasts post "onMessageComming" on
 * RxBus and start MainService before the payload is parsed, and some types post further RxBus
 * events while being parsed.
 */
package cn.com.valvivan.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.com.valvivan.Constant;
import cn.com.valvivan.activity.ArticleInfoActivity;
import cn.com.valvivan.activity.HistoryActivity;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.WebViewActivity;
import cn.com.valvivan.activity.driver.DriverOrderInfoActivity;
import cn.com.valvivan.activity.driver.GrabOrderInfoActivity;
import cn.com.valvivan.activity.master.MasterOrderInfoActivity;
import cn.com.valvivan.activity.trade.RentInfoActivity;
import cn.com.valvivan.activity.trade.SellInfoActivity;
import cn.com.valvivan.activity.trade.SolicitInfoActivity;
import cn.com.valvivan.base.rxandroid.RxBus;
import cn.com.valvivan.base.service.MainService;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.GrabOrder;
import cn.com.valvivan.beans.OrderInfo;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Filled only by a type 1 payload; opening a type 1 notification starts an order screen only
     * when this is non-null.
     */
    private OrderInfo mOrderInfo;
    /**
     * Built from data.order_info for type 6 and read when a type 6 notification is opened.
     */
    private GrabOrder mGrabOrder;
    /**
     * Web address from a type 2 payload; empty when the payload gave none.
     */
    private String url;

    /**
     * Holds the id for types 100 to 104, or the url for type 105, and is passed on when the
     * notification is opened.
     */
    private String targrt_id;
    /**
     * The payload's "data" object; optJSONObject gives null when that key is absent or not an
     * object.
     */
    private JSONObject mdata;
    /**
     * Payload kind; optInt yields 0 when "type" is missing, and 0 reaches the default MainActivity
     * branch when a notification is opened.
     */
    private int type=0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        try {
            // The log call is wrapped so that a failure while formatting the extras cannot stop
            // the broadcast from being handled.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        } catch (Exception e) {
        }
        // Reset here so that an order, grab order or URL from an earlier broadcast is not reused
        // by the opening branches below.
        mOrderInfo = null;
        mGrabOrder = null;
        url = "";

        // Tells subscribers that a push arrived, whatever its action or payload.
        RxBus.$().post("onMessageComming", null);

        // JSON payload of the push; when it is empty, the parsing switch below is skipped
        // entirely.
        String data = bundle.getString("cn.jpush.android.EXTRA");
        context.startService(new Intent(context, MainService.class));
        if (!CommUtil.isEmpty(data)) {
            Log.e("order_numdata",data);
            try {
                JSONObject ob = new JSONObject(data);
                mdata = ob.optJSONObject("data");

                type = ob.optInt("type");

                // Types 1, 2 and 6 fill fields that are read when the notification is opened, 7
                // posts a kick-out event at once, and 100 to 105 store a target; other values set
                // nothing here.
                switch (type) {
                    case 1:
                        mOrderInfo = new OrderInfo();
                        String order_num = mdata.optString("order_num");
                        Log.e("order_num",order_num);
                        // Only the first of several comma-separated numbers is kept, e.g. "A1,B2"
                        // becomes "A1", so the order screen shows the first order.
                        if(order_num.contains(",")){
                            order_num = order_num.split(",")[0];
                        }
                        mOrderInfo.setOrder_num(order_num);
                        break;
                    case 2:
                        url = mdata.optString("url");
                        break;
                    case 6: // 抢单推送
                        // Both data and a non-empty order_info are required before a grab order is
                        // built.
                        if (mdata != null && !CommUtil.isEmpty(mdata.optString("order_info"))) {
                            // A malformed order_info is only logged. The grab event is then not
                            // posted; opening the notification does not post it again.
                            try {
						// If CommUtil throws while building the GrabOrder, the catch below runs
						// and mGrabOrder stays null from the reset above.
						mGrabOrder = CommUtil.fillOrderInfoByJson(mdata.optJSONObject("order_info"));
                                // The grab event is posted when the push arrives, not again when
                                // the user opens its notification.
                                if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
                                    RxBus.$().post("onGrabOrderComming", mGrabOrder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
					case 7: //异地登录推送
						// Uses the push's own title as the kick-out message; this runs for every
						// action, including an opened notification.
						RxBus.$().post("onKnickOut",ob.optString("title"));
                        break;
                    case 100:
                        // Types 100 to 104 store the id for the detail screen started in the
                        // opening branch.
                        targrt_id=mdata.optString("id");
                        break;
                    case 101:
                        targrt_id=mdata.optString("id");
                        break;
                    case 102:
                        targrt_id=mdata.optString("id");
                        break;
                    case 103:
                        targrt_id=mdata.optString("id");
                        break;
                    case 104:
                        targrt_id=mdata.optString("id");
                        break;
                    case 105:
                        // Type 105 stores the url here, while the opening branch reads url, title
                        // and content straight from mdata.
                        targrt_id=mdata.optString("url");
                        break;
                }
            } catch (JSONException e) {
                // A malformed payload is only logged, and the action branches below still run with
                // whatever fields were set before the failure.
                e.printStackTrace();
            }
        }

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            // The registration id is only logged here.
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Custom messages go no further than this log and the call below.
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // Types 100 and up pick their screen without looking at the role, and the return keeps
            // them out of the role branches.
            if (type>=100){
                switch (type){
                    case 100: //文章详情
                        Intent i0=new Intent(context, ArticleInfoActivity.class);
                        i0.putExtra("jyq_id",targrt_id);
                        // NEW_TASK is required because a receiver's context is not an activity;
                        // CLEAR_TOP removes screens above an existing instance of the target.
                        i0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i0);
                        break;
                    case 101://出售详情
                        Intent i1=new Intent(context, SellInfoActivity.class);
                        i1.putExtra("id",targrt_id);
                        i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i1);
                        break;
                    case 102://出租详情
                        Intent i2=new Intent(context, RentInfoActivity.class);
                        i2.putExtra("id",targrt_id);
                        i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i2);
                        break;
                    case 103://求购详情
                        Intent i3=new Intent(context, SolicitInfoActivity.class);
                        i3.putExtra("id",targrt_id);
                        i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i3);
                        break;
                    case 105:
                        // Title and content from mdata become the share text and page title, and
                        // the url goes under the "type" extra, as in the type 2 branch.
                        context.startActivity(new Intent(context, WebViewActivity.class)
                                .putExtra("shareTitle", mdata.optString("title"))
                                .putExtra("shareDes", mdata.optString("content"))
                                .putExtra("shareImg", "http://images.example/js_driver_icon.png")
                                .putExtra("title", mdata.optString("title"))
                                .putExtra("type", mdata.optString("url"))
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                }
                return;
            }
            // Below 100 the screen depends on the saved role. For example, type 6 opens grab
            // details only for a driver, while type 4 opens vouchers only for a master; the driver
            // branch sends type 4 to MainActivity.
            if(SpUtil.get("role").equals(Constant.ROLE_DRIVER)){
                switch (type){
                    case 1: //跳转订单详情页
                        // Null when the payload was not type 1; in that case nothing is opened.
                        if (mOrderInfo != null) {
                            Intent i = new Intent(context, DriverOrderInfoActivity.class);
                            Bundle mbundle = new Bundle();
                            // The order reaches the screen as a Serializable extra under
                            // "mOrderInfo".
                            mbundle.putSerializable("mOrderInfo", mOrderInfo);
                            i.putExtras(mbundle);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                        break;
                    case 2: //跳转webview
                        // An empty url opens nothing.
                        if (!CommUtil.isEmpty(url)) {
                            Intent i = new Intent(context, WebViewActivity.class);
                            i.putExtra("type", url);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                        break;
                    case 3://跳转通知
                    case 5:
                        // Types 3 and 5 both open the notice list.
                        Intent i = new Intent(context, HistoryActivity.class);
                        i.putExtra("type", "notice");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        break;
                    case 6: // 抢单推送
                        // Null when order_info was missing or failed to parse; then no screen
                        // opens.
                        if (mGrabOrder != null) {
                            Intent gi = new Intent(context, GrabOrderInfoActivity.class);
                            Bundle bundle6 = new Bundle();
                            bundle6.putSerializable("mGrabOrder", mGrabOrder);
                            gi.putExtras(bundle6);
                            gi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(gi);
                        }
                        break;
                    case 7: //异地登录推送
                        // Subscribers get onKnickOut twice for an opened type 7 push: once with
                        // the push title while parsing, and once with this fixed text.
                        RxBus.$().post("onKnickOut","您已在其他设备上登录");
                        Intent i7=new Intent(context,MainActivity.class);
                        i7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i7);
                        break;
                    default:
                        // Types with no case of their own for a driver, such as 0 or 4, open
                        // MainActivity.
                        Intent im=new Intent(context,MainActivity.class);
                        im.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(im);
                        break;
                }
            }else if(SpUtil.get("role").equals(Constant.ROLE_MASTER)){
                switch (type){
                    case 1: //跳转订单详情页
                        if (mOrderInfo != null) {
                            Intent i = new Intent(context, MasterOrderInfoActivity.class);
                            Bundle mbundle = new Bundle();
                            mbundle.putSerializable("mOrderInfo", mOrderInfo);
                            i.putExtras(mbundle);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                        break;
                    case 2: //跳转webview
                        if (!CommUtil.isEmpty(url)) {
                            Intent i = new Intent(context, WebViewActivity.class);
                            i.putExtra("type", url);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                        break;
                    case 4: //跳转优惠券

                        Intent in = new Intent(context, HistoryActivity.class);
                        in.putExtra("type", "voucher");
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in);
                        break;
                    case 3://跳转通知
                    case 5:
                        Intent ih = new Intent(context, HistoryActivity.class);
                        ih.putExtra("type", "notice");
                        ih.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(ih);
                        break;
                    case 7: //异地登录推送
                        RxBus.$().post("onKnickOut","您已在其他设备上登录");
                        Intent z=new Intent(context,MainActivity.class);
                        z.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(z);
                        break;
                    default:
                        Intent ij=new Intent(context,MainActivity.class);
                        ij.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(ij);
                        break;
                }
            }else {
                // Any role other than driver or master opens MainActivity whatever the type.
                Intent i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Connection changes are only logged; the flag defaults to false when the extra is
            // absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private String printBundle(Bundle bundle) {
        // The notification id is read as an int and the connection flag as a boolean, because
        // Bundle.getString returns null for values that are not strings; every other key is read
        // as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
