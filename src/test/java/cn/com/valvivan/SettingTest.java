/*
 * Drives the settings screen against the test server: cache size and clearing, the about, tips and
 * welcome pages, the update check with its download service, and logout. For updates, servedUpdate
 * fetches the apk whose URL the app cached as "newAppUrl" and reads its certificate. It then
 * registers the result with the shadow package manager. One test gives the installed app the same
 * signatures and expects a notification and then an install intent. The other gives it a different
 * signature and expects the file to download with no install prompt and no notification.
 */
package cn.com.valvivan;

import static cn.com.valvivan.FormSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import cn.com.valvivan.activity.FlashActivity;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.SettingActivity;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.service.DownService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    @After
    public void forget() {
        // logout leaves this entry set to "true", so it is removed after each test.
        AppCache.removeCache("loginout");
    }

    private static void yes(String title) {
        // fails if the latest dialog is not the one expected, so the confirm never lands on the
        // wrong dialog.
        assertEquals(title, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        FormSteps.confirm();
    }

    /** the update the server built, as the package manager would read it (Robolectric can't read APK signatures: the v1 certificate is read here) */
    private static PackageInfo servedUpdate(PackageManager pm) throws Exception {
        File apk = File.createTempFile("update", ".apk");
        // "newAppUrl" must already be in AppCache, so callers click the update row before calling
        // this.
        try (InputStream in = new URL((String) AppCache.getCache("newAppUrl")).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageInfo update = pm.getPackageArchiveInfo(apk.getPath(), 0);
        try (JarFile jar = new JarFile(apk)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            // a JarFile only exposes an entry's certificates once the entry has been read to the
            // end, so without this read getCertificates would return null.
            jar.getInputStream(manifest).readAllBytes();
            update.signatures = new Signature[]{new Signature(manifest.getCertificates()[0].getEncoded())};
        }
        // points at the temp copy so callers can compare its length with the downloaded file.
        update.applicationInfo.sourceDir = apk.getPath();
        // registered under the download path, so whatever the package manager is asked about that
        // file returns this info.
        shadowOf(pm).setPackageArchiveInfo(DownService.apkFile, update);
        return update;
    }

    /** confirms the update and runs the download service */
    private static DownService download(Activity setting) {
        // removes a file left by an earlier download, so the size checks only see this run's
        // bytes.
        new File(DownService.apkFile).delete();
        yes("发现新版本,现在升级？");
        // the confirm only records a started-service intent, so the service is built from that
        // intent and given one start command by hand.
        return Robolectric.buildService(DownService.class, shadowOf(setting).getNextStartedService()).create().startCommand(0, 1).get();
    }

    @Test
    public void cacheAboutHelpWelcomeUpdateAndLogout() throws Exception {
        Env.login("13900000070", "3");
        screens.open(MainActivity.class, null);
        // waits for the start-up request to store the app version, which the update check reads.
        Env.waitFor(() -> !SpUtil.get("db_app_version").isEmpty());
        // the directory is emptied first, so its size is exactly 1024 KB + 512 KB = 1536 KB, shown
        // as "1.5MB".
        CommUtil.deleteDirectory(Constant.SAVE_PATH);
        new File(Constant.SAVE_PATH, "img").mkdirs();
        Files.write(new File(Constant.SAVE_PATH, "a").toPath(), new byte[1024 * 1024]);
        Files.write(new File(Constant.SAVE_PATH, "img/b").toPath(), new byte[512 * 1024]);
        SettingActivity setting = screens.open(SettingActivity.class, null);
        assertEquals("1.5MB", text(setting, R.id.tv_size));
        setting.findViewById(R.id.ll_free).performClick();
        // clearing runs off the main thread, so the label is polled until it reads "0B".
        Env.waitFor(() -> "0B".equals(text(setting, R.id.tv_size)));

        setting.findViewById(R.id.ll_about).performClick();
        assertEquals("版本 1.0", text(screens.next(setting), R.id.tv_version));
        setting.findViewById(R.id.ll_tips).performClick();
        // the tips page is opened with its URL in the "type" extra.
        assertEquals("http://ts.example/version0405_drivers/version.html", shadowOf(setting).getNextStartedActivity().getStringExtra("type"));
        SpUtil.push("initCount", "3");
        setting.findViewById(R.id.ll_welcome).performClick();
        Activity flash = screens.next(setting);
        assertEquals(FlashActivity.class, flash.getClass());
        assertNotNull(flash.findViewById(R.id.viewpager));

        // the stored version (2) is above versionCode 1: the installed app is signed like the served update
        setting.findViewById(R.id.ll_new).performClick();
        PackageManager pm = setting.getPackageManager();
        PackageInfo update = servedUpdate(pm);
        assertEquals("cn.com.valvivan", update.packageName);
        assertEquals(2, update.versionCode);
        // matching signatures are the case in which the test expects the download to end in an
        // install prompt.
        shadowOf(pm).getInternalMutablePackageInfo(setting.getPackageName()).signatures = update.signatures;
        // lets the update dialog show before download confirms it.
        ShadowLooper.idleMainLooper();
        DownService service = download(setting);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // waits up to 10 s for the download to post work to the main looper, then runs exactly
        // that one task, after which notification 0 must exist.
        for (long end = System.currentTimeMillis() + 10000; main.isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        main.runOneTask();
        NotificationManager nm = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(0));
        Env.waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // equal lengths show the whole served file was written to the download path.
        assertEquals(new File(update.applicationInfo.sourceDir).length(), new File(DownService.apkFile).length());
        // the notification is expected to be gone once the install intent has been sent.
        assertNull(shadowOf(nm).getNotification(0));

        setting.findViewById(R.id.tv_logout).performClick();
        yes("是否确认退出");
        // logout empties the stored member id, sets the "loginout" flag and sends the user back to
        // MainActivity.
        assertEquals("", SpUtil.get("memberid"));
        assertEquals("true", AppCache.getCache("loginout"));
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sameVersionIsLatestAndAnUpdateSignedByAnotherKeyIsNotOffered() throws Exception {
        Env.login("13900000071", "2");
        // version "1" equals the installed versionCode 1, so no dialog opens and only the "already
        // latest" toast appears.
        SpUtil.push("db_app_version", "{\"version\":\"1\",\"url\":\"http://cdn.example/app/jishoudaiban.apk\"}");
        SettingActivity setting = screens.open(SettingActivity.class, null);
        setting.findViewById(R.id.ll_new).performClick();
        assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        SpUtil.push("db_app_version", "{\"version\":\"2\",\"url\":\"http://cdn.example/app/jishoudaiban.apk\"}");
        setting.findViewById(R.id.ll_new).performClick();
        PackageManager pm = setting.getPackageManager();
        long size = new File(servedUpdate(pm).applicationInfo.sourceDir).length();
        // three arbitrary bytes, which cannot match the update's certificate.
        shadowOf(pm).getInternalMutablePackageInfo(setting.getPackageName()).signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        DownService service = download(setting);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) DTApplication.getInstance().getPool();
        // the download is done and the app pool has no running task, so nothing is left that could
        // still start an install.
        Env.waitFor(() -> new File(DownService.apkFile).length() == size && pool.getActiveCount() == 0);
        // flushes main-thread posts before asserting that nothing was started or notified.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(service).getNextStartedActivity());
        assertNull(shadowOf((NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
    }
}
