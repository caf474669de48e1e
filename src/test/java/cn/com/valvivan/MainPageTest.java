/*
 * Tests for MainActivity's bottom tabs, the pages that hide the tab bar, and the ad layer. Role
 * switching is driven by posting ChangeRoleFragment on RxBus. A kick-out push and a logout are
 * each shown to bring back the role cover. Each test logs in with a role first; the home tab label
 * depends on that role, "抢单" for "3" and "首页" for "2".
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.SettingActivity;
import cn.com.valvivan.activity.fragment.ChangeRoleFragment;
import cn.com.valvivan.base.rxandroid.RxBus;
import cn.com.valvivan.base.util.SpUtil;
import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    /**
     * The color helper casts the view to TextView, so it only fits text tabs.
     */
    private static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void tabsPagesOverTheTabsAndAdLayer() throws Exception {
        Env.login("13900000010", "3");
        MainActivity main = screens.open(MainActivity.class, null);
        assertEquals("抢单", ((TextView) main.findViewById(R.id.tv_home)).getText().toString());
        // The selected tab's text is #ff7200 and the others are #333333.
        assertEquals(Color.parseColor("#ff7200"), color(main, R.id.tv_home));
        main.findViewById(R.id.ll_order).performClick();
        assertEquals(Color.parseColor("#ff7200"), color(main, R.id.tv_order));
        assertEquals(Color.parseColor("#333333"), color(main, R.id.tv_home));

        // the activities page opens from the home tab and its back button shows that tab again
        main.findViewById(R.id.ll_home).performClick();
        main.findViewById(R.id.im_activity).performClick();
        // The activities page and the task page each hide ll_tab while shown, and their back
        // button shows the home tab selected again.
        Env.waitFor(() -> visibility(main, R.id.ll_tab) == View.GONE);
        main.findViewById(R.id.tv_back).performClick();
        Env.waitFor(() -> visibility(main, R.id.ll_tab) == View.VISIBLE);
        assertEquals(Color.parseColor("#ff7200"), color(main, R.id.tv_home));
        main.findViewById(R.id.ll_task).performClick();
        Env.waitFor(() -> visibility(main, R.id.ll_tab) == View.GONE);
        main.findViewById(R.id.tv_back).performClick();
        Env.waitFor(() -> visibility(main, R.id.ll_tab) == View.VISIBLE && color(main, R.id.tv_home) == Color.parseColor("#ff7200"));

        // The ad layer appears only after some delay, so the test waits for it before closing it
        // with im_addoff.
        Env.waitFor(() -> visibility(main, R.id.ll_ad) == View.VISIBLE);
        main.findViewById(R.id.im_addoff).performClick();
        assertEquals(View.GONE, visibility(main, R.id.ll_ad));
    }

    @Test
    public void changeRoleSwitchesOnTheServerOrShowsItsRefusal() throws Exception {
        Env.login("13900000011", "2");
        MainActivity main = screens.open(MainActivity.class, null);
        assertEquals("首页", ((TextView) main.findViewById(R.id.tv_home)).getText().toString());
        // The fragment is posted to MainActivity under its class name; the wait lasts until its
        // ll_driver option is in the view tree.
        RxBus.$().post(MainActivity.class.getName(), ChangeRoleFragment.getInstance());
        Env.waitFor(() -> main.findViewById(R.id.ll_driver) != null);
        main.findViewById(R.id.ll_driver).performClick();
        Env.waitFor(() -> "抢单".equals(((TextView) main.findViewById(R.id.tv_home)).getText().toString()));
        assertEquals("3", SpUtil.get("role"));
        // The switch is saved both as the role value and inside the stored userinfo JSON.
        assertTrue(SpUtil.get("userinfo").contains("\"role\":\"3\""));

        // With member id "404" the server answers "user not found"; the toast shows and the role
        // stays "3".
        SpUtil.push("memberid", "404");
        RxBus.$().post(MainActivity.class.getName(), ChangeRoleFragment.getInstance());
        Env.waitFor(() -> main.findViewById(R.id.ll_master) != null);
        main.findViewById(R.id.ll_master).performClick();
        Env.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", SpUtil.get("role"));
    }

    @Test
    public void kickOutAndLogoutBringBackTheRoleCover() throws Exception {
        Env.login("13900000012", "2");
        // The listener is registered before the activity opens so FragmentClear events from the
        // start are counted.
        List<Object> cleared = Env.listen("FragmentClear");
        MainActivity main = screens.open(MainActivity.class, null);
        // A push message of type 7 logs the user out: the member id is cleared, its title is
        // toasted and the role cover (rl_top) replaces ll_main.
        Env.push(JPushInterface.ACTION_MESSAGE_RECEIVED, "2", "{\"type\":7,\"title\":\"您已在其他设备上登录\"}");
        Env.waitFor(() -> visibility(main, R.id.rl_top) == View.VISIBLE);
        assertEquals("", SpUtil.get("memberid"));
        assertEquals("您已在其他设备上登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(main, R.id.ll_main));

        Env.login("13900000012", "2");
        // A second MainActivity is built by hand after logging in again, so it starts with ll_main
        // shown.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        Env.waitFor(() -> again.get().findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        screens.open(SettingActivity.class, null).findViewById(R.id.tv_logout).performClick();
        FormSteps.confirm();
        // Logout confirmed in SettingActivity shows on this activity only after it pauses and
        // resumes.
        again.pause().resume();
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.rl_top).getVisibility());
        assertEquals(View.GONE, again.get().findViewById(R.id.ll_main).getVisibility());
        // At least two FragmentClear events are expected across the kick-out and the logout.
        Env.waitFor(() -> cleared.size() >= 2);
        again.pause().stop().destroy();
    }
}
