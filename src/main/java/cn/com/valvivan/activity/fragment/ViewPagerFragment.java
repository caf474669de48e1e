/*
 * Shows a row of tabs above a ViewPager holding either four info forms or three order forms,
 * picked by the static isInfo flag that getInstance sets before the fragment is built.
 * onCreateView binds the views, then init wires the clicks, builds the pages with InitViewPager
 * and only then builds the tabs, because initTabs ends by highlighting a tab. Tapping a tab moves
 * the pager, and a page change restyles the tabs through selectedTabsByIndex, which stores
 * oldIndex so a rebuilt pager opens on the same page. The left and right buttons flip isInfo and
 * post a new instance under MainActivity's class name, and a "ClearFragment" event rebuilds the
 * pages with new empty forms.
 */
package cn.com.valvivan.activity.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.adapter.ViewPagerAdapter;
import cn.com.valvivan.activity.fragment.child.InfoFourFragment;
import cn.com.valvivan.activity.fragment.child.InfoOneFragment;
import cn.com.valvivan.activity.fragment.child.InfoThreeFragment;
import cn.com.valvivan.activity.fragment.child.InfoTwoFragment;
import cn.com.valvivan.activity.fragment.child.OrderOneFragment;
import cn.com.valvivan.activity.fragment.child.OrderThreeFragment;
import cn.com.valvivan.activity.fragment.child.OrderTwoFragment;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.EventBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.DpUtils;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ViewUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public class ViewPagerFragment extends CoreFragment implements View.OnClickListener {
	private ViewPager viewPager;
	private LinearLayout ll_tabs;
	private List<TextView> mTabTxtViews;
	private TextView tv_back, tv_lefttab, tv_righttab,tv_tipoff;
	/**
	 * Tab i names page i, so InfoTabs needs four entries to match the four info fragments and
	 * OrderTabs three to match the three order fragments.
	 */
	public String[] InfoTabs = { "设备/机主", "机手", "加油车", "修理厂/配件店" },
			OrderTabs = { "短单", "长单", "上门加油" };
	private List<Fragment> mfragments;
	private List<Fragment> mInfofragments;
	private List<Fragment> mOrderfragments;
	private String[] mTabs;
	private Activity context;
	private static Fragment mInstance;
	/**
	 * Static, so getInstance can set the mode before the new fragment exists; every instance reads
	 * the same flag.
	 */
	private static boolean isInfo=true;
	
	public static Fragment getInstance(boolean info) {
		isInfo=info;
		mInstance = new ViewPagerFragment();
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.afragment_info, container, false);
		ViewUtil.autoFind(this, v);
		init(v);
		return v;
	}

	private void init(View v) {
		context = getActivity();
		// tv_back, tv_lefttab, tv_righttab and tv_tipoff must already be set by ViewUtil.autoFind,
		// since they are passed here and styled in InitViewPager.
		setClickViews(Arrays.<View>asList(tv_back, tv_lefttab, tv_righttab,tv_tipoff), this);
		InitViewPager();
		initTabs();
		// Every "ClearFragment" event rebuilds only the pages, with fresh child instances; the
		// tabs and oldIndex stay as they are.
		on("ClearFragment", new Action1<Object>() {
			@Override
			public void call(Object t) {
				InitViewPager();
			}
		});
	}

	/**
	 * 初始化tabs
	 */
	private void initTabs() {
		// Each tab gets an equal share of the screen width, e.g. 1080 px / 4 info tabs = 270 px
		// each, or 360 px each for the 3 order tabs.
		mTabs = isInfo?InfoTabs:OrderTabs;
		mTabTxtViews = new ArrayList<TextView>();
		// Clears the old tab views so that calling this again does not add a second set.
		ll_tabs.removeAllViews();
		int width = CommUtil.getSrceenParams(context).widthPixels / mTabs.length;
		for (int i = 0; i < mTabs.length; i++) {
			// The index is copied to a final local so the click listener can use it to pick page
			// j.
			final int j = i;
			String tab = mTabs[i];
			TextView tv = new TextView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, DpUtils.dipToPx(40.0F));
			tv.setGravity(Gravity.CENTER);
			tv.setText(tab);
			tv.setLayoutParams(lp);
			tv.setTextColor(Color.parseColor("#333333"));
			ViewUtil.setMessage(tv, "0");
			ll_tabs.addView(tv);
			mTabTxtViews.add(tv);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("setCurrentItem", j + "");
					viewPager.setCurrentItem(j);
				}
			});
		}
		// Highlights the tab at oldIndex, the same page InitViewPager has already opened, so the
		// tabs match the pager.
		selectedTabsByIndex(oldIndex);
	}
	 /**
	  * Starts at 0 and is set each time a page is selected; it must stay below the tab count, or
	  * mTabTxtViews.get throws.
	  */
	 private int oldIndex = 0;
	/**
	 * 设置被选中的tabs效果
	 */
	private void selectedTabsByIndex(final int i) {
		oldIndex = i;
		// Resets every tab to grey on white before marking only tab i in orange.
		for (TextView tv : mTabTxtViews) {
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundColor(Color.WHITE);
		}
		mTabTxtViews.get(i).setTextColor(Color.parseColor("#ff6600"));
		mTabTxtViews.get(i).setBackgroundResource(R.drawable.index_shape);

	}

	private void InitViewPager() {
		// Builds a new list of child instances each time, so a rebuild after a submit gives empty
		// forms, and styles the two switch buttons to show the active mode.
		if(isInfo){
			mInfofragments = new ArrayList<Fragment>();
			mInfofragments.add(InfoOneFragment.getInstance());
			mInfofragments.add(InfoTwoFragment.getInstance());
			mInfofragments.add(InfoThreeFragment.getInstance());
			mInfofragments.add(InfoFourFragment.getInstance());
			tv_righttab.setBackgroundResource(R.drawable.tab_bg_righton);
			tv_righttab.setTextColor(Color.parseColor("#ffffff"));
			tv_lefttab.setBackgroundResource(R.drawable.tab_bg);
			tv_lefttab.setTextColor(Color.parseColor("#ff7200"));
		}else{
			mOrderfragments = new ArrayList<Fragment>();
			mOrderfragments.add(OrderOneFragment.getInstance());
			mOrderfragments.add(OrderTwoFragment.getInstance());
			mOrderfragments.add(OrderThreeFragment.getInstance());
			tv_lefttab.setBackgroundResource(R.drawable.tab_bg_lefton);
			tv_righttab.setBackgroundResource(R.drawable.tab_bg);
			tv_righttab.setTextColor(Color.parseColor("#ff7200"));
			tv_lefttab.setTextColor(Color.parseColor("#ffffff"));
		}
		// Only the list for the current mode is built here; the list for the other mode may be
		// null, so the check below guards the adapter setup.
		mfragments=isInfo?mInfofragments:mOrderfragments;

		if (mfragments != null && mfragments.size() > 0) {
			// Uses the child fragment manager because the pages sit inside this fragment; after a
			// new adapter is set, the listener is added again and the pager goes back to oldIndex.
			viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mfragments));
			viewPager.setCurrentItem(oldIndex);
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only page selection matters: it keeps the highlighted tab in step with swipes.
			selectedTabsByIndex(position);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the static reference that getInstance set.
		mInstance = null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				post(MainActivity.class.getName(),"showMainPage");//向MainActivity发送消息"showMainPage"
				break;
			case R.id.tv_lefttab:
				// Acts only when the mode really changes, so tapping the side that is already
				// active does nothing; a new instance built by getInstance(isInfo) is posted, and
				// that call also replaces mInstance.
				if(!isInfo){
					isInfo=true;
					tv_righttab.setBackgroundResource(R.drawable.tab_bg_righton);
					tv_righttab.setTextColor(Color.parseColor("#ffffff"));
					tv_lefttab.setBackgroundResource(R.drawable.tab_bg);
					tv_lefttab.setTextColor(Color.parseColor("#ff7200"));
					post(MainActivity.class.getName(),getInstance(isInfo));//发给MainActivity的handler，刷新页面
				}
				break;
			case R.id.tv_righttab:
				if(isInfo){
					isInfo=false;
					tv_lefttab.setBackgroundResource(R.drawable.tab_bg_lefton);
					tv_righttab.setBackgroundResource(R.drawable.tab_bg);
					tv_righttab.setTextColor(Color.parseColor("#ff7200"));
					tv_lefttab.setTextColor(Color.parseColor("#ffffff"));
					post(MainActivity.class.getName(),getInstance(isInfo));//根据handler，更换fragment
				}
				break;
			case R.id.tv_tipoff:
				// Logs an analytics event tagged with the stored member id, then posts
				// "showMainPage" and after it a ShareFragment instance, in that order.
				MobclickAgent.onEvent(context, "zhongbaoshare", new EventBuild().add("zhongbao",SpUtil.get("memberid")).build());
				post(MainActivity.class.getName(),"showMainPage");//向MainActivity分发事件"showMainPage"
				post(MainActivity.class.getName(),ShareFragment.getInstance());//向MainActivity分发事件
				break;	
			default:
				break;
		}
	}
}
