package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.SelectCityActivity;
import cn.com.valvivan.activity.fragment.ChangeRoleFragment;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.rxandroid.RxBus;
import cn.com.valvivan.base.util.SpUtil;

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

    private static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void tabsBusPagesAdLayerAndCityResult() throws Exception {
        Env.login("13900000010", "3");
        MainActivity main = screens.open(MainActivity.class, null);
        assertEquals("抢单", ((TextView) main.findViewById(R.id.tv_home)).getText().toString());
        assertEquals(Color.parseColor("#ff7200"), color(main, R.id.tv_home));
        main.findViewById(R.id.ll_order).performClick();
        assertEquals(Color.parseColor("#ff7200"), color(main, R.id.tv_order));
        assertEquals(Color.parseColor("#333333"), color(main, R.id.tv_home));

        RxBus.$().post(MainActivity.class.getName(), new CoreFragment());
        Env.waitFor(() -> visibility(main, R.id.ll_tab) == View.GONE);
        RxBus.$().post(MainActivity.class.getName(), "fragmentBack");
        Env.waitFor(() -> visibility(main, R.id.ll_tab) == View.VISIBLE);
        assertEquals(Color.parseColor("#ff7200"), color(main, R.id.tv_order));
        RxBus.$().post(MainActivity.class.getName(), "showMainPage");
        Env.waitFor(() -> color(main, R.id.tv_home) == Color.parseColor("#ff7200"));

        Env.waitFor(() -> visibility(main, R.id.ll_ad) == View.VISIBLE);
        main.findViewById(R.id.im_addoff).performClick();
        assertEquals(View.GONE, visibility(main, R.id.ll_ad));

        List<Object> cities = Env.listen("get_city");
        Intent pick = new Intent(main, SelectCityActivity.class).putExtra("type", "pick_city");
        main.startActivityForResult(pick, SelectCityActivity.GET_CITY);
        SelectCityActivity select = (SelectCityActivity) screens.next(main);
        Env.waitFor(() -> ((ListView) select.findViewById(R.id.all_city_listview)).getCount() > 1);
        ListView list = (ListView) select.findViewById(R.id.all_city_listview);
        list.performItemClick(null, 1, 1);
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Env.waitFor(() -> cities.size() == 1);
        assertEquals("北京", ((Intent) cities.get(0)).getStringExtra("city_name"));
        assertEquals("1", ((Intent) cities.get(0)).getStringExtra("city_id"));
    }

    @Test
    public void changeRoleSwitchesOnTheServerOrShowsItsRefusal() throws Exception {
        Env.login("13900000011", "2");
        MainActivity main = screens.open(MainActivity.class, null);
        assertEquals("首页", ((TextView) main.findViewById(R.id.tv_home)).getText().toString());
        RxBus.$().post(MainActivity.class.getName(), ChangeRoleFragment.getInstance());
        Env.waitFor(() -> main.findViewById(R.id.ll_driver) != null);
        main.findViewById(R.id.ll_driver).performClick();
        Env.waitFor(() -> "抢单".equals(((TextView) main.findViewById(R.id.tv_home)).getText().toString()));
        assertEquals("3", SpUtil.get("role"));
        assertTrue(SpUtil.get("userinfo").contains("\"role\":\"3\""));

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
        List<Object> cleared = Env.listen("FragmentClear");
        MainActivity main = screens.open(MainActivity.class, null);
        RxBus.$().post("onKnickOut", "您已在其他设备上登录");
        Env.waitFor(() -> visibility(main, R.id.rl_top) == View.VISIBLE);
        assertEquals("", SpUtil.get("memberid"));
        assertEquals("您已在其他设备上登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(main, R.id.ll_main));

        Env.login("13900000012", "2");
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        Env.waitFor(() -> again.get().findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        SpUtil.clear();
        AppCache.addCache("loginout", "true");
        again.pause().resume();
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.rl_top).getVisibility());
        assertEquals(View.GONE, again.get().findViewById(R.id.ll_main).getVisibility());
        Env.waitFor(() -> cleared.size() >= 2);
        again.pause().stop().destroy();
    }
}
