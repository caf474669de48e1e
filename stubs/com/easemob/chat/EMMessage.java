// Stand-in for the EaseMob IM SDK (see EMChat): a text message sent to a user.
package com.easemob.chat;

public class EMMessage {
    public enum Type {
        TXT
    }

    String to = "";
    private TextMessageBody body;

    /**
     * The type is ignored here; EaseMob's builds a message of that type.
     */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage();
    }

    public void addBody(TextMessageBody body) {
        this.body = body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public TextMessageBody getBody() {
        return body;
    }
}
