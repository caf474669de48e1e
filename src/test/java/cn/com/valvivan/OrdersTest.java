/*
 * Exercises order lists and order detail through Env.Screens: the owner's five-tab list in
 * MainActivity, the MarsterOrderFragment list, the driver's DriverOrderFragment on a bare
 * Activity, and history paging. It also covers MasterOrderInfoActivity from choosing an applicant
 * through paying, rating and cancelling. Backend state is seeded with Env calls before a screen
 * opens, and assertions wait on adapter counts because lists fill in asynchronously. Those counts
 * run two above the number of orders shown, with the first order at position 1: one order gives 3,
 * a first page of ten gives 12.
 */
package cn.com.valvivan;

import static cn.com.valvivan.FormSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.valvivan.activity.HistoryActivity;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.fragment.DriverOrderFragment;
import cn.com.valvivan.activity.fragment.MarsterOrderFragment;
import cn.com.valvivan.activity.fragment.OrderFragment;
import cn.com.valvivan.activity.master.HistoryOrderActivity;
import cn.com.valvivan.activity.master.MasterOrderInfoActivity;
import cn.com.valvivan.beans.OrderInfo;
import cn.com.valvivan.beans.Param;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    /** the list of the fragment's order page i */
    @SuppressWarnings("unchecked")
    private static ListView page(Object fragment, int i) {
        try {
            // The lists live in the private field mXListViews, one per tab, read by reflection on
            // the fragment's runtime class; a lookup failure becomes an unchecked error.
            Field lists = fragment.getClass().getDeclaredField("mXListViews");
            lists.setAccessible(true);
            return ((List<ListView>) lists.get(fragment)).get(i);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the driver's order list, which no screen routes to, on a screen of its own */
    private Activity driverOrders() {
        Activity host = screens.open(Activity.class, null);
        // DriverOrderFragment goes through the platform fragment manager;
        // executePendingTransactions attaches it right away so its views can be found on return.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, DriverOrderFragment.getInstance()).commit();
        host.getFragmentManager().executePendingTransactions();
        return host;
    }

    private MasterOrderInfoActivity detail(String order) {
        // Only the order number is set; the detail screen loads the rest, which the tests wait on
        // through its texts.
        OrderInfo info = new OrderInfo();
        info.setOrder_num(order);
        return screens.open(MasterOrderInfoActivity.class, new Intent().putExtra("mOrderInfo", info));
    }

    @Test
    public void ordersTabListsByStateWithCountsHistoryAndDetail() throws Exception {
        Env.login("13500000001", "2");
        Env.appData();
        Env.finished("13500000001", "13500000002", "200");
        // Two orders for this owner, a finished one and one waiting, so the all tab settles at 4.
        String waiting = Env.order("13500000001", "5", "2026-12-21 08:00");
        MainActivity main = screens.open(MainActivity.class, null);
        main.findViewById(R.id.ll_order).performClick();
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_tabs);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(5, tabs.getChildCount());
        Env.waitFor(() -> page(OrderFragment.getInstance(), 0).getAdapter().getCount() == 4);
        // The pending-payment tab label carries its count after the name.
        assertEquals("待支付 1", ((TextView) tabs.getChildAt(3)).getText().toString());
        ListView all = page(OrderFragment.getInstance(), 0);
        Env.waitFor(() -> all.getAdapter().getCount() == 4);
        tabs.getChildAt(1).performClick();
        // another tab is picked before the answer comes: it still goes to the tab that asked
        tabs.getChildAt(4).performClick();
        // The accepted tab's answer holds the waiting order alone, so 3 rows with it at position
        // 1.
        ListView accepted = page(OrderFragment.getInstance(), 1);
        Env.waitFor(() -> accepted.getAdapter().getCount() == 3);
        assertEquals(waiting, ((OrderInfo) accepted.getAdapter().getItem(1)).getOrder_num());
        // Clicking a built row view starts MasterOrderInfoActivity from main.
        accepted.getAdapter().getView(1, null, accepted).performClick();
        assertEquals(MasterOrderInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tabs.getChildAt(4).performClick();
        // The empty notice ll_no_order sits in the page list's parent, not in the list.
        Env.waitFor(() -> ((View) page(OrderFragment.getInstance(), 4).getParent()).findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);

        // With showDoingOrder set to 1, coming back to MainActivity is expected to move the pager
        // to page 2.
        AppCache.addCache("showDoingOrder", "1");
        screens.comeBack(main);
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.tv_history).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals("order", history.getStringExtra("type"));
        // HistoryActivity opened with type order is expected to be finishing at once.
        assertTrue(screens.open(HistoryActivity.class, history).isFinishing());
    }

    @Test
    public void ownerCancelsChoosesAnApplicantPaysWithAVoucherAndComments() throws Exception {
        Env.login("13800000900", "2");
        Env.appData();
        // A finished order for 300 puts 支付 on the next button once loaded.
        MasterOrderInfoActivity pay = detail(Env.finished("13800000900", "13500000011", "300"));
        Env.waitFor(() -> text(pay, R.id.tv_next).equals("支付"));
        pay.findViewById(R.id.ll_voucher).performClick();
        HistoryActivity vouchers = (HistoryActivity) screens.next(pay);
        ListView list = (ListView) vouchers.findViewById(R.id.listView);
        // Three vouchers plus the two extra rows: position 3 is expired, position 2 needs a higher
        // amount, and position 1 is taken and closes the list.
        Env.waitFor(() -> list.getAdapter().getCount() == 5);
        list.getAdapter().getView(3, null, list).performClick();
        assertEquals("过期代金券不能使用!", ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("未达到代金券使用金额!", ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(vouchers.isFinishing());
        screens.comeBack(pay);
        assertEquals("20元代金券", text(pay, R.id.tv_voucher));
        pay.findViewById(R.id.tv_next).performClick();
        Env.waitFor(() -> text(pay, R.id.tv_next).equals("评价"));
        pay.findViewById(R.id.tv_next).performClick();
        // Rating with no score is refused; a score of 4 lets it through to the rated state.
        assertEquals("请评分！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) pay.findViewById(R.id.rb_score)).setRating(4);
        pay.findViewById(R.id.tv_next).performClick();
        Env.waitFor(() -> text(pay, R.id.tv_state).equals("订单已评价"));

        // order_type 6, taken by one driver through the grab call, so the detail reports one
        // pushed driver.
        String order = Env.order("13800000900", "6", "2026-12-01");
        JSONObject driver = Env.member("13500000012", "3");
        Env.as(driver, "grabDbOrder", new Param("order_num", order));
        MasterOrderInfoActivity choose = detail(order);
        Env.waitFor(() -> text(choose, R.id.tv_state).equals("已推送给1位机手"));
        choose.findViewById(R.id.tv_next).performClick();
        Activity applicants = screens.next(choose);
        ListView drivers = (ListView) applicants.findViewById(R.id.listView);
        // One applicant at position 1; choosing it moves the order to waiting for the driver's
        // arrival.
        Env.waitFor(() -> drivers.getAdapter().getCount() == 3);
        drivers.getAdapter().getView(1, null, drivers).performClick();
        screens.comeBack(choose);
        Env.waitFor(() -> text(choose, R.id.tv_state).equals("等待机手到达工地"));
        // Choosing a driver is expected to set the showDoingOrder cache flag to 1.
        assertEquals("1", AppCache.getCache("showDoingOrder"));
        AppCache.removeCache("showDoingOrder");
        choose.findViewById(R.id.tv_cancel).performClick();
        // Cancelling asks for confirmation before it reaches the cancelled state.
        FormSteps.confirm();
        Env.waitFor(() -> text(choose, R.id.tv_state).equals("订单已取消"));
    }

    @Test
    public void oldOrderListsLoadThroughAjaxWithItsCacheAndHistoryPagesByTen() throws Exception {
        JSONObject owner = Env.login("13500000021", "2");
        // Eleven temporary orders, each cancelled at once, so the first page of ten shows as 12
        // rows.
        for (int i = 0; i < 11; i++) Env.as(owner, "cancelDbOrder", new Param("order_num", Env.order("13500000021", "5", "2026-12-23 08:00")));
        Activity host = screens.open(Activity.class, null);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, MarsterOrderFragment.getInstance()).commit();
        host.getFragmentManager().executePendingTransactions();
        ListView all = page(MarsterOrderFragment.getInstance(), 0);
        Env.waitFor(() -> all.getAdapter().getCount() == 12);
        ((LinearLayout) host.findViewById(R.id.ll_tabs)).getChildAt(3).performClick();
        // Tab 3 holds none of these orders and shows its empty notice.
        Env.waitFor(() -> ((View) page(MarsterOrderFragment.getInstance(), 3).getParent()).findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);

        // A finished order between this owner and the driver logged in next is the driver's only
        // order, at position 1.
        String order = Env.finished("13500000021", "13500000022", "100");
        JSONObject driver = Env.login("13500000022", "3");
        Activity driverHost = driverOrders();
        ListView mine = (ListView) driverHost.findViewById(R.id.listView);
        Env.waitFor(() -> mine.getAdapter().getCount() == 3);
        assertEquals(order, ((OrderInfo) mine.getAdapter().getItem(1)).getOrder_num());
        // offline, the list is answered from the cache: an order the driver took meanwhile doesn't show
        shadowOf((ConnectivityManager) driverHost.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Env.as(driver, "grabDbOrder", new Param("order_num", Env.order("13500000021", "5", "2026-12-24 08:00")));
        // Calling onHiddenChanged(false) asks the fragment to reload as if shown again; the sleep
        // and idle give any answer time to land before the count is checked.
        DriverOrderFragment.getInstance().onHiddenChanged(false);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(3, mine.getAdapter().getCount());

        Env.login("13500000021", "2");
        HistoryOrderActivity history = screens.open(HistoryOrderActivity.class, null);
        ListView old = (ListView) history.findViewById(R.id.listView);
        Env.waitFor(() -> old.getAdapter().getCount() == 12);
        // A click on the footer hint loads the next page, raising the count by one to 13.
        history.findViewById(R.id.xlistview_footer_hint).performClick();
        Env.waitFor(() -> old.getAdapter().getCount() == 13);
    }

    @Test
    public void driverOrdersShownAgainReloadTheFirstPageAndAFailedRefreshShowsTheNotice() throws Exception {
        JSONObject driver = Env.login("13500000032", "3");
        for (int i = 0; i < 11; i++) Env.as(driver, "grabDbOrder", new Param("order_num", Env.order("13500000031", "5", "2026-12-25 08:00")));
        Activity host = driverOrders();
        android.app.Fragment fragment = DriverOrderFragment.getInstance();
        ListView mine = (ListView) host.findViewById(R.id.listView);
        // Eleven grabbed orders: a first page of ten, then the footer loads the eleventh.
        Env.waitFor(() -> mine.getAdapter().getCount() == 12);
        host.findViewById(R.id.xlistview_footer_hint).performClick();
        Env.waitFor(() -> mine.getAdapter().getCount() == 13);
        // Hiding then showing the fragment reloads only the first page, dropping the count from 13
        // back to 12; the sleep and idle check that no later answer changes it.
        host.getFragmentManager().beginTransaction().hide(fragment).commit();
        host.getFragmentManager().executePendingTransactions();
        host.getFragmentManager().beginTransaction().show(fragment).commit();
        host.getFragmentManager().executePendingTransactions();
        Env.waitFor(() -> mine.getAdapter().getCount() != 13);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(12, mine.getAdapter().getCount());

        // Env.member on the driver's own phone is followed by a drag refresh that ends with no
        // orders, only the two extra rows, and the empty notice.
        Env.member("13500000032", "3");
        ListViewsTest.drag(mine, 20, 600);
        Env.waitFor(() -> mine.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_no_order).getVisibility());
    }
}
