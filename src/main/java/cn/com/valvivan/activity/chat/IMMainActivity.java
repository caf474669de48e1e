/*
 * Customer service chat: shows the stored conversation with Constant.ADMIN as text lines and sends
 * typed text to it through IMHelper. After each successful send, the list is rebuilt from what
 * IMHelper returns for that conversation.
 */
package cn.com.valvivan.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.IMHelper;
import cn.com.valvivan.R;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.Arrays;

/**
 * 在线客服：给客服（Constant.ADMIN）发消息，列出和客服的会话
 */
public class IMMainActivity extends CoreActivity implements View.OnClickListener {
	private TextView tv_close;
	private TextView tv_send;
	private EditText et_content;
	private ListView lv_chat;
	/**
	 * Plain string rows, rebuilt from scratch by showMessages.
	 */
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_main);
		ViewUtil.autoFind(this);
		setClickViews(Arrays.asList(new View[] { tv_close, tv_send }), this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lv_chat.setAdapter(mAdapter);
		showMessages();
	}

	private void showMessages() {
		// Clearing first keeps each reload from duplicating lines.
		mAdapter.clear();
		for (EMMessage message : IMHelper.getInstance().getMessages(Constant.ADMIN)) {
			// Every message body is cast to TextMessageBody, so a non-text message in the
			// conversation throws ClassCastException. Every line gets the "我：" prefix, whoever
			// sent it.
			mAdapter.add("我：" + ((TextMessageBody) message.getBody()).getMessage());
		}
		// Scrolls to the last line; with no messages this passes -1.
		lv_chat.setSelection(mAdapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
			finish();
			break;
		case R.id.tv_send:
			String content = et_content.getText().toString().trim();
			// Blank or whitespace-only input sends nothing.
			if (CommUtil.isEmpty(content)) {
				return;
			}
			IMHelper.getInstance().sendText(Constant.ADMIN, content, new EMCallBack() {
				@Override
				public void onSuccess() {
					// The callback may not run on the UI thread, so view updates are posted with
					// runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							et_content.setText("");
							showMessages();
						}
					});
				}

				@Override
				public void onError(int code, final String error) {
					// On failure the typed text stays in the box, so it can be sent again.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.show("发送失败：" + error);
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			break;
		}
	}
}
