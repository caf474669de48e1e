/*
 * Shows a driver's verification status read from Intent extras. With type "apply" it shows the
 * operating certificate state from "state"; otherwise it shows the identity approval from the
 * DriverInfo.
 */
package cn.com.valvivan.activity.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.DriverInfo;

/**
 * 认证状态：type "auth" 身份认证（mDriverInfo 的 approval），type "apply" 操作证（state）
 */
public class AuthInfoActivity extends CoreActivity {
	private TextView tv_close;
	private TextView tv_title;
	private TextView tv_name;
	private TextView tv_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authinfo);
		ViewUtil.autoFind(this);
		// The "mDriverInfo" extra is required; without it the name lookup throws
		// NullPointerException.
		DriverInfo mDriverInfo = (DriverInfo) getIntent().getSerializableExtra("mDriverInfo");
		tv_name.setText(mDriverInfo.getName());
		if ("apply".equals(getIntent().getStringExtra("type"))) {
			tv_title.setText("操作证");
			String state = getIntent().getStringExtra("state");
			// State "2" means certified and "3" under review; any other value, null included,
			// shows not certified.
			if ("2".equals(state)) {
				tv_state.setText("操作证已认证");
			} else if ("3".equals(state)) {
				tv_state.setText("操作证审核中");
			} else {
				tv_state.setText("操作证未认证");
			}
		} else {
			// 只有待审核（"1"）和已认证（"2"）会打开这里
			tv_title.setText("身份认证");
			// Approval "2" reads as verified; every other value is shown as pending.
			tv_state.setText("2".equals(mDriverInfo.getApproval()) ? "身份已认证" : "身份待审核");
		}
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
