/*
 * Screen that shows the app version, read from this package's own PackageInfo, with a close label
 * that finishes the activity.
 */
package cn.com.valvivan.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.util.ViewUtil;

/**
 * 关于我们：应用名和版本
 */
public class AboutUsActivity extends CoreActivity {
	private TextView tv_close;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		// Binds tv_close and tv_version by matching field names to view ids, so it has to run
		// after setContentView.
		ViewUtil.autoFind(this);
		try {
			tv_version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the error is only logged and the version text keeps
			// whatever the layout set.
			e.printStackTrace();
		}
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
