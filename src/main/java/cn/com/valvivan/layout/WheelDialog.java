/*
 * Shows one scrolling wheel per column and hands back the chosen value of each column when
 * confirmed. Callers chain builder with the title and columns, optionally setTips and a listener,
 * then show the dialog. An option "value#note" is displayed with a space in place of "#" but
 * returned as only "value", and an empty column returns "".
 */
package cn.com.valvivan.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择框：每列一个滚轮，确定后按列交回选中的值（"值#说明" 交回 "#" 前的部分）
 */
public class WheelDialog extends Dialog implements View.OnClickListener {

	/**
	 * Receives one string per column, in column order.
	 */
	public interface onDataPicListener {
		void onDataPic(String[] arr);
	}

	private TextView tv_title, tv_ok, tv_cancel;
	private LinearLayout ll_tips, ll_wheels;
	private List<List<String>> mData;
	private List<NumberPicker> mPickers = new ArrayList<NumberPicker>();
	private onDataPicListener mListener;

	public WheelDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_wheel);
		ViewUtil.autoFind(this, getWindow().getDecorView());
		tv_ok.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	/**
	 * @param title 标题，"#" 后的部分不显示
	 * @param data  每列的选项
	 */
	public WheelDialog builder(String title, List<List<String>> data) {
		// Only the part before the first "#" is shown, so "Size#tons" displays "Size".
		tv_title.setText(title.split("#")[0]);
		mData = data;
		// mPickers is filled in the same order as data, so index i of each refers to the same
		// column when onClick reads them.
		for (List<String> column : data) {
			NumberPicker picker = new NumberPicker(getContext());
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			// An empty column gets no displayed values and keeps max 0, so its wheel shows a
			// single blank slot.
			if (column.size() > 0) {
				String[] shown = new String[column.size()];
				for (int i = 0; i < shown.length; i++) {
					// "20#tons" is displayed as "20 tons", while onClick returns "20".
					shown[i] = column.get(i).replace("#", " ");
				}
				// Displayed values are set while max is still 0, and max then limits the wheel to
				// indexes 0 to n-1.
				picker.setDisplayedValues(shown);
				picker.setMaxValue(shown.length - 1);
			}
			picker.setMinValue(0);
			picker.setWrapSelectorWheel(false);
			// Zero width with weight 1 gives every wheel an equal share, the same layout setTips
			// uses, so each tip lines up over its wheel.
			ll_wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			mPickers.add(picker);
		}
		return this;
	}

	/**
	 * 每列上方的说明
	 */
	public WheelDialog setTips(String... tips) {
		// Tips are matched to wheels only by position, so pass one per column in the same order.
		ll_tips.setVisibility(View.VISIBLE);
		for (String tip : tips) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(tip);
			ll_tips.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return this;
	}

	public WheelDialog setonDataPicListener(onDataPicListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Dismisses on either button first, so cancel only closes the dialog.
		dismiss();
		if (v == tv_ok && mListener != null) {
			String[] arr = new String[mPickers.size()];
			for (int i = 0; i < arr.length; i++) {
				List<String> column = mData.get(i);
				// getValue is the selected index, so "5#tons" picked at index 2 makes arr[i] "5".
				arr[i] = column.isEmpty() ? "" : column.get(mPickers.get(i).getValue()).split("#")[0];
			}
			mListener.onDataPic(arr);
		}
	}
}
