/*
 * Feeds push payloads through Env.push and checks what they lead to. opened() wraps a type and
 * data object into the payload JSON and sends it as an opened notification for a role. It then
 * reduces the started Intent to its short class name plus any type extra, or null when nothing
 * starts. The second test records the events each received push posts and the service it starts.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.com.valvivan.beans.GrabOrder;
import cn.com.valvivan.beans.OrderInfo;
import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String opened(String role, int type, String data) {
        Intent it = Env.push(JPushInterface.ACTION_NOTIFICATION_OPENED, role, "{\"type\":" + type + ",\"title\":\"t\",\"data\":" + data + "}");
        // The type extra is appended after a space, so a web page route reads as the class name
        // followed by the URL.
        return it == null ? null : it.getComponent().getShortClassName() + (it.hasExtra("type") ? " " + it.getStringExtra("type") : "");
    }

    @Test
    public void openedNotificationsRouteByTypeAndRole() {
        // Only the part of order_num before the comma reaches the detail screen.
        Intent order = Env.push(JPushInterface.ACTION_NOTIFICATION_OPENED, "2", "{\"type\":1,\"data\":{\"order_num\":\"A1,B2\"}}");
        assertEquals(".activity.master.MasterOrderInfoActivity", order.getComponent().getShortClassName());
        assertEquals("A1", ((OrderInfo) order.getSerializableExtra("mOrderInfo")).getOrder_num());
        // Type 1 opens a different detail screen for role 3 than for role 2.
        assertEquals(".activity.driver.DriverOrderInfoActivity", opened("3", 1, "{\"order_num\":\"A1\"}"));
        assertEquals(".activity.WebViewActivity http://app.example/a.html", opened("3", 2, "{\"url\":\"http://app.example/a.html\"}"));
        assertEquals(".activity.HistoryActivity notice", opened("2", 3, "{}"));
        // Types 3 and 5 both lead to the notice list, for role 2 and role 3 here.
        assertEquals(".activity.HistoryActivity notice", opened("3", 5, "{}"));
        assertEquals(".activity.HistoryActivity voucher", opened("2", 4, "{}"));
        // Type 4 depends on role: the voucher list for role 2, MainActivity for role 3.
        assertEquals(".activity.MainActivity", opened("3", 4, "{}"));
        assertEquals(".activity.driver.GrabOrderInfoActivity", opened("3", 6, "{\"order_info\":{\"order_num\":\"G1\"}}"));
        assertEquals(".activity.MainActivity", opened("2", 7, "{}"));
        assertEquals(".activity.ArticleInfoActivity", opened("2", 100, "{\"id\":\"5\"}"));
        assertEquals(".activity.trade.SellInfoActivity", opened("3", 101, "{\"id\":\"5\"}"));
        assertEquals(".activity.trade.RentInfoActivity", opened("3", 102, "{\"id\":\"5\"}"));
        assertEquals(".activity.trade.SolicitInfoActivity", opened("3", 103, "{\"id\":\"5\"}"));
        assertEquals(".activity.WebViewActivity http://app.example/b.html", opened("2", 105, "{\"url\":\"http://app.example/b.html\",\"title\":\"b\"}"));
        // Type 104 starts nothing.
        assertNull(opened("2", 104, "{\"id\":\"5\"}"));
        // With an empty role, even type 1 falls back to MainActivity.
        assertEquals(".activity.MainActivity", opened("", 1, "{}"));
    }

    @Test
    public void everyPushPostsMessageComingAndStartsTheServiceAGrabPushPostsTheOrder() throws Exception {
        List<Object> messages = Env.listen("onMessageComming");
        List<Object> grabs = Env.listen("onGrabOrderComming");
        List<Object> kicks = Env.listen("onKnickOut");
        Env.push(JPushInterface.ACTION_MESSAGE_RECEIVED, "3", "{\"type\":6,\"data\":{\"order_info\":{\"order_num\":\"G2\",\"order_type\":\"5\"}}}");
        // The kick-out push arrives under the registration-ID action and is still counted as a
        // message, so two pushes give two onMessageComming events.
        Env.push(JPushInterface.ACTION_REGISTRATION_ID, "3", "{\"type\":7,\"title\":\"您已在其他设备上登录\"}");
        Env.waitFor(() -> messages.size() == 2 && grabs.size() == 1 && kicks.size() == 1);
        assertEquals("G2", ((GrabOrder) grabs.get(0)).getOrder_num());
        assertEquals("您已在其他设备上登录", kicks.get(0));
        // The first service started is MainService.
        assertEquals("cn.com.valvivan.base.service.MainService", shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
