/*
 * Shows a yes/no confirmation with a title and an optional message under it. The constructor
 * inflates the layout, fills the text views and gives both buttons a listener that only closes the
 * dialog. Callers can swap in their own handler afterwards, and passing null brings back the
 * closing behaviour.
 */
package cn.com.valvivan.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.util.ViewUtil;

/**
 * 确认框：标题、可选的说明，确定/取消；没设监听的按钮只关闭对话框
 */
public class ConfigDialog extends Dialog {
	private TextView tv_title, tv_content, tv_yes, tv_no;

	public ConfigDialog(Context context, String title) {
		this(context, title, "");
	}

	public ConfigDialog(Context context, String title, String content) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_config);
		// The four TextView fields are never assigned in this class and are used right after, so
		// this call must fill them and must follow setContentView.
		ViewUtil.autoFind(this, getWindow().getDecorView());
		tv_title.setText(title);
		tv_content.setText(content);
		// An empty message hides the view; a null one would throw here, which is why the
		// one-argument constructor passes "".
		tv_content.setVisibility(content.length() == 0 ? View.GONE : View.VISIBLE);
		// dismissListener is a field initializer, so it already runs before this constructor body
		// and is non-null here.
		setYesListener(null);
		setNoListener(null);
	}

	/**
	 * A custom listener replaces the closing behaviour, so it must call dismiss() itself if the
	 * dialog should close.
	 */
	public void setYesListener(View.OnClickListener listener) {
		tv_yes.setOnClickListener(listener != null ? listener : dismissListener);
	}

	public void setNoListener(View.OnClickListener listener) {
		tv_no.setOnClickListener(listener != null ? listener : dismissListener);
	}

	private final View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
