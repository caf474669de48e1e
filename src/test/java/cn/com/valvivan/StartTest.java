/*
 * Checks start-up: the first FlashActivity launch shows three welcome pages with the start button
 * hidden, and the button leads to MainActivity. A second launch finishes at once and goes to
 * MainActivity. There the test expects device types and work content to be stored from the server,
 * and the role cover (rl_top) to show instead of the main content.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.valvivan.activity.FlashActivity;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.base.util.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    @Test
    public void firstRunShowsTheWelcomePagesLaterRunsGoStraightToTheRoleCover() throws Exception {
        Env.server();
        FlashActivity flash = screens.open(FlashActivity.class, null);
        ViewPager pager = (ViewPager) flash.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        View start = flash.findViewById(R.id.tv_start);
        assertEquals(View.GONE, start.getVisibility());
        // index 2 is the last of the three pages.
        pager.setCurrentItem(2);
        start.performClick();
        assertTrue(screens.next(flash) instanceof MainActivity);

        FlashActivity again = screens.open(FlashActivity.class, null);
        // the first run is already recorded, so this launch finishes without showing the pages.
        assertTrue(again.isFinishing());
        MainActivity main = (MainActivity) screens.next(again);
        Env.waitFor(() -> SpUtil.get("dev_type").contains("挖掘机"));
        assertFalse(SpUtil.get("work_content").isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_top).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_main).getVisibility());
    }
}
