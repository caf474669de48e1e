/*
 * Home screen with a looping banner carousel, a count of nearby drivers and shortcuts to ordering,
 * the device list, nearby drivers, activities and a phone call. initBannerData must run before
 * init, since init builds one ImageView per entry of mDatas and one indicator dot per real banner.
 * The banner list is padded with a copy of the last banner in front and of the first at the end;
 * MyPageChangeListener jumps without animation from those copies to the matching real pages, and
 * loopPlay advances the pager every 4 seconds between onResume and onPause. The driver count is
 * fetched on creation and again on location changes while the fragment is visible.
 */
package cn.com.valvivan.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.adapter.MyPagerAdapter;
import cn.com.valvivan.activity.master.DevListActivity;
import cn.com.valvivan.activity.master.NearDriversActivity;
import cn.com.valvivan.activity.master.SubmitOrderActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.BannerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

public class HomeFragment extends CoreFragment implements View.OnClickListener {

	/**
	 * Single instance returned by getInstance, cleared in onDestroy and on the FragmentClear bus
	 * event.
	 */
	private static HomeFragment mInstance;

	public static Fragment getInstance() {
		if (mInstance == null)
			mInstance = new HomeFragment();
		return mInstance;
	}

	private Activity activity;

	private ImageView im_dev, im_activity;
	private ViewPager viewpager;
	private LinearLayout custom_space;
	private RelativeLayout rl_call, rl_long, rl_near, rl_temp;
	private TextView tv_num;
	private MyPagerAdapter adapter;

	private ArrayList<ImageView> mImageViewList;
	private List<BannerInfo> mDatas;
	private ArrayList<View> mViewList;
	/**
	 * Runs loopPlay on the main thread; onPause removes all of its callbacks, which stops the
	 * carousel while paused.
	 */
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		ViewUtil.autoFind(this, v);
		initBannerData();
		init(v);
		getDbNearlyDrivers();
		return v;
	}

	@Override
	public void onResume() {
		// Each resume schedules one loopPlay, which then reschedules itself; the removal in
		// onPause keeps repeated resumes from stacking several loops.
		mHandler.postDelayed(loopPlay, 4000);
		super.onResume();
	}

	/** 获取周边司机人数 **/
	private void getDbNearlyDrivers() {
		// A non-integer infos value is shown as 0. The progress dialog is dismissed only on
		// success, and a failure leaves the shown count unchanged.
		Api.fetch("getDbNearlyDrivers", new ParamBuild()
						.add("lat", SpUtil.get("lat"))
						.add("lon", SpUtil.get("lon"))
						.add("flag", "1").build(),
				new FetchListener() {
					@Override
					public void onSuccess(Message msg) {
						mCustomProgressDialog.dismiss();
						String num = ((JSONObject) msg.obj).optString("infos");
						if (!CommUtil.isInteger(num))
							num = "0";
						tv_num.setText(num);
					}

					@Override
					public void onFail(int resultCode, String message) {

					}
				});
	}

	/**
	 * Pads the banners for wrap-around: A,B,C becomes C,A,B,C,A, so the real pages sit at indices
	 * 1 to size-2; with no banners mDatas stays empty.
	 */
	private void initBannerData(){
		List<BannerInfo> mDatasTemp = new ArrayList<>();
		List<BannerInfo> mBannerInfos = CommUtil.getListByJson(SpUtil.get("banner_list"),BannerInfo.class);
		for (BannerInfo mBannerInfo:mBannerInfos) {
			mDatasTemp.add(mBannerInfo);
		}
		mDatas = new ArrayList<>();
		if(mDatasTemp.size() > 0){
			mDatas.add(mDatasTemp.get(mDatasTemp.size() - 1));
			mDatas.addAll(mDatasTemp);
			mDatas.add(mDatasTemp.get(0));
		}
	}

	@SuppressLint("InlinedApi")
	private void init(View view) {
		activity = getActivity();
		setClickViews(Arrays.asList(new View[] { rl_temp, rl_long, rl_near, im_dev, im_activity, rl_call }), this);

		mImageViewList = new ArrayList<>();
		mViewList = new ArrayList<>();
		// Dots are added only for indices 1 to size-2, so mViewList entry i-1 belongs to page i.
		for (int i = 0; i < mDatas.size(); i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViewList.add(imageView);
			// 本地小圆圈
			if (i > 0 && i < mDatas.size() - 1) {
				View v = new View(activity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
				layoutParams.setMargins(3, 0, 3, 0);
				v.setLayoutParams(layoutParams);
				v.setBackgroundResource(i == 0 ? R.drawable.dot_focused
						: R.drawable.dot_normal);

				custom_space.addView(v);
				mViewList.add(v);
			}
		}
		adapter = new MyPagerAdapter(mImageViewList, mDatas, activity);
		viewpager.setAdapter(adapter);
		// After the listener is attached, the pager is moved to index 1, the first real banner.
		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		// 设置位置
		viewpager.setCurrentItem(1);

		on("onLocationChanged", new Action1<Object>() {
			@Override
			public void call(Object event) {
				if(isVisible()){
					getDbNearlyDrivers();
				}
			}
		}).on("FragmentClear", new Action1<Object>() {
			@Override
			public void call(Object event) {
				mInstance = null;
			}
		});
	}

	@Override
	public void onPause() {
		mHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mInstance = null;
		super.onDestroy();

	}

	/**
	 * Moves one page ahead and reschedules itself 4000 ms later; reaching the trailing copy
	 * triggers the wrap in onPageSelected.
	 */
	Runnable loopPlay = new Runnable() {
		@Override
		public void run() {
			int position = viewpager.getCurrentItem();
			viewpager.setCurrentItem(position + 1);
			mHandler.postDelayed(loopPlay, 4000);
		}
	};

	// page选择监听器
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// 处理小圆圈的集合
			for (int i = 0; i < mViewList.size(); i++) {
				mViewList.get(i).setBackgroundResource(
						R.drawable.dot_normal);
			}
			// Landing on the leading copy at index 0 jumps to the last real page, size-2, and
			// landing on the trailing copy jumps to index 1; with 5 entries, index 4 wraps to 1
			// and index 0 to 3. The dot at position-1 is then focused for the final position.
			if (position == 0) {
				position = mDatas.size() - 2;
				viewpager.setCurrentItem(position, false);
			} else if (position == mDatas.size() - 1) {
				position = 1;
				viewpager.setCurrentItem(position, false);
			}

			mViewList.get(position - 1).setBackgroundResource(
					R.drawable.dot_focused);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}

	@Override
	public void onClick(View v) {
		// The temp and long rows open the same order screen and differ only in the type extra; ids
		// not listed here do nothing.
		switch (v.getId()) {
		case R.id.im_dev:
			Intent it = new Intent(activity, DevListActivity.class);
			it.putExtra("dev_category", "edit");
			activity.startActivity(it);
			break;
		case R.id.im_activity:
			post(MainActivity.class.getName(), ActivitysFragment.getInstance());
			break;
		case R.id.rl_temp:
			it = new Intent(activity, SubmitOrderActivity.class);
			it.putExtra("type", "temp");
			activity.startActivity(it);
			break;
		case R.id.rl_long:
			it = new Intent(activity, SubmitOrderActivity.class);
			it.putExtra("type", "long");
			activity.startActivity(it);
			break;
		case R.id.rl_near:
			startActivity(new Intent(activity, NearDriversActivity.class).putExtra("type","home"));
			break;
		case R.id.rl_call:
			CommUtil.askToCall(activity,"400-0000-000");
			break;
		}
	}
}
