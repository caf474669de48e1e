/*
 * Watches the SMS content provider. On each change it reads the newest message from the last ten
 * minutes, and if that body contains a fixed keyword, it writes the first four-digit run into the
 * given EditText on the UI thread. The observer must be registered with a ContentResolver before
 * onChange fires, and the Handler passed in decides which thread onChange runs on.
 */
package cn.com.valvivan.base.receiver;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {

	private EditText et_code;

	private String code = "";

	private Activity activity;

	private Uri SMS_INBOX = Uri.parse("content://sms/");

	public SmsObserver(Activity activity, EditText et_code, Handler handler) {
		super(handler);
		this.et_code = et_code;
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// A SecurityException, such as the one thrown without permission to read SMS, is
		// swallowed, and the change is then ignored.
		try {
			getSmsFromPhone();
		} catch (SecurityException se) {

		}
	}

	public void getSmsFromPhone() {
		ContentResolver cr = activity.getContentResolver();
		String[] projection = new String[]{"body", "address", "person"};
		// 只查询最近10分钟内的短信
		String where = " date >  "
				+ (System.currentTimeMillis() - 10 * 60 * 1000);
		// Sorted newest first, so the single moveToNext below sees only the latest message in the
		// window.
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur)
			return;
		try {
			if (cur.moveToNext()) {
				String body = cur.getString(cur.getColumnIndex("body"));
				if (body != null && body.contains("机手代班")) {
					Pattern pattern = Pattern.compile("[0-9]{4}");
					Matcher matcher = pattern.matcher(body);
					if (matcher.find()) {
						// [0-9]{4} matches exactly four digits, so substring(0, 4) returns the
						// match as is; "code 123456" yields "1234".
						code = matcher.group().substring(0, 4);
						// 在主线程中更新输入框
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								et_code.setText(code);
							}
						});
					}
				}
			}
		} finally {
			// Closed in finally so that the cursor is released even if reading the row throws.
			cur.close();
		}
	}
}
