/*
 * Drives the order forms through Robolectric: the temporary and long-term forms
 * SubmitOrderActivity hosts in fl_order, and the oil page on the third tab of MainActivity's task
 * pager. Each test logs a member in through Env and fills fields with FormSteps helpers. It checks
 * the toast each incomplete submit is refused with, then submits and compares the stored backend
 * row. A successful submit must leave a new, empty form in place of the old fragment object.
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

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.fragment.child.OrderOneFragment;
import cn.com.valvivan.activity.fragment.child.OrderThreeFragment;
import cn.com.valvivan.activity.fragment.child.OrderTwoFragment;
import cn.com.valvivan.activity.master.SubmitOrderActivity;
import cn.com.valvivan.beans.Param;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderFormsTest {

    /**
     * Login and app data are set before building, because setup() runs the activity through
     * create, start and resume before it returns.
     */
    private static ActivityController<SubmitOrderActivity> open(String type) throws Exception {
        Env.login("13900000511", "2");
        Env.appData();
        return Robolectric.buildActivity(SubmitOrderActivity.class, new Intent().putExtra("type", type)).setup();
    }

    private static Fragment form(SubmitOrderActivity a) {
        // Looked up afresh on each call, since a submit swaps the fragment in fl_order for a new
        // one.
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_order);
    }

    /** contact, device type 挖掘机 with the tag 破碎 and the free text of 其它, and an address */
    private static View fill(ActivityController<SubmitOrderActivity> host) throws Exception {
        View v = form(host.get()).getView();
        type(v, R.id.et_name, "王老板");
        type(v, R.id.et_phone, "1380000");
        // While the number has only seven digits, the refusal must be the phone-format one. Once
        // it is valid, the refusal turns to the required-fields message, since type and address
        // are still empty.
        refused(v, "请输入正确的手机号！");
        type(v, R.id.et_phone, "13800000511");
        refused(v, "您还有必填选项未填！");
        click(v, R.id.ll_devtype);
        wheel(0);
        assertEquals("挖掘机", text(v, R.id.tv_devtype));
        assertEquals(View.GONE, v.findViewById(R.id.ll_et_content).getVisibility());
        FormSteps.find(v, "破碎").performClick();
        FormSteps.find(v, "其它").performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_et_content).getVisibility());
        type(v, R.id.et_content, "清表");
        // The address string gives the place name, then after # the longitude and latitude; the
        // temp test finds lon 116.4 in the stored row.
        FormSteps.pickAddress(host, v, "北京市朝阳区建国路#116.4,39.9");
        refused(v, "您还有必填选项未填！");
        return v;
    }

    @Test
    public void tempOrderGoesOutAndTheFormClears() throws Exception {
        ActivityController<SubmitOrderActivity> host = open("temp");
        Fragment first = form(host.get());
        assertTrue(first instanceof OrderOneFragment);
        assertEquals("发布临时订单", text(host.get(), R.id.tv_title));
        // a device type with no listed work gets the free-text box
        click(first.getView(), R.id.ll_devtype);
        wheel(4);
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.ll_et_content).getVisibility());
        click(fill(host), R.id.ll_time);
        // Three wheels at positions 1, 8 and 0; the row below is expected to hold a start at 08:00
        // and db_hours of 4.
        wheel(1, 8, 0);
        click(first.getView(), R.id.tv_submit);
        FormSteps.sent();
        // order_type 5 marks the temporary order, and the work content joins the free text and the
        // tag as 清表 破碎.
        JsonObject row = stored("zb_orders", "order_type", "5", "dev_type", "1", "work_content", "清表 破碎",
                "lon", "116.4", "db_hours", "[\"4\"]");
        assertTrue(row.get("db_start_time").getAsString().matches("\\[\"\\d{4}-\\d\\d-\\d\\d 08:00\"]"));
        Env.waitFor(() -> form(host.get()) != first);
        assertTrue(form(host.get()) instanceof OrderOneFragment);
        assertEquals("", text(host.get(), R.id.et_name));
        assertEquals("", text(host.get(), R.id.tv_location));
        host.pause().stop().destroy();
    }

    @Test
    public void longOrderSendsItsStartDayAndDays() throws Exception {
        ActivityController<SubmitOrderActivity> host = open("long");
        assertTrue(form(host.get()) instanceof OrderTwoFragment);
        View v = fill(host);
        click(v, R.id.ll_time);
        // Second wheel 19 gives the 20th of the month and third wheel 2 gives 60 days, as the
        // label below shows.
        wheel(0, 19, 2);
        assertTrue(text(v, R.id.tv_time).endsWith("月20日 (60天)"));
        click(v, R.id.tv_submit);
        FormSteps.sent();
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the + 1 to match the 20th of this month.
        stored("zb_orders", "order_type", "6", "db_days", "60", "db_start_time",
                String.format("[\"%d-%02d-20\"]", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
        host.pause().stop().destroy();
    }

    /** presses one of the amount buttons for a while; the press ends as end says (released or cancelled) */
    private static void hold(View page, int id, long millis, int end) {
        View button = page.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // Both events share down time t and the point (5,5); advancing the main looper by millis
        // between them lets any steps the held button posts run.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, end, 5, 5, 0));
    }

    @Test
    public void oilOrderStepsItsAmountAndNeedsThePlacePrice() throws Exception {
        // The oil page is reached through MainActivity's task tab, then its right tab.
        Env.login("13900000513", "3");
        Env.appData();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_task).performClick();
        Env.waitFor(() -> main.get().findViewById(R.id.tv_righttab) != null);
        main.get().findViewById(R.id.tv_righttab).performClick();
        Env.waitFor(() -> ((ViewPager) main.get().findViewById(R.id.viewPager)).getAdapter().getCount() == 3);
        ViewPager pager = (ViewPager) main.get().findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        Fragment oil = item(pager, 2);
        assertTrue(oil instanceof OrderThreeFragment);
        View v = oil.getView();
        // A tap on decrease at the start value keeps 100 and shows the 100-10000 range toast.
        hold(v, R.id.im_dec, 0, MotionEvent.ACTION_UP);
        assertEquals("价格必须在100-10000之间", ShadowToast.getTextOfLatestToast());
        assertEquals("100元", text(v, R.id.tv_price));
        // Sixty seconds of looper time held on increase runs the amount up to the 10000 cap and no
        // further.
        hold(v, R.id.im_add, 60000, MotionEvent.ACTION_UP);
        assertEquals("10000元", text(v, R.id.tv_price));
        // A cancelled press still steps once: 10000 less one step of 50 gives 9950. The extra
        // second idled afterwards shows that no further steps follow.
        hold(v, R.id.im_dec, 0, MotionEvent.ACTION_CANCEL);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("9950元", text(v, R.id.tv_price));

        type(v, R.id.et_name, "李师傅");
        type(v, R.id.et_phone, "13800000513");
        // With no place picked yet, submit is refused because the oil price could not be fetched.
        refused(v, "获取油价失败！");
        FormSteps.pickAddress(main, v, "成都市武侯区#104.07,30.57");
        // Submit is pressed repeatedly until the refusal changes to the required-fields one, which
        // means the price for the picked place has arrived.
        Env.waitFor(() -> {
            click(v, R.id.tv_submit);
            return "您还有必填选项未填！".equals(ShadowToast.getTextOfLatestToast());
        });
        click(v, R.id.ll_devtype);
        wheel(1);
        click(v, R.id.ll_time);
        wheel(1, 10);
        click(v, R.id.tv_submit);
        FormSteps.sent();
        // The expected unit price is asked from the backend for the same coordinates rather than
        // fixed.
        String price = Env.post("getJyOilPriceNew", new Param("lat", "30.57"), new Param("lon", "104.07"))
                .getJSONObject("infos").getString("linghao");
        JsonObject row = stored("zb_oil_orders", "payment_amount", "9950", "payment_price", price, "jy_position", "成都市武侯区");
        assertTrue(row.get("jy_start_time").getAsString().endsWith(" 10:00:00"));
        // the pages are replaced by new, empty ones
        Env.waitFor(() -> item(pager, 2) != oil && item(pager, 2).isAdded());
        assertFalse(oil.isAdded());
        assertEquals("100元", text(item(pager, 2).getView(), R.id.tv_price));
        main.pause().stop().destroy();
    }
}
