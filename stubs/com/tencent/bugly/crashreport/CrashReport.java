// Stand-in for the Bugly crash-report SDK (its real aar contacts its outside host at init):
// only the member the app calls, and it reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "stand-in: crash reporting is off (" + appId + ")");
    }
}
