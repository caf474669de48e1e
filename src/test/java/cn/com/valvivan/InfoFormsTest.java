/*
 * Robolectric tests for the information forms on MainActivity's task pages. Each test logs in,
 * opens the paged forms and fills fields by typing or through wheel dialogs. Refused submits are
 * checked by their toast, and sent forms by the newest row the stub server stored. Each send picks
 * a photo and an address through FormSteps, waits for the success toast, and then waits for the
 * pager to hand out a fresh fragment in place of the sent one. One MainActivity controller per
 * test is built in setup and destroyed in teardown.
 */
package cn.com.valvivan;

import static cn.com.valvivan.FormSteps.click;
import static cn.com.valvivan.FormSteps.item;
import static cn.com.valvivan.FormSteps.refused;
import static cn.com.valvivan.FormSteps.stored;
import static cn.com.valvivan.FormSteps.text;
import static cn.com.valvivan.FormSteps.type;
import static cn.com.valvivan.FormSteps.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.fragment.child.InfoOneFragment;
import cn.com.valvivan.activity.fragment.child.OrderOneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoFormsTest {
    private ActivityController<MainActivity> main;

    @Before
    public void showInfoPages() throws Exception {
        // Login and app data are prepared before the activity is built, so MainActivity starts
        // already logged in.
        Env.login("13900000521", "3");
        Env.appData();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The pager is not there at once after tapping ll_task, so the step waits until viewPager
        // can be found.
        main.get().findViewById(R.id.ll_task).performClick();
        Env.waitFor(() -> main.get().findViewById(R.id.viewPager) != null);
    }

    @After
    public void close() {
        // Destroying the controller means no activity carries over into the next test.
        main.pause().stop().destroy();
    }

    private ViewPager pager() {
        return (ViewPager) main.get().findViewById(R.id.viewPager);
    }

    /**
     * The tabs are the children of ll_tabs in order; tests read their label and their current text
     * color.
     */
    private TextView tab(int i) {
        return (TextView) ((LinearLayout) main.get().findViewById(R.id.ll_tabs)).getChildAt(i);
    }

    /** the form on this page, shown */
    private View page(int position) {
        // Idling the main looper lets the pager finish attaching the page, so getView() below is
        // not null.
        pager().setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return item(pager(), position).getView();
    }

    /** photo and address, then the form goes out and its page is replaced by an empty one; the photo's file name */
    private String send(int position, int photo, String address) throws Exception {
        // page(position) is looked up again for each step because pickPhoto and pickAddress pause
        // and resume the host between them.
        String shot = FormSteps.pickPhoto(main, page(position).findViewById(photo));
        FormSteps.pickAddress(main, page(position), address);
        // The sent fragment is kept so the wait below can tell the replacement apart from it.
        Fragment old = item(pager(), position);
        click(old.getView(), R.id.tv_submit);
        FormSteps.sent();
        // Success means the pager returns a different, added fragment for the same position; the
        // old one is detached and the new form's tv_location is empty.
        Env.waitFor(() -> item(pager(), position) != old && item(pager(), position).isAdded());
        assertFalse(old.isAdded());
        assertEquals("", text(item(pager(), position).getView(), R.id.tv_location));
        return shot;
    }

    @Test
    public void deviceFormGoesOutThePagesAreRebuiltAndTheTabsSwitch() throws Exception {
        assertEquals("修理厂/配件店", tab(3).getText().toString());
        View v = page(0);
        // Brand before type is refused by toast; once a type is set, the brand wheel opens and
        // takes value 2.
        click(v, R.id.ll_devbrand);
        assertEquals("请先选择品种", ShadowToast.getTextOfLatestToast());
        click(v, R.id.ll_devtype);
        wheel(0);
        click(v, R.id.ll_devbrand);
        wheel(2);
        click(v, R.id.ll_devsize);
        wheel(1);
        type(v, R.id.et_devmodel, "PC200");
        type(v, R.id.et_name, "赵老板");
        type(v, R.id.et_phone, "12345678901");
        // "12345678901" has eleven digits but is refused as a phone number, so only the number
        // typed next is accepted.
        refused(v, "请输入正确的手机号！");
        type(v, R.id.et_phone, "13800000521");
        // another form's photo does not fill this one
        FormSteps.pickPhoto(main, page(1).findViewById(R.id.ll_headimg));
        // The photo step moved the pager to page 1, so page 0 is shown again before its address is
        // picked.
        page(0);
        FormSteps.pickAddress(main, v, "北京市朝阳区建国路#116.4,39.9");
        // With an address but no photo of its own, the device form is refused for a missing
        // required field.
        refused(v, "您还有必填选项未填！");
        String shot = send(0, R.id.ll_devimg, "北京市朝阳区建国路#116.4,39.9");
        // The stored site is the address text before '#', and dev_photo ends with the file name
        // pickPhoto returned.
        assertTrue(stored("zb_devices", "dev_brand", "13", "dev_size", "2", "site", "北京市朝阳区建国路").get("dev_photo").getAsString().endsWith(shot));

        // The right tab rebuilds the pages as order fragments; the left tab brings the info
        // fragments back.
        click(main.get().getWindow().getDecorView(), R.id.tv_righttab);
        Env.waitFor(() -> tab(0).getText().toString().equals("短单"));
        assertTrue(item(pager(), 0) instanceof OrderOneFragment);
        click(main.get().getWindow().getDecorView(), R.id.tv_lefttab);
        Env.waitFor(() -> tab(0).getText().toString().equals("设备/机主"));
        assertTrue(item(pager(), 0) instanceof InfoOneFragment);
        // Tapping a tab moves the pager to its page and colors that tab #ff6600.
        tab(3).performClick();
        assertEquals(3, pager().getCurrentItem());
        assertEquals(Color.parseColor("#ff6600"), tab(3).getCurrentTextColor());
    }

    @Test
    public void driverOilCarAndShopFormsGoOut() throws Exception {
        View v = page(1);
        type(v, R.id.et_name, "孙师傅");
        type(v, R.id.et_phone, "13800000522");
        click(v, R.id.ll_devtype);
        wheel(1);
        click(v, R.id.ll_age);
        wheel(4);
        String shot = send(1, R.id.ll_headimg, "上海市浦东新区#121.47,31.23");
        // The test expects the age wheel at value 4 to be stored as drive_age 5.
        assertTrue(stored("zb_drivers", "drive_age", "5", "contact_phone", "13800000522").get("front_photo").getAsString().endsWith(shot));

        v = page(2);
        type(v, R.id.et_name, "周老板");
        type(v, R.id.et_phone, "13800000523");
        type(v, R.id.et_chepai, "川A12345");
        type(v, R.id.et_dunwei, "五吨");
        // A tonnage in words is refused; only the digits typed next are accepted and stored as
        // car_load.
        refused(v, "请输入正确的吨位！");
        type(v, R.id.et_dunwei, "8");
        send(2, R.id.ll_devimg, "成都市武侯区#104.07,30.57");
        // The number after the comma in the address entry is stored as service_lat, so
        // "...#104.07,30.57" gives "30.57".
        stored("zb_gasstations", "car_load", "8", "plate_number", "川A12345", "service_lat", "30.57");

        v = page(3);
        type(v, R.id.et_shop_name, "宏达配件");
        type(v, R.id.et_name, "吴老板");
        type(v, R.id.et_phone, "13800000524");
        shot = send(3, R.id.ll_devimg, "广州市天河区#113.26,23.13");
        assertTrue(stored("zb_repairs", "shop_name", "宏达配件").get("shop_photo").getAsString().endsWith(shot));
    }

    @Test
    public void anAddressPickedOnOneFormFillsThatFormOnly() throws Exception {
        // Picking on page 1 fills only that form's tv_location with the text before '#'; pages 0
        // and 2 stay empty.
        FormSteps.pickAddress(main, page(1), "上海市浦东新区#121.47,31.23");
        assertEquals("上海市浦东新区", text(item(pager(), 1).getView(), R.id.tv_location));
        assertEquals("", text(item(pager(), 0).getView(), R.id.tv_location));
        assertEquals("", text(item(pager(), 2).getView(), R.id.tv_location));
    }
}
