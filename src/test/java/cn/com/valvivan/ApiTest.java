/*
 * Covers Api's listener and Observable forms of fetch, fetchOnce dropping a duplicate call while
 * the first is pending, and a request signed with chdata. It also covers ParamsUtil turning a
 * bean's fields into parameters and checking that all required ones are filled. Each listener from
 * recorder appends to the shared results list, and the tests wait on its size.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.NotParam;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.ParamsUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.InfoTwo;
import cn.com.valvivan.beans.Param;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * JUnit makes a new instance for each test method, so the list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Env.server();
    }

    private FetchListener recorder() {
        return new FetchListener() {
            @Override
            public void onSuccess(Message msg) {
                // Success must be delivered on the main thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                results.add("ok " + ((JSONObject) msg.obj).optString("result"));
            }

            @Override
            public void onFail(int resultCode, String message) {
                results.add("fail " + resultCode + " " + message);
            }
        };
    }

    @Test
    public void fetchDeliversDataOrTheServersRefusal() throws Exception {
        // Both requests run at once and may finish in either order, hence contains and not a fixed
        // list.
        Api.fetch("getcode", new ParamBuild().add("phone", "13800000010").build(), recorder());
        Api.fetch("getcode", new ParamBuild().add("phone", "12345").build(), recorder());
        Env.waitFor(() -> results.size() == 2);
        assertTrue(results.contains("ok 1"));
        assertTrue(results.contains("fail 0 手机号码格式不正确"));

        final Throwable[] error = new Throwable[1];
        // An unknown API name ends the Observable with an Api.FetchException whose code is 0.
        Api.fetch("noSuchApi", new ParamBuild().build()).subscribe(data -> results.add("unexpected"), e -> error[0] = e);
        Env.waitFor(() -> error[0] != null);
        assertEquals(0, ((Api.FetchException) error[0]).code);
    }

    @Test
    public void fetchOnceDropsACallWhileTheSameIsInFlight() throws Exception {
        List<Param> params = new ParamBuild().add("phone", "13800000011").build();
        Api.fetchOnce("getcode", params, recorder());
        // Identical to the pending call, so it is dropped.
        Api.fetchOnce("getcode", params, recorder());
        Env.waitFor(() -> results.size() == 1);
        // Waiting and draining the main looper gives any late second result time to show up before
        // the size is checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        // Once the first call has finished, the same call is accepted again.
        Api.fetchOnce("getcode", params, recorder());
        Env.waitFor(() -> results.size() == 2);
    }

    @Test
    public void chdataSignsTheParamsBeforeIt() throws Exception {
        Env.login("13800000012", "3");
        List<Param> params = new ParamBuild().add("usersession", SpUtil.get("session"))
                .add("memberid", SpUtil.get("memberid")).add("complaint", "好").build();
        // chdata covers the three parameters before it and is appended after them.
        params.add(new Param("chdata", MD5Tools.GetMD5(params)));
        Api.fetch("set_db_complaint", params, recorder());
        Env.waitFor(() -> results.size() == 1);
        assertEquals(List.of("ok 1"), results);
    }

    static class Bean {
        @NotParam
        String hidden = "x";
        String name = "n";
        String note = "";
    }

    @Test
    public void beanParamsSkipNotParamAndHonourOptionalNames() {
        List<Param> params = ParamsUtil.getParamsFromObj(new Bean());
        assertEquals("[name=n, note=]", params.toString());
        // An empty value counts as unfilled unless its name is in the optional list: note makes it
        // fail with "", and naming "note" lets it pass.
        assertFalse(ParamsUtil.isAllParamsFull(new Bean(), ""));
        assertTrue(ParamsUtil.isAllParamsFull(new Bean(), "note"));

        InfoTwo driver = new InfoTwo();
        // Before each field is set, the check still fails. After all nine are set it passes with
        // work_experience optional. Naming remark instead fails, since work_experience is then
        // required and empty.
        for (String field : new String[]{"front_photo", "contact_phone", "dev_type", "drive_age", "workplace", "lat", "lon", "name", "phone"}) {
            assertFalse(field, ParamsUtil.isAllParamsFull(driver, "work_experience"));
            CommUtil.setObjectValue(driver, field, "1");
        }
        assertTrue(ParamsUtil.isAllParamsFull(driver, "work_experience"));
        assertFalse(ParamsUtil.isAllParamsFull(driver, "remark"));
    }
}
