/*
 * Robolectric tests that drive the owner and driver home screens and the nearby-driver list. Each
 * test seeds accounts, orders or pushes through Env, opens an activity with the screens rule and
 * waits with Env.waitFor until asynchronous loads settle. It then checks views, started intents,
 * dialogs and the latest toast. State outside each activity is shared across steps and tests: the
 * static AppCache, the SpUtil preferences, ShadowToast's latest toast and the audio ringer mode.
 */
package cn.com.valvivan;

import static cn.com.valvivan.FormSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.driver.GrabOrderInfoActivity;
import cn.com.valvivan.activity.master.NearDriversActivity;
import cn.com.valvivan.activity.master.SubmitOrderActivity;
import cn.com.valvivan.base.service.MainService;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.DriverInfo;
import cn.com.valvivan.beans.GrabOrder;
import cn.com.valvivan.beans.Param;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkTest {
    /**
     * JUnit builds a new test object per method, so each test gets its own rule instance; every
     * activity below is opened through screens.open.
     */
    @Rule
    public Env.Screens screens = new Env.Screens();

    /**
     * Finds the dot whose background Robolectric's shadow records as inflated from
     * R.drawable.dot_focused, giving -1 if none is.
     */
    private static int focused(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The first match wins, so the result stays well defined even if more than one dot
            // were focused.
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.dot_focused) return i;
        }
        return -1;
    }

    @Test
    public void ownerHomeLoopsTheBannersCountsNearbyDriversAndOpensItsEntries() throws Exception {
        Env.login("13700000100", "2");
        Env.appData();
        MainActivity main = screens.open(MainActivity.class, null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.custom_space);
        // Five pages for three dots: the asserts below show a copy of a banner at each end, so
        // paging past either end wraps around.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Page 0 is the copy of the last banner, so the pager jumps to page 3 and dot 2 lights;
        // page 4 likewise jumps to page 1, dot 0.
        pager.setCurrentItem(0);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(2, focused(dots));
        pager.setCurrentItem(4);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, focused(dots));

        // Asks the backend directly for the nearby-driver count, so the screen's tv_num can be
        // compared with it.
        String count = Env.post("getDbNearlyDrivers", new Param("flag", "1")).getString("infos");
        Env.waitFor(() -> text(main, R.id.tv_num).equals(count));
        // A second role-3 member; once the service runs and a location arrives, the test expects
        // the shown count to grow by exactly one.
        Env.member("13700000101", "3");
        Robolectric.buildService(MainService.class).create();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(28.19);
        here.setLongitude(112.97);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Env.waitFor(() -> text(main, R.id.tv_num).equals(String.valueOf(Integer.parseInt(count) + 1)));

        main.findViewById(R.id.rl_temp).performClick();
        assertEquals("temp", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        main.findViewById(R.id.rl_long).performClick();
        Intent lng = shadowOf(main).getNextStartedActivity();
        // Class name and type are joined into one string so a failure shows both.
        assertEquals(SubmitOrderActivity.class.getName() + " long", lng.getComponent().getClassName() + " " + lng.getStringExtra("type"));
        main.findViewById(R.id.rl_near).performClick();
        assertEquals("home", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        main.findViewById(R.id.im_dev).performClick();
        assertEquals("edit", shadowOf(main).getNextStartedActivity().getStringExtra("dev_category"));
        main.findViewById(R.id.rl_call).performClick();
        assertEquals("拨打电话 400-0000-000？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        main.findViewById(R.id.im_activity).performClick();
        // The activity entry switches the page in place: the tab bar hides and a recycler view
        // appears.
        Env.waitFor(() -> main.findViewById(R.id.ll_tab).getVisibility() == View.GONE && main.findViewById(R.id.xrecyclerview) != null);
    }

    @Test
    public void nearbyDriversPageByTenAndAPickOutsideHomeClosesTheList() throws Exception {
        // i runs from 10 to 20, giving eleven role-3 members, one more than a page of ten.
        for (int i = 10; i < 21; i++) Env.member("137000002" + i, "3");
        Env.login("13700000200", "2");
        NearDriversActivity home = screens.open(NearDriversActivity.class, new Intent().putExtra("type", "home"));
        ListView list = (ListView) home.findViewById(R.id.listView);
        // Twelve entries are ten rows plus the header and footer the list adapter counts; item 1
        // is the first row throughout these tests.
        Env.waitFor(() -> list.getAdapter().getCount() == 12);
        // Clicking the footer hint loads the next page.
        home.findViewById(R.id.xlistview_footer_hint).performClick();
        Env.waitFor(() -> list.getAdapter().getCount() > 12);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_bottom).getVisibility());

        String order = Env.order("13700000200", "6", "2026-12-01");
        JSONObject driver = Env.member("13700000201", "3");
        // The driver grabs the order so that he shows up as its applicant.
        Env.as(driver, "grabDbOrder", new Param("order_num", order));
        NearDriversActivity interview = screens.open(NearDriversActivity.class, new Intent().putExtra("type", "interview").putExtra("order_num", order));
        ListView applicants = (ListView) interview.findViewById(R.id.listView);
        // Three entries: the single applicant plus header and footer.
        Env.waitFor(() -> applicants.getAdapter().getCount() == 3);
        assertEquals(View.GONE, interview.findViewById(R.id.ll_bottom).getVisibility());
        // Picking an applicant on any type but "home" closes the list and leaves the chosen driver
        // in AppCache.
        applicants.getAdapter().getView(1, null, applicants).performClick();
        assertTrue(interview.isFinishing());
        assertEquals(driver.getString("memberid"), ((DriverInfo) AppCache.getCache("target_driverInfo")).getMemberid());
        // AppCache is reached through static calls, so the entry is removed to keep it from
        // reaching later tests.
        AppCache.removeCache("target_driverInfo");
    }

    @Test
    public void grabOrdersListPushesVoiceShareTaskAndGrab() throws Exception {
        String order = Env.order("13700000300", "5", "2026-12-20 08:00");
        Env.login("13700000301", "3");
        Env.appData();
        MainActivity main = screens.open(MainActivity.class, null);
        ListView list = (ListView) main.findViewById(R.id.listView);
        // More than two entries means at least one order row besides header and footer.
        Env.waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals(order, ((GrabOrder) list.getAdapter().getItem(1)).getOrder_num());

        list.getAdapter().getView(1, null, list).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        screens.open(GrabOrderInfoActivity.class, info).findViewById(R.id.tv_grab).performClick();
        // The toast reads "grab succeeded".
        Env.waitFor(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Seen as the owner, the grabbed order's state has moved to "1".
        assertEquals("1", Env.as(Env.member("13700000300", "2"), "getDbOrderInfo", new Param("order_num", order))
                .getJSONObject("order_info").getString("order_state"));

        // Eleven pushes of the same type-6 message; the list is then expected to settle at twelve
        // entries with the pushed order on top.
        for (int i = 0; i < 11; i++) {
            Env.push(JPushInterface.ACTION_MESSAGE_RECEIVED, "3", "{\"type\":6,\"data\":{\"order_info\":{\"order_num\":\"PUSHED\",\"order_type\":\"5\"}}}");
        }
        Env.waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("PUSHED", ((GrabOrder) list.getAdapter().getItem(1)).getOrder_num());
        // Loads more until the "no data" toast appears; the bound of 50 stops the loop if it never
        // does, and the assert below then fails.
        for (int i = 0; i < 50 && !"暂无数据！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            main.findViewById(R.id.xlistview_footer_hint).performClick();
            // Waits for each load to finish, while the footer no longer reads "loading...", before
            // clicking again.
            Env.waitFor(() -> !text(main, R.id.xlistview_footer_hint).equals("正在加载..."));
        }
        assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The first click stores "off" and silences the ringer; the second puts the ringer back to
        // normal.
        main.findViewById(R.id.im_voice).performClick();
        assertEquals("off", SpUtil.get("voice"));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        main.findViewById(R.id.im_voice).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        main.findViewById(R.id.im_share).performClick();
        // The share intent's "type" extra ends with this member's id.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("type").endsWith("memberid=" + SpUtil.get("memberid")));

        main.findViewById(R.id.ll_task).performClick();
        Env.waitFor(() -> main.findViewById(R.id.tv_lefttab) != null && main.findViewById(R.id.ll_tab).getVisibility() == View.GONE);
    }

    @Test
    public void aPushedGrabOrderGoesOnTopOfTheFirstPageAfterLoadingMore() throws Exception {
        // Eleven orders so the list has a second page to load.
        for (int i = 0; i < 11; i++) Env.order("13700000310", "5", "2026-12-20 08:00");
        Env.login("13700000311", "3");
        MainActivity main = screens.open(MainActivity.class, null);
        ListView list = (ListView) main.findViewById(R.id.listView);
        Env.waitFor(() -> list.getAdapter().getCount() == 12);
        String first = ((GrabOrder) list.getAdapter().getItem(1)).getOrder_num();
        main.findViewById(R.id.xlistview_footer_hint).performClick();
        Env.waitFor(() -> list.getAdapter().getCount() > 12);
        Env.push(JPushInterface.ACTION_MESSAGE_RECEIVED, "3", "{\"type\":6,\"data\":{\"order_info\":{\"order_num\":\"PUSHED\",\"order_type\":\"5\"}}}");
        // Even with two pages loaded, the pushed order lands at item 1 and the former first row
        // moves down to item 2.
        Env.waitFor(() -> "PUSHED".equals(((GrabOrder) list.getAdapter().getItem(1)).getOrder_num()));
        assertEquals(first, ((GrabOrder) list.getAdapter().getItem(2)).getOrder_num());
    }
}
