/*
 * Covers the profile screens of both roles: a driver's identity check followed by a licence
 * application, an owner's profile save and balance, and the refusals of a malformed phone or ID
 * number. After each submit the test reads the profile JSON cached in SpUtil under userinfo and,
 * for the licence, the status the backend reports through licence(). Screens open through
 * Env.Screens, except the PersonalInfoActivity applying for the licence. That one is built with
 * its own controller so it can be paused and resumed.
 */
package cn.com.valvivan;

import static cn.com.valvivan.FormSteps.text;
import static cn.com.valvivan.FormSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.driver.AuthInfoActivity;
import cn.com.valvivan.activity.driver.IdentityAuthActivity;
import cn.com.valvivan.activity.driver.PersonalInfoActivity;
import cn.com.valvivan.activity.driver.account.BalanceActivity;
import cn.com.valvivan.activity.master.UserInfoActivity;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.DriverInfo;
import cn.com.valvivan.beans.MasterInfo;
import cn.com.valvivan.beans.Param;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    /**
     * Asks the backend for the licence status of the member stored in SpUtil; the tests expect 3
     * after an application and an empty string when none was made.
     */
    private static String licence() throws Exception {
        return Env.post("getDbDriverLicenseInfo", new Param("memberid", SpUtil.get("memberid"))).getJSONObject("infos").getString("status");
    }

    @Test
    public void driverVerifiesIdentityThenAppliesForTheLicenceWithPhotoAndIntroduce() throws Exception {
        Env.login("13900000072", "3");
        screens.open(MainActivity.class, null);
        IdentityAuthActivity auth = screens.open(IdentityAuthActivity.class, new Intent().putExtra("type", "auth"));
        type(auth, R.id.et_name, "张三");
        type(auth, R.id.et_idcard, "11010119900101123X");
        FormSteps.pickPhoto(screens.of(auth), auth.findViewById(R.id.iv_idcard));
        auth.findViewById(R.id.tv_submit).performClick();
        Env.waitFor(auth::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        DriverInfo info = CommUtil.getObjByJson(SpUtil.get("userinfo"), DriverInfo.class);
        // An identity submission leaves approval 1 in the cached profile, which AuthInfoActivity
        // shows as pending identity review.
        assertEquals("1", info.getApproval());
        Activity state = screens.open(AuthInfoActivity.class, new Intent().putExtra("type", "auth").putExtra("mDriverInfo", info));
        assertEquals("张三", text(state, R.id.tv_name));
        assertEquals("身份待审核", text(state, R.id.tv_state));

        // The isInApplyForLicense extra turns the screen into the licence application, titled
        // accordingly and prefilled with the verified name.
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent().putExtra("type", "1").putExtra("isInApplyForLicense", "1")).setup();
        PersonalInfoActivity personal = controller.get();
        assertEquals("申请操作证", text(personal, R.id.tv_title));
        assertEquals("张三", text(personal, R.id.tv_name));
        // pickPhoto returns a string that is later matched against the end of front_photo.
        String head = FormSteps.pickPhoto(controller, personal.findViewById(R.id.iv_head));
        personal.findViewById(R.id.tv_introduce).performClick();
        Activity introduce = screens.next(personal);
        type(introduce, R.id.et_content, "开挖机八年，会破碎");
        introduce.findViewById(R.id.tv_submit).performClick();
        // The introduce text is read only after a pause and resume, as the screen comes back to
        // the front from the introduce screen.
        controller.pause().resume();
        assertEquals("开挖机八年，会破碎", text(personal, R.id.tv_introduce));
        personal.findViewById(R.id.tv_save).performClick();
        Env.waitFor(personal::isFinishing);
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        info = CommUtil.getObjByJson(SpUtil.get("userinfo"), DriverInfo.class);
        assertEquals("开挖机八年，会破碎", info.getIntroduce());
        assertTrue(info.getFront_photo().endsWith(head));
        // Saving with the application extra sets the backend licence status to 3, which
        // AuthInfoActivity shows as under review.
        assertEquals("3", licence());
        state = screens.open(AuthInfoActivity.class, new Intent().putExtra("type", "apply").putExtra("state", licence()).putExtra("mDriverInfo", info));
        assertEquals("操作证审核中", text(state, R.id.tv_state));
        controller.pause().stop().destroy();
    }

    @Test
    public void ownerSavesProfileAndSeesBalance() throws Exception {
        Env.login("13900000073", "2");
        screens.open(MainActivity.class, null);
        UserInfoActivity user = screens.open(UserInfoActivity.class, new Intent().putExtra("type", "master"));
        // The phone field starts with the login number.
        assertEquals("13900000073", text(user, R.id.et_phone));
        type(user, R.id.et_nickname, "老王");
        type(user, R.id.et_phone, "13800000001");
        String me = FormSteps.pickPhoto(screens.of(user), user.findViewById(R.id.iv_head));
        user.findViewById(R.id.tv_save).performClick();
        Env.waitFor(user::isFinishing);
        MasterInfo info = CommUtil.getObjByJson(SpUtil.get("userinfo"), MasterInfo.class);
        assertEquals("老王", info.getNickname());
        assertEquals("13800000001", info.getContact_phone());
        // selfphoto must end with the string pickPhoto returned.
        assertTrue(info.getSelfphoto().endsWith(me));

        // The balance screen reads the value from SpUtil and adds the 元 suffix.
        SpUtil.push("balance", "88.5");
        assertEquals("88.5元", text(screens.open(BalanceActivity.class, null), R.id.tv_balance));
    }

    @Test
    public void refusalsKeepTheScreenAndTheStoredProfileAndPlainSavesApplyForNothing() throws Exception {
        Env.login("13900000074", "3");
        // Snapshot of the cached profile, compared after each refusal to show nothing was written.
        String stored = SpUtil.get("userinfo");
        PersonalInfoActivity personal = screens.open(PersonalInfoActivity.class, new Intent().putExtra("type", "1"));
        assertEquals("未实名认证", text(personal, R.id.tv_name));
        type(personal, R.id.et_phone, "12345");
        personal.findViewById(R.id.tv_save).performClick();
        // A five-digit phone is refused and the screen stays open.
        Env.waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(personal.isFinishing());
        assertEquals(stored, SpUtil.get("userinfo"));

        IdentityAuthActivity auth = screens.open(IdentityAuthActivity.class, new Intent().putExtra("type", "auth"));
        type(auth, R.id.et_name, "李四");
        // A four-digit ID number is refused the same way, still without touching the cached
        // profile.
        type(auth, R.id.et_idcard, "1234");
        auth.findViewById(R.id.tv_submit).performClick();
        Env.waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());
        assertEquals(stored, SpUtil.get("userinfo"));

        type(personal, R.id.et_phone, "13900000075");
        personal.findViewById(R.id.tv_save).performClick();
        Env.waitFor(personal::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A plain save, without the application extra, leaves the licence status empty.
        assertEquals("", licence());
    }
}
