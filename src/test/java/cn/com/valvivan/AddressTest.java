/*
 * Walks through filling the order form's location: picking a history entry, typing an address that
 * is geocoded, and using the current location. After each one it checks the form field and that
 * the place now heads the stored history. The other tests cover the location screen when no
 * location is known, and the feedback and self-introduction text screens. The screens rule's open
 * and next are used to get the activity under test.
 */
package cn.com.valvivan;

import static cn.com.valvivan.FormSteps.click;
import static cn.com.valvivan.FormSteps.text;
import static cn.com.valvivan.FormSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.valvivan.activity.LocationActivity;
import cn.com.valvivan.activity.master.ServerAdressActivity;
import cn.com.valvivan.activity.master.SubmitOrderActivity;
import cn.com.valvivan.activity.master.SubmitTextActivity;
import cn.com.valvivan.base.util.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    /**
     * Taps the form's location row and returns the picker screen that the tap started.
     */
    private ServerAdressActivity picker(ActivityController<SubmitOrderActivity> form) throws Exception {
        click(form.get().getWindow().getDecorView(), R.id.ll_location);
        return (ServerAdressActivity) screens.next(form.get());
    }

    private void back(ActivityController<SubmitOrderActivity> form, String shown) {
        // Pausing and resuming stands in for coming back to the form, which then shows the choice.
        // The stored history must begin with the chosen place, as in ["北京市朝阳区建国路#...".
        form.pause().resume();
        assertEquals(shown, text(form.get(), R.id.tv_location));
        assertTrue(SpUtil.get("HistoryAdress").startsWith("[\"" + shown + "#"));
    }

    @Test
    public void historyPickManualEntryAndCurrentLocationFillTheForm() throws Exception {
        Env.login("13900000501", "2");
        // Entries are stored as "place#coordinates". The one added last is listed first, so "工地A"
        // is row 0 and the Beijing entry is row 1.
        SpUtil.addHistoryAdress("北京市朝阳区建国路#116.4,39.9");
        SpUtil.addHistoryAdress("工地A#113.2,23.1");
        ActivityController<SubmitOrderActivity> form = Robolectric.buildActivity(SubmitOrderActivity.class,
                new Intent().putExtra("type", "temp")).setup();
        ServerAdressActivity pick = picker(form);
        ListView list = (ListView) pick.findViewById(R.id.listview);
        View row = list.getAdapter().getView(1, null, list);
        // The row splits a place into its city and the rest. "工地A", which has no city prefix,
        // shows whole in tv_city.
        assertEquals("北京市", text(row, R.id.tv_city));
        assertEquals("朝阳区建国路", text(row, R.id.tv_address));
        assertEquals("工地A", text(list.getAdapter().getView(0, null, list), R.id.tv_city));
        // Selecting a history row ends the picker immediately.
        list.performItemClick(row, 1, 1);
        assertTrue(pick.isFinishing());
        back(form, "北京市朝阳区建国路");

        // manual entry: the geocoder finds the city named in the text, or nothing
        ServerAdressActivity pick2 = picker(form);
        click(pick2.getWindow().getDecorView(), R.id.ll_hand);
        SubmitTextActivity hand = (SubmitTextActivity) screens.next(pick2);
        View content = hand.getWindow().getDecorView();
        assertEquals("详细地址", text(content, R.id.tv_title));
        // Text the geocoder cannot place gives the toast and leaves the screen open. A real
        // address then closes it and stores the latitude in the app store.
        type(content, R.id.et_content, "火星基地一号");
        click(content, R.id.tv_submit);
        Env.waitFor(() -> "请输入正确的的地址！".equals(ShadowToast.getTextOfLatestToast()));
        type(content, R.id.et_content, "上海市浦东新区世纪大道");
        click(content, R.id.tv_submit);
        Env.waitFor(hand::isFinishing);
        assertEquals("31.23", AppCache.getAppStore().lat);
        back(form, "上海市浦东新区世纪大道");

        // current location: the place comes from the reverse geocoder
        SpUtil.push("lat", "30.6");
        SpUtil.push("lon", "104.1");
        ServerAdressActivity pick3 = picker(form);
        click(pick3.getWindow().getDecorView(), R.id.ll_auto);
        LocationActivity here = (LocationActivity) screens.next(pick3);
        Env.waitFor(here::isFinishing);
        back(form, "成都市");
        assertEquals("104.1", AppCache.getAppStore().lon);
        form.pause().stop().destroy();
    }

    @Test
    public void withoutALocationNothingIsFilledIn() throws Exception {
        // With no known location, the location screen closes at once with a toast and leaves local
        // empty.
        AppCache.getAppStore().local = "";
        assertTrue(screens.open(LocationActivity.class, null).isFinishing());
        assertEquals("定位失败，请手动输入地址", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppCache.getAppStore().local);
    }

    @Test
    public void feedbackIsSentAndIntroduceIsKept() throws Exception {
        Env.login("13900000502", "3");
        SubmitTextActivity feedback = screens.open(SubmitTextActivity.class, new Intent().putExtra("type", "feedback"));
        View content = feedback.getWindow().getDecorView();
        assertEquals("意见反馈", text(content, R.id.tv_title));
        // The screen is given an empty field, and this is the refusal text it must show.
        FormSteps.refused(content, "填写内容不能为空！");
        type(content, R.id.et_content, "派单再快一点");
        click(content, R.id.tv_submit);
        Env.waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // Saving an introduction closes the screen with no server wait. A screen opened later is
        // pre-filled with the saved text.
        SubmitTextActivity introduce = screens.open(SubmitTextActivity.class, new Intent().putExtra("type", "introduce"));
        type(introduce.getWindow().getDecorView(), R.id.et_content, "十年挖机经验");
        click(introduce.getWindow().getDecorView(), R.id.tv_submit);
        assertTrue(introduce.isFinishing());
        assertEquals("十年挖机经验", AppCache.getAppStore().introduce);
        SubmitTextActivity again = screens.open(SubmitTextActivity.class, new Intent().putExtra("type", "introduce"));
        assertEquals("十年挖机经验", text(again, R.id.et_content));
    }
}
