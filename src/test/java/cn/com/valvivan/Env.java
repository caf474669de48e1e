package cn.com.valvivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import cn.com.valvivan.base.rxandroid.RxBus;
import cn.com.valvivan.base.util.HttpUtils;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.Param;
import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Accounts;
import stubserver.StubServer;

/** Test helper: the stubs/ server on the port the JVM's proxy setting names, and waiting on the main looper. */
public final class Env {

    /** opens screens and destroys them after the test, so none stays on the app's event bus */
    public static class Screens extends ExternalResource {
        /**
         * Controllers are kept in opening order so after() can tear them down newest first.
         */
        private final List<ActivityController<?>> open = new ArrayList<>();

        public <T extends Activity> T open(Class<T> cls, Intent intent) {
            // setup() carries the screen through create, start and resume before the test sees it.
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            open.add(controller);
            return controller.get();
        }

        /** the screen the given one started last, opened */
        public Activity next(Activity from) throws Exception {
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // opened once.
            Intent intent = shadowOf(from).getNextStartedActivity();
            // The class comes from the intent's component, so only explicit intents work here.
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        }

        /** the screen is left for another and comes back (onPause ... onResume) */
        public void comeBack(Activity a) {
            // Only screens opened through open() qualify: for any other, of() gives null.
            of(a).pause().stop().restart().start().resume();
        }

        /** the controller of a screen opened here */
        public ActivityController<?> of(Activity a) {
            for (ActivityController<?> c : open) {
                if (c.get() == a) return c;
            }
            return null;
        }

        @Override
        protected void after() {
            // Destroyed newest first; a screen already finished throws and is skipped.
            for (int i = open.size() - 1; i >= 0; i--) {
                try {
                    open.get(i).pause().stop().destroy();
                } catch (RuntimeException e) {
                    // already finished
                }
            }
        }
    }

    /** a content provider answering every query with the rows set here (SMS inbox, media images) */
    public static class Provider extends ContentProvider {
        /**
         * A test sets this before any query, and every uri gets this same cursor.
         */
        public static MatrixCursor rows;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // It is rewound because the cursor is shared, so each query reads from the first row.
            rows.moveToPosition(-1);
            return rows;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** what the app posts on a bus tag from now on */
    public static List<Object> listen(Object tag) {
        List<Object> heard = new ArrayList<>();
        // Only posts made after this subscription are collected.
        RxBus.$().register(tag).subscribe(heard::add);
        return heard;
    }

    public static void server() throws Exception {
        // The app's HTTP goes through the proxy setting, so the stub server answers on that port.
        StubServer.start(Integer.getInteger("http.proxyPort"));
    }

    /** runs the main looper until the condition holds (10 s at most) */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs what is queued for the main thread on the test thread. The sleep gives
            // background requests time to answer.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** signs a phone in on the server with the code it sent, and stores the session as the app does */
    public static JSONObject login(String phone, String role) throws Exception {
        server();
        post("getcode", new Param("phone", phone));
        // The code is the one the stub server sent to this phone for the getcode just above.
        JSONObject data = post("smscodelogin", new Param("phone", phone),
                new Param("smscode", Accounts.codeSentTo(phone)), new Param("role", role));
        // The same keys a sign-in through the app leaves for its screens.
        SpUtil.push("session", data.getString("token"));
        SpUtil.push("memberid", data.getString("memberid"));
        SpUtil.push("role", role);
        SpUtil.push("phone", phone);
        SpUtil.push("userinfo", post("getDbUserInfo", new Param("memberid", data.getString("memberid"))).getString("infos"));
        return data;
    }

    /** signs a phone up on the server without storing the session (another member of the app) */
    public static JSONObject member(String phone, String role) throws Exception {
        server();
        post("getcode", new Param("phone", phone));
        return post("smscodelogin", new Param("phone", phone), new Param("smscode", Accounts.codeSentTo(phone)), new Param("role", role));
    }

    /** an order taken down through the order form's API for the member with this phone; its order number */
    public static String order(String phone, String type, String start) throws Exception {
        // The type goes into both order_type and create_type. The db_* lists are sent as JSON
        // array strings.
        return post("zbCreateDbOrder", new Param("order_type", type), new Param("create_type", type), new Param("dev_type", "1"),
                new Param("nickname", "王老板"), new Param("phone", phone), new Param("db_position", "长沙市岳麓区"),
                new Param("lat", "28.2"), new Param("lon", "112.9"), new Param("db_start_time", "[\"" + start + "\"]"),
                new Param("db_week_time", "[\"一\"]"), new Param("db_hours", "[\"8\"]"), new Param("db_days", "30")).getString("order_num");
    }

    /** an order of the owner with this phone that the driver with that phone took and finished at the given price */
    public static String finished(String ownerPhone, String driverPhone, String price) throws Exception {
        String order = order(ownerPhone, "5", "2026-12-20 08:00");
        JSONObject driver = member(driverPhone, "3");
        as(driver, "grabDbOrder", new Param("order_num", order));
        // The two state changes go in this order, and the second carries the amount to be paid.
        as(driver, "changeDbOrderState", new Param("order_num", order), new Param("order_state", "2"));
        as(driver, "changeDbOrderState", new Param("order_num", order), new Param("order_state", "3"), new Param("wait_payment_amount", price));
        return order;
    }

    /** the push broadcast as JPush sends it to the app of a member of this role; what the app opens, if anything */
    public static Intent push(String action, String role, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // The role is set before the broadcast, as it decides what the push opens.
        SpUtil.push("role", role);
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        ShadowLooper.idleMainLooper();
        // null when the push opens nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /** a call made as the given member (session and memberid first) */
    public static JSONObject as(JSONObject member, String api, Param... params) throws Exception {
        // Two leading slots are left for session and memberid, so two params make an array of 4
        // with them at 2 and 3.
        Param[] all = new Param[params.length + 2];
        all[0] = new Param("usersession", member.getString("token"));
        all[1] = new Param("memberid", member.getString("memberid"));
        System.arraycopy(params, 0, all, 2, params.length);
        return post(api, all);
    }

    /** stores the app data as MainActivity does at start (DataServer keeps what it reads first) */
    public static void appData() throws Exception {
        JSONObject data = post("getInitData");
        // Run this before any screen reads these keys, since DataServer keeps what it reads first.
        for (String key : new String[]{"dev_type", "dev_size", "dev_brand", "jy_dev_type", "work_content", "JyqTag", "banner_list", "subsidy_option"}) {
            SpUtil.push(key, data.getString(key));
        }
    }

    public static JSONObject post(String api, Param... params) throws Exception {
        server();
        // Only the response's "data" object is returned; a body without it throws JSONException.
        return new JSONObject(HttpUtils.getHttpPostRequest(Constant.getFetchUrl(api), Arrays.asList(params))).getJSONObject("data");
    }
}
