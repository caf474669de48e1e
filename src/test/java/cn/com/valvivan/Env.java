package cn.com.valvivan;

import cn.com.valvivan.base.util.HttpUtils;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.Param;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Accounts;
import stubserver.StubServer;

/** Test helper: the stubs/ server on the port the JVM's proxy setting names, and waiting on the main looper. */
public final class Env {

    public static void server() throws Exception {
        StubServer.start(Integer.getInteger("http.proxyPort"));
    }

    /** runs the main looper until the condition holds (10 s at most) */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** signs a phone in on the server with the code it sent, and stores the session as the app does */
    public static JSONObject login(String phone, String role) throws Exception {
        server();
        post("getcode", new Param("phone", phone));
        JSONObject data = post("smscodelogin", new Param("phone", phone),
                new Param("smscode", Accounts.codeSentTo(phone)), new Param("role", role));
        SpUtil.push("session", data.getString("token"));
        SpUtil.push("memberid", data.getString("memberid"));
        SpUtil.push("role", role);
        SpUtil.push("phone", phone);
        return data;
    }

    public static JSONObject post(String api, Param... params) throws Exception {
        return new JSONObject(HttpUtils.getHttpPostRequest(Constant.getFetchUrl(api), Arrays.asList(params))).getJSONObject("data");
    }
}
