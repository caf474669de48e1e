/*
 * Covers the invitation and activity pages. The invitation code is the role letter followed by the
 * member id: "d" for the driver login and "m" for the owner login. The share button puts a text
 * with that code into a chooser, and the info text ends in a clickable "奖励" span that opens a
 * dialog. The activity list loads 10 rows, fetches more when scrolled to the end, and opens a row
 * as a WebViewActivity with the page URL and title.
 */
package cn.com.valvivan;

import static cn.com.valvivan.FormSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.WebViewActivity;
import cn.com.valvivan.beans.Param;
import cn.com.valvivan.view.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SharePagesTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    @Test
    public void driverSharesTheInvitationFromTheInfoPages() throws Exception {
        // Env.login returns the member JSON; its memberid plus the prefix gives the expected code.
        String code = "d" + Env.login("13900000531", "3").getString("memberid");
        MainActivity main = screens.open(MainActivity.class, null);
        main.findViewById(R.id.ll_task).performClick();
        // each tab's content appears asynchronously, so every lookup waits for its view to exist.
        Env.waitFor(() -> main.findViewById(R.id.tv_tipoff) != null);
        main.findViewById(R.id.tv_tipoff).performClick();
        Env.waitFor(() -> main.findViewById(R.id.tv_code) != null);
        assertEquals(code, text(main, R.id.tv_code));

        main.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // the chooser carries the actual share intent in EXTRA_INTENT, and the text is read from
        // that inner intent.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("使用我的邀请码" + code + "登录"));
        assertTrue(shared.endsWith("code=" + code));

        TextView info = (TextView) main.findViewById(R.id.tv_info);
        Spanned spanned = (Spanned) info.getText();
        // takes the first clickable span; the next assertion checks that it runs from its start to
        // the end of the text, so "奖励" is the tail.
        ClickableSpan span = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("奖励", spanned.subSequence(spanned.getSpanStart(span), spanned.length()).toString());
        // the span's onClick is called directly rather than through touch events on the view.
        span.onClick(info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("邀请奖励", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        FormSteps.confirm();
        // confirming must close the reward dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ownersCodeHasTheOwnerPrefix() throws Exception {
        // the Mine tab lets only a member who sent his identity share
        Env.as(Env.member("13900000532", "2"), "setDbUserApproval", new Param("name", "王五"),
                new Param("idcard", "11010119900101123X"), new Param("idcard_photo", "up/id.jpg"));
        // the owner role gives an "m" prefix on the same member-id scheme.
        String code = "m" + Env.login("13900000532", "2").getString("memberid");
        MainActivity main = screens.open(MainActivity.class, null);
        main.findViewById(R.id.ll_mine).performClick();
        main.findViewById(R.id.ll_share).performClick();
        Env.waitFor(() -> main.findViewById(R.id.tv_code) != null);
        assertEquals(code, text(main, R.id.tv_code));
    }

    @Test
    public void activityPagesOfTheRoleArePagedAndOpen() throws Exception {
        Env.login("13900000533", "2");
        MainActivity main = screens.open(MainActivity.class, null);
        main.findViewById(R.id.im_activity).performClick();
        Env.waitFor(() -> main.findViewById(R.id.xrecyclerview) != null);
        XRecyclerView list = (XRecyclerView) main.findViewById(R.id.xrecyclerview);
        // the first page holds 10 rows; scrolling far past the end must load exactly one more.
        Env.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        Env.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // row 0 has scrolled off screen, so it is brought back and laid out before it is clicked.
        list.scrollToPosition(0);
        Env.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // the page URL travels in the "type" extra, the same key WebViewActivity reads.
        assertEquals("http://app.example/db1210/huodong101.html", page.getStringExtra("type"));
        assertEquals("机主下单送代班券", page.getStringExtra("title"));
    }
}
