/*
 * Robolectric tests of the driver's order screen against the stub server. Orders are set up
 * through the API: the owner signs up, an order is created and the driver signed in on the app
 * takes it. The screen is then moved through its states with the next button, while the owner pays
 * and comments through the API. Each state is checked on a freshly opened screen. A last test
 * checks that the driver's comments list is paged.
 */
package cn.com.valvivan;

import static cn.com.valvivan.FormSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.valvivan.activity.driver.CommentActivity;
import cn.com.valvivan.activity.driver.DriverOrderInfoActivity;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.OrderInfo;
import cn.com.valvivan.beans.Param;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriverOrderTest {
    @Rule
    public Env.Screens screens = new Env.Screens();
    /**
     * Login data of the order's owner, kept so that the tests can call the API as the owner.
     */
    private JSONObject owner;

    /** an order of the owner taken by the driver signed in on the app (a long one chosen from its applicants) */
    private String taken(String type, String start) throws Exception {
        owner = Env.member("13600000001", "2");
        String order = Env.order("13600000001", type, start);
        // The driver signs in with a stored session, so the app acts as the driver; the owner only
        // signs up.
        Env.as(Env.login("13600000002", "3"), "grabDbOrder", new Param("order_num", order));
        if (type.equals("6")) Env.as(owner, "chooseDbDriver", new Param("order_num", order), new Param("target_memberid", SpUtil.get("memberid")));
        return order;
    }

    private DriverOrderInfoActivity open(String order) {
        OrderInfo info = new OrderInfo();
        info.setOrder_num(order);
        // The screen gets nothing but the order number and loads the rest from the server, hence
        // the waits after opening.
        return screens.open(DriverOrderInfoActivity.class, new Intent().putExtra("mOrderInfo", info));
    }

    private void step(DriverOrderInfoActivity a, String state) throws Exception {
        a.findViewById(R.id.tv_next).performClick();
        // Taps next, then polls until the state label ends with the expected state.
        Env.waitFor(() -> text(a, R.id.tv_state).endsWith(state));
    }

    @Test
    public void theDriverWorksATemporaryOrderThroughToTheOwnersComment() throws Exception {
        Env.appData();
        DriverOrderInfoActivity a = open(taken("5", "2026-12-20 08:00"));
        Env.waitFor(() -> text(a, R.id.tv_state).endsWith("成功派单"));
        // While assigned, the complaint button reads 取消订单 and cancels instead.
        assertEquals("取消订单", text(a, R.id.tv_complaint));
        step(a, "进行服务");
        a.findViewById(R.id.tv_next).performClick();
        // The first tap in service only opens the price entry and relabels the button.
        assertEquals("提交并发送给机主", text(a, R.id.tv_next));
        a.findViewById(R.id.tv_next).performClick();
        // With no price entered, the submit only shows the amount toast.
        assertEquals("请输入正确的金额！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_price)).setText("300");
        step(a, "待支付");
        a.findViewById(R.id.tv_next).performClick();
        // In 待支付 the next button reminds the owner to pay.
        Env.waitFor(() -> "已提醒雇主支付".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.tv_complaint).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Once payment is pending, the same button files a complaint after the dialog is
        // confirmed.
        Env.waitFor(() -> "投诉成功".equals(ShadowToast.getTextOfLatestToast()));

        String order = ((OrderInfo) a.getIntent().getSerializableExtra("mOrderInfo")).getOrder_num();
        // pay_type "1" is shown as 现金支付 on the reopened screen.
        Env.as(owner, "payDbOrder", new Param("order_num", order), new Param("pay_type", "1"));
        Env.as(owner, "createComment", new Param("order_num", order), new Param("score", "4"), new Param("comment_content", "干活利索"));
        DriverOrderInfoActivity done = open(order);
        Env.waitFor(() -> text(done, R.id.tv_state).endsWith("已评价"));
        assertEquals("现金支付", text(done, R.id.tv_paytype));
        assertEquals("干活利索", text(done, R.id.tv_comment));
        // The order is finished, so the next button is hidden.
        assertEquals(View.GONE, done.findViewById(R.id.tv_next).getVisibility());
        done.findViewById(R.id.im_user).performClick();
        // Tapping the avatar opens the owner's profile by memberid.
        assertEquals(owner.getString("memberid"), shadowOf(done).getNextStartedActivity().getStringExtra("memberid"));
    }

    @Test
    public void aLongOrderIsSettledByStagesAndAnAssignedOneCanBeCancelled() throws Exception {
        Env.appData();
        String order = taken("6", "2026-12-01");
        DriverOrderInfoActivity a = open(order);
        Env.waitFor(() -> text(a, R.id.tv_state).endsWith("成功派单"));
        step(a, "进行服务");
        a.findViewById(R.id.tv_next).performClick();
        a.findViewById(R.id.tv_middlepay).performClick();
        // A middle payment needs the stage's end time first.
        assertEquals("请选择本阶段结束时间！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_endtime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Accepting the date dialog as opened gives the order's start date.
        assertEquals("2026-12-01", text(a, R.id.tv_endtime));
        ((EditText) a.findViewById(R.id.et_price)).setText("500");
        a.findViewById(R.id.tv_middlepay).performClick();
        Env.waitFor(() -> text(a, R.id.tv_state).endsWith("待支付"));
        Env.as(owner, "payDbOrder", new Param("order_num", order), new Param("pay_type", "1"));
        DriverOrderInfoActivity again = open(order);
        Env.waitFor(() -> text(again, R.id.tv_state).endsWith("进行服务"));
        // After the owner pays the stage, a fresh screen shows the order back in service, with
        // stage one marked paid.
        assertEquals("阶段一(已支付)： 共计收入510元", text(again, R.id.tv_info));

        DriverOrderInfoActivity other = open(taken("5", "2026-12-21 09:00"));
        // Waits until the second order is loaded in its assigned state, where the button cancels.
        Env.waitFor(() -> text(other, R.id.tv_complaint).equals("取消订单"));
        other.findViewById(R.id.tv_complaint).performClick();
        FormSteps.confirm();
        Env.waitFor(() -> text(other, R.id.tv_state).endsWith("已取消"));
    }

    @Test
    public void commentsOfTheDriverAreListedTenAPage() throws Exception {
        owner = Env.member("13600000001", "2");
        for (int i = 0; i < 11; i++) {
            // Each finished order is paid and commented by the owner, giving the driver eleven
            // comments.
            String order = Env.finished("13600000001", "13600000002", "100");
            Env.as(owner, "payDbOrder", new Param("order_num", order), new Param("pay_type", "1"));
            Env.as(owner, "createComment", new Param("order_num", order), new Param("score", "5"), new Param("comment_content", "好评" + i));
        }
        // The driver signs in last, so the app's stored session belongs to the driver.
        Env.login("13600000002", "3");
        CommentActivity comments = screens.open(CommentActivity.class, null);
        ListView list = (ListView) comments.findViewById(R.id.listView);
        // 12 is ten comments plus the header and footer rows; tapping the footer loads the
        // eleventh.
        Env.waitFor(() -> list.getAdapter().getCount() == 12);
        comments.findViewById(R.id.xlistview_footer_hint).performClick();
        Env.waitFor(() -> list.getAdapter().getCount() == 13);
    }
}
