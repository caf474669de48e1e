/*
 * A title-less loading dialog that by default cannot be closed by touching outside. It can be
 * switched to a cancelable download-progress mode.
 */
package cn.com.valvivan.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import cn.com.valvivan.R;

/**
 * 加载中对话框
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
		// Back-key cancelling is left at the Dialog default; only an outside touch is blocked.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 可以取消的下载中对话框
	 */
	public void showCancelDialog() {
		((TextView) findViewById(R.id.tv_progress)).setText("正在下载新版本...");
		// Both cancel paths are turned on here, so the user can dismiss a download dialog; the
		// change persists for later show() calls on this instance.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		show();
	}
}
