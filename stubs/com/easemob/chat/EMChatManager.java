// Stand-in for the EaseMob IM SDK (see EMChat): sending a message. With no chat service here, a
// message sent is kept in its conversation on the device (the "easemob" preferences) and nothing
// is delivered or answered.
package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;

public class EMChatManager {
    private static EMChatManager instance = new EMChatManager();

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMConversation getConversation(String username) {
        return new EMConversation(EMChat.getInstance().context.getSharedPreferences("easemob", Context.MODE_PRIVATE), username);
    }

    /**
     * Calls onSuccess at once on the caller's thread; EaseMob's SDK sends asynchronously.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        getConversation(message.to).addMessage(message);
        callback.onSuccess();
    }
}
