/*
 * Tests for the mine tab under owner and driver roles and for the HistoryActivity lists. They
 * cover profile and finance text, the unread notice badge, and the screen each entry opens. They
 * also cover the greying of expired vouchers, points rows, notices being marked read, and a
 * pull-to-refresh that leaves the list unchanged. remind sets up an unread notice through the
 * server: it makes a finished order and has the driver ask for payment on it.
 */
package cn.com.valvivan;

import static cn.com.valvivan.FormSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valvivan.activity.HistoryActivity;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.Param;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    /** a driver reminds the owner with this phone to pay: an unread notice for him */
    private static void remind(String ownerPhone, String driverPhone) throws Exception {
        String order = Env.finished(ownerPhone, driverPhone, "90");
        // The reminder is sent as the driver, so the unread notice goes to the owner.
        Env.as(Env.member(driverPhone, "3"), "remindDbPay", new Param("order_num", order));
    }

    private MainActivity mine(String phone, String role) throws Exception {
        Env.login(phone, role);
        MainActivity main = screens.open(MainActivity.class, null);
        main.findViewById(R.id.ll_mine).performClick();
        return main;
    }

    /**
     * The result is the short class name of the started screen plus its type extra, if any, such
     * as ".activity.HistoryActivity voucher".
     */
    private static String opens(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getShortClassName() + (next.hasExtra("type") ? " " + next.getStringExtra("type") : "");
    }

    @Test
    public void ownerProfileFinanceUnreadBadgeAndEntries() throws Exception {
        remind("13400000001", "13400000002");
        MainActivity main = mine("13400000001", "2");
        // Finance is fetched straight from the server so the score shown can be compared with it.
        JSONObject finance = Env.post("getDbUserFinance", new Param("usersession", SpUtil.get("session")),
                new Param("memberid", SpUtil.get("memberid")), new Param("role", "2")).getJSONObject("info");
        // One reminder gives a badge ending in " 1"; a second reminder plus a notification push
        // brings it to " 2".
        Env.waitFor(() -> text(main, R.id.tv_score).equals(finance.optString("integral")) && text(main, R.id.tv_notice).endsWith(" 1"));
        assertEquals("13400000001", text(main, R.id.tv_phone));
        remind("13400000001", "13400000003");
        Env.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "2", "{\"type\":3,\"title\":\"t\",\"data\":{}}");
        Env.waitFor(() -> text(main, R.id.tv_notice).endsWith(" 2"));
        assertEquals(".activity.HistoryActivity voucher", opens(main, R.id.ll_voucher));
        assertEquals(".activity.HistoryActivity notice", opens(main, R.id.rl_notice));
        assertEquals(".activity.master.UserInfoActivity master", opens(main, R.id.ll_userinfo));
        assertEquals(".activity.SettingActivity", opens(main, R.id.ll_setting));
        assertEquals(".activity.chat.IMMainActivity", opens(main, R.id.tv_kefu));
        assertEquals(".activity.master.SubmitTextActivity feedback", opens(main, R.id.ll_feedback));
        assertEquals(".activity.master.TabListActivity", opens(main, R.id.rl_cricle));
        // Sharing before certification shows a dialog titled "you are not certified yet" instead
        // of sharing.
        main.findViewById(R.id.ll_share).performClick();
        assertEquals("您还没有认证！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void driverProfileShowsIdentityLicenceAndFinance() throws Exception {
        MainActivity main = mine("13400000011", "3");
        // A new driver shows an unverified operating licence and a balance of "0元" once finance
        // has loaded.
        Env.waitFor(() -> text(main, R.id.tv_operateinfo).equals("操作证未认证") && text(main, R.id.balance).equals("0元"));
        assertEquals("未实名认证", text(main, R.id.tv_name));
        assertEquals("身份未认证", text(main, R.id.tv_stateinfo));
        assertEquals(".activity.driver.account.BalanceActivity", opens(main, R.id.ll_balance));
        assertEquals(".activity.HistoryActivity comment", opens(main, R.id.ll_comment));
        assertEquals(".activity.driver.IdentityAuthActivity auth", opens(main, R.id.tv_stateinfo));
    }

    /** the demo owner's vouchers, listed */
    private HistoryActivity vouchers() throws Exception {
        Env.login("13800000900", "2");
        HistoryActivity vouchers = screens.open(HistoryActivity.class, new Intent().putExtra("type", "voucher"));
        ListView list = (ListView) vouchers.findViewById(R.id.listView);
        // The demo owner's voucher list reaches an adapter count of 5 once loaded.
        Env.waitFor(() -> list.getAdapter().getCount() == 5);
        return vouchers;
    }

    @Test
    public void recordsListNoticesVouchersWithTheExpiredGreyedAndPoints() throws Exception {
        HistoryActivity vouchers = vouchers();
        ListView list = (ListView) vouchers.findViewById(R.id.listView);
        int expired = 0;
        // Among adapter rows 1 to 3 exactly one is expired, and only that row has its amount
        // greyed to #999999.
        for (int i = 1; i <= 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean greyed = ((TextView) row.findViewById(R.id.tv_money)).getCurrentTextColor() == Color.parseColor("#999999");
            if (((TextView) row.findViewById(R.id.tv_time)).getText().toString().equals("有效期至2026-03-31(已过期)")) {
                expired++;
                assertTrue(greyed);
            } else {
                assertFalse(greyed);
            }
        }
        assertEquals(1, expired);
        HistoryActivity points = screens.open(HistoryActivity.class, new Intent().putExtra("type", "integral"));
        ListView rows = (ListView) points.findViewById(R.id.listView);
        Env.waitFor(() -> rows.getAdapter().getCount() == 4);
        // The third points row shows +50.
        assertEquals("+50", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_value)).getText().toString());
        HistoryActivity notices = screens.open(HistoryActivity.class, new Intent().putExtra("type", "notice"));
        ListView news = (ListView) notices.findViewById(R.id.listView);
        Env.waitFor(() -> news.getAdapter().getCount() >= 3);
        // Once the notice list is open, the server reports no unread messages for member 900.
        assertEquals(0, Env.post("getMessageCount", new Param("memberid", "900")).getInt("count"));
        assertTrue(((TextView) news.getAdapter().getView(1, null, news).findViewById(R.id.tv_title)).getText().length() > 0);
    }

    @Test
    public void aPullOnTheVouchersListsEachVoucherOnce() throws Exception {
        HistoryActivity vouchers = vouchers();
        ListView list = (ListView) vouchers.findViewById(R.id.listView);
        ListViewsTest.drag(list, 20, 600);
        View header = vouchers.findViewById(R.id.xlistview_header_content);
        // Header height 0 means the refresh is over; the sleep and idle let any late reload land
        // before the count is checked.
        Env.waitFor(() -> header.getLayoutParams().height == 0);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // After the refresh the count is still 5, so the reload does not add the vouchers a second
        // time.
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void identityAndLicenceTappedBeforeTheProfileIsLoadedFetchItAgain() throws Exception {
        Env.login("13400000021", "3");
        // With the stored userinfo cleared, both taps give "failed to get user info" before the
        // profile has loaded.
        SpUtil.push("userinfo", "");
        MainActivity main = screens.open(MainActivity.class, null);
        main.findViewById(R.id.ll_mine).performClick();
        for (int id : new int[]{R.id.tv_stateinfo, R.id.tv_operateinfo}) {
            main.findViewById(id).performClick();
            assertEquals("用户信息获取失败！", ShadowToast.getTextOfLatestToast());
        }
        // The failed taps fetch the profile again, so tv_stateinfo then shows the driver's
        // unverified identity.
        Env.waitFor(() -> text(main, R.id.tv_stateinfo).equals("身份未认证"));
    }
}
