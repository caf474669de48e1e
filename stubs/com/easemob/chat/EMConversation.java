// Stand-in for the EaseMob IM SDK (see EMChat): the messages with one user, kept on the device.
package com.easemob.chat;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EMConversation {
    private final SharedPreferences store;
    private final String username;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(SharedPreferences store, String username) {
        this.store = store;
        this.username = username;
        try {
            JSONArray saved = new JSONArray(store.getString(username, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                // Saved texts come back as sent text messages, since only body text is stored; the
                // EaseMob SDK keeps each message's type and direction.
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.setReceipt(username);
                message.addBody(new TextMessageBody(saved.getString(i)));
                messages.add(message);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    void addMessage(EMMessage message) {
        messages.add(message);
        JSONArray saved = new JSONArray();
        for (EMMessage m : messages) {
            saved.put(m.getBody().getMessage());
        }
        store.edit().putString(username, saved.toString()).commit();
    }
}
