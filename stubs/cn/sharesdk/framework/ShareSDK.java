// Stand-in for the ShareSDK framework: sharing goes through OnekeyShare's Android chooser, so
// initialisation has nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
