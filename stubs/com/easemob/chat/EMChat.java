// Stand-in for the EaseMob IM SDK (a remote chat service that can't run here): initialisation
// only.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static EMChat instance = new EMChat();
    private String appkey = "";

    public static EMChat getInstance() {
        return instance;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void init(Context context) {
    }
}
