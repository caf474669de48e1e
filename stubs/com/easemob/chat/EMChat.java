// Stand-in for the EaseMob IM SDK (a remote chat service that can't run here): initialisation;
// the context it is given keeps the conversations (EMChatManager) on the device.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static EMChat instance = new EMChat();
    Context context;

    public static EMChat getInstance() {
        return instance;
    }

    /**
     * The key is ignored here; EaseMob's SDK uses it.
     */
    public void setAppkey(String appkey) {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
