/*
 * Runs the Ajax class with NameValuePair parameters against the server that Env.server starts. It
 * checks that each result code reaches its callback, that a release build keeps parameters and
 * answers out of the log, and that an offline repeat is answered from a cache. call is the shared
 * helper: it resets outcome, starts one request in the background and polls until a callback fills
 * outcome.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Message;

import cn.com.valvivan.base.Ajax;
import cn.com.valvivan.base.AjaxListener;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.SPUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.Param;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class AjaxTest {
    private Activity activity;
    /**
     * Holds one text per call: the callback's name followed by its key values.
     */
    private String outcome;

    @Before
    public void setUp() throws Exception {
        Env.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** runs one Ajax POST and waits for the callback it gets */
    private String call(String api, List<NameValuePair> params) throws Exception {
        // Reset so the wait ends on this call's callback and not on a value left from an earlier
        // call.
        outcome = null;
        new Ajax(activity, Constant.getFetchUrl(api), params, new AjaxListener() {
            @Override
            public void onSuccess(Message msg) {
                // A login reply is reported by its token, and any other reply by its result field.
                outcome = "success " + ((JSONObject) msg.obj).optString("token", ((JSONObject) msg.obj).optString("result"));
            }

            @Override
            public void onFail(Message msg) {
                outcome = "fail " + msg.getData().getString("message");
            }

            @Override
            public void onOther(int code, String message) {
                outcome = "other " + code + " " + message;
            }
        }).runInBackground();
        Env.waitFor(() -> outcome != null);
        return outcome;
    }

    private List<NameValuePair> complaint(String session, String text) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("usersession", session));
        params.add(new BasicNameValuePair("memberid", SpUtil.get("memberid")));
        params.add(new BasicNameValuePair("complaint", text));
        // chdata is the MD5 of the three parameters added before it, so it must be computed after
        // they are added and placed last.
        params.add(new BasicNameValuePair("chdata", MD5Tools.GetMD5(params)));
        return params;
    }

    @Test
    public void resultCodesReachTheirCallbacks() throws Exception {
        Env.login("13800000001", "2");
        // A valid complaint succeeds, blank text is refused with the server's message, and an
        // unknown session goes to onOther with code 100.
        assertEquals("success 1", call("set_db_complaint", complaint(SpUtil.get("session"), "师傅迟到")));
        assertEquals("fail 反馈内容不能为空", call("set_db_complaint", complaint(SpUtil.get("session"), " ")));
        assertEquals("other 100 登录已过期，请重新登录", call("set_db_complaint", complaint("old", "师傅迟到")));
        // a release build writes neither the params nor the answers to the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("师傅迟到") || log.msg.contains("登录已过期")));
    }

    @Test
    public void offlineRepeatIsAnsweredFromTheCache() throws Exception {
        // Asks the server to send a code, which Accounts.codeSentTo then reads back.
        Env.post("getcode", new Param("phone", "13800000002"));
        List<NameValuePair> login = new ArrayList<>();
        login.add(new BasicNameValuePair("phone", "13800000002"));
        login.add(new BasicNameValuePair("smscode", Accounts.codeSentTo("13800000002")));
        String first = call("smscodelogin", login);
        // Shows the code works only once: a second online login with it fails.
        assertEquals("fail 验证码错误", call("smscodelogin", login));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline. The repeat gets the first answer back. Once the cache
        // is cleared, the same call still reaches the server and is refused, which proves the
        // earlier answer came from the cache.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(first, call("smscodelogin", login));
        SPUtil.clearCache();
        assertEquals("fail 验证码错误", call("smscodelogin", login));
    }
}
