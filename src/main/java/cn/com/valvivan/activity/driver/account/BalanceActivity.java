/*
 * Shows the stored "balance" value with a 元 suffix and closes on tv_close; no request is made, so
 * the figure is whatever was last saved.
 */
package cn.com.valvivan.activity.driver.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ViewUtil;

/**
 * 我的余额（"我的"页取财务信息时存下的 balance）
 */
public class BalanceActivity extends CoreActivity {
	private TextView tv_close;
	private TextView tv_balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		ViewUtil.autoFind(this);
		tv_balance.setText(SpUtil.get("balance") + "元");
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
