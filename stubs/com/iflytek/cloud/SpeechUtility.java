// Stand-in for the iFlytek speech SDK (a remote service that can't run here): only the
// initialisation call the app makes.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    /**
     * Params ignored here; iFlytek's reads the appid from them.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
