package cn.com.valvivan;

import android.content.Context;

import com.easemob.chat.EMChat;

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
}
