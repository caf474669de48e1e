/*
 * Downloads a new APK from the url cached under "newAppUrl" and offers it for installation. A
 * start hands the work to DownLoadThread on the application pool. That thread posts DOWN_UPDATE
 * progress and DOWN_OVER completion to mHandler, which updates a custom-view notification and,
 * when the download is done, cancels it and calls installApk. installApk launches the system
 * installer only if the file's package name and signatures match the running app. The notification
 * objects and the download flag are static and shared by every start.
 */
package cn.com.valvivan.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.R;

import java.io.File;
import java.util.Arrays;

public class DownService extends Service {
    private static final String TAG = "DownService";

    public static final String ACTION = "cn.com.valvivan.service.DownService";
    public static Context mContext = null;
    /**
     * The completion handler and installApk both read this path.
     */
    public static String apkFile =Constant.SAVE_PATH + "jishoudaiban.apk";

    /**
     * These are created in onStart before the download thread is submitted, so they are set before
     * any message from that thread arrives.
     */
    private static NotificationManager nm = null;
    private static Notification nn = null;
    private static RemoteViews nmview = null;

    // True while a download runs; DownLoadThread clears it when it ends
    static volatile boolean isDownloading = false;

    public static final int DOWN_UPDATE = 0;
    public static final int DOWN_OVER = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    nmview.setTextViewText(R.id.download_text, "机手代班正在下载中");
                    // msg.obj is shown as-is with a percent sign, so 42 becomes "42%".
                    nmview.setTextViewText(R.id.download_progress_text, msg.obj + "%");
                    nn.contentView = nmview;
                    // Notification id 0 is reused, so each update replaces the previous one and
                    // DOWN_OVER cancels the same id.
                    nm.notify(0, nn);
                    super.handleMessage(msg);
                    break;
                case DOWN_OVER:
                    nm.cancel(0);
                    File apkfile = new File(apkFile);
                    // Installs only if the file is present; installApk checks again.
                    if (apkfile.exists()) {
                        installApk();
                    }
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent i) {
        Log.v(TAG, "ServiceDemo onBind");
        return null;
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "ServiceDemo onCreate");
        super.onCreate();
        mContext = this;
    }

    @Override
    public void onDestroy() {
        // Pending progress and completion messages are dropped so none reach a destroyed service.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.v(TAG, "ServiceDemo onStart");
        super.onStart(intent, startId);

        // A start while a download runs is dropped, so two downloads never write the same file.
        if (isDownloading) {
            return;
        }
        // The flag is set before the thread starts, so a second start that arrives meanwhile is
        // ignored.
        isDownloading = true;
        nn = new Notification();
        nn.icon = R.drawable.icon_app;

        nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nmview = new RemoteViews(mContext.getPackageName(),
                R.layout.download_progress_state_view);
        nmview.setImageViewResource(R.id.download_progress_img,
                R.drawable.icon_app);

        // The url is read from AppCache, not from the intent.
        DownLoadThread mdownApkRunnable = new DownLoadThread(mHandler, (String) AppCache.getCache("newAppUrl"));
        DTApplication.getInstance().getPool().execute(mdownApkRunnable);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "ServiceDemo onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 安装apk
     */
    private void installApk() {
        File apkfile = new File(apkFile);
        if (!apkfile.exists()) {
            return;
        }
        // Any file that is not this app, signed with this app's certificates, is refused.
        if (!isSignedLikeThisApp(apkfile)) {
            Log.e(TAG, "apk package or signature does not match");
            return;
        }
        // NEW_TASK is needed because the activity is started from a service context.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        startActivity(intent);
        // The service stops once the installer is launched; a failed check leaves it running.
        stopSelf();
    }

    private boolean isSignedLikeThisApp(File apkfile) {
        try {
            PackageManager pm = getPackageManager();
            // The package name and signatures are read from the archive without installing it.
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so both the set and the order of
            // signatures must match.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the running app's package is not found, it counts as a mismatch.
            return false;
        }
    }

}
