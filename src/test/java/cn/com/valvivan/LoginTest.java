/*
 * End-to-end login through MainActivity's role cover against the stub server. The test checks
 * phone and code validation, then the code request and its countdown. The code is filled in from a
 * fake SMS content provider, and after login the test checks the stored session preferences, the
 * push alias and that the SMS observer is gone. The Env.Screens rule opens the screens.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.base.util.SpUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    @Test
    public void pickingARoleLogsInWithTheCodeTheServerSent() throws Exception {
        // No Env.login here: the test starts logged out and logs in only through the screen.
        Env.server();
        MainActivity main = screens.open(MainActivity.class, null);
        main.findViewById(R.id.im_driver).performClick();
        EditText phone = (EditText) main.findViewById(R.id.et_phone);
        TextView login = (TextView) main.findViewById(R.id.tv_login);
        // Seven digits are refused as a phone number; a valid number with no code is refused next.
        phone.setText("1390000");
        login.performClick();
        assertEquals("请输入正确的电话号码！", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000001");
        login.performClick();
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());

        TextView getCode = (TextView) main.findViewById(R.id.tv_getcode);
        getCode.performClick();
        // The wait lasts until the stub server has recorded a code for this number. The clock then
        // moves one second so the button shows its 60-second countdown and stops taking clicks.
        Env.waitFor(() -> Accounts.codeSentTo("13900000001") != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("重新发送60秒", getCode.getText().toString());
        assertFalse(getCode.isClickable());

        // the SMS arrives and SmsObserver fills the code in
        Env.Provider.rows = new MatrixCursor(new String[]{"body", "address", "person"});
        Env.Provider.rows.addRow(new Object[]{"【机手代班】您的验证码是" + Accounts.codeSentTo("13900000001"), "10690000", ""});
        Robolectric.setupContentProvider(Env.Provider.class, "sms");
        main.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        EditText code = (EditText) main.findViewById(R.id.et_code);
        Env.waitFor(() -> code.getText().toString().equals(Accounts.codeSentTo("13900000001")));

        // After login the tab bar shows, the session, phone, role and userinfo are stored, and the
        // push alias equals the member id.
        login.performClick();
        Env.waitFor(() -> main.findViewById(R.id.ll_tab).getVisibility() == View.VISIBLE);
        assertFalse(SpUtil.get("session").isEmpty());
        assertEquals("13900000001", SpUtil.get("phone"));
        assertEquals("3", SpUtil.get("role"));
        assertFalse(SpUtil.get("userinfo").isEmpty());
        assertEquals(SpUtil.get("memberid"), main.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
        assertEquals("抢单", ((TextView) main.findViewById(R.id.tv_home)).getText().toString());
        // the login page is gone and no longer watches the SMS inbox
        assertTrue(shadowOf(main.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
    }
}
