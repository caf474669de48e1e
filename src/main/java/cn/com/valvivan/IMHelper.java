/*
 * Wraps the Easemob chat SDK. init must get a Context before any messaging. sendText builds a text
 * message for one user and sends it, reporting through the given callback. getMessages reads all
 * messages of the conversation with one user.
 */
package cn.com.valvivan;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.List;

/*
 * 描述：环信即时通讯
 */
public class IMHelper {

	private static IMHelper instance = new IMHelper();

	public static IMHelper getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChat.getInstance().init(context);
	}

	/**
	 * 发文字消息给 to
	 */
	public void sendText(String to, String text, EMCallBack callBack) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		// setReceipt sets the user the message is addressed to.
		message.setReceipt(to);
		EMChatManager.getInstance().sendMessage(message, callBack);
	}

	/**
	 * 和 username 的会话里的消息
	 */
	public List<EMMessage> getMessages(String username) {
		return EMChatManager.getInstance().getConversation(username).getAllMessages();
	}
}
