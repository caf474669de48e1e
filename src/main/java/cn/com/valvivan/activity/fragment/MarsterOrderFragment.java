/*
 * Shows orders across tabs, one per DataServer.mMasterTabs entry. Each tab is a ViewPager page
 * with its own XListView, OrderAdapter and empty-state layout, kept in parallel lists at the same
 * index. oldIndex (the selected tab) and begin (the page cursor) are shared by all tabs. getData
 * reads both, copies them into finals for its callbacks, and sends the order_state that
 * DataServer.mMasterOrder_states holds at that index. Selecting a tab, by a click or a swipe,
 * highlights it, moves the pager, resets begin to 1 and fetches with the cache allowed. onResume
 * and onHiddenChanged also fetch for the current tab and page.
 */
package cn.com.valvivan.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.adapter.MyViewPagerAdapter;
import cn.com.valvivan.activity.adapter.OrderAdapter;
import cn.com.valvivan.activity.master.HistoryOrderActivity;
import cn.com.valvivan.base.Ajax;
import cn.com.valvivan.base.AjaxListener;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.DpUtils;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.SPUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.OrderInfo;
import cn.com.valvivan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MarsterOrderFragment extends Fragment {

	private ViewPager viewPager;
	private LinearLayout ll_tabs;
	private TextView tv_history;
	private List<TextView> mTabTxtViews;
	private List<LinearLayout> mNoOrderLinearLayouts;
	private HorizontalScrollView  hs_tab;
	private ArrayList<View> views;
	private static MarsterOrderFragment mInstance;
	private Activity context;
	/**
	 * The display width in pixels. Tab widths and tab-strip scroll offsets are fractions of it.
	 */
	private int screenWidth;
	private int width;
	/**
	 * -1 means that no tab has been highlighted yet. selectedTabsByIndex then skips
	 * un-highlighting, and getData treats it as tab 0.
	 */
	private int oldIndex = -1;
	/**
	 * One page cursor shared by all tabs. A tab switch resets it, so a load-more always continues
	 * the selected tab.
	 */
	private int begin = 1;
	/**
	 * A single flag shared by all tabs; getData hands it to the request and then resets it to
	 * false, so only a tab switch (selectedTabsByIndex) may answer from the cache.
	 */
	private boolean isCheckCache = false;

	/**
	 * Filled in the same loop as mXListViews and mNoOrderLinearLayouts, so index i in each list
	 * belongs to the same page and to tab i.
	 */
	private List<OrderAdapter> mOrderAdapters;
	private List<XListView> mXListViews;
	/**
	 * Reassigned by each request and by each reply, so it holds only the latest page received.
	 */
	private List<OrderInfo> mOrderInfos;

	public static Fragment getInstance() {
		if (mInstance == null)
			mInstance = new MarsterOrderFragment();
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order_master, container, false);
		ViewUtil.autoFind(this, v);
		// In init, initTabs already fetches tab 0 through selectedTabsByIndex(0). init's own
		// getData then follows with the cache flag already reset to false.
		init(v);
		return v;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The fragment refetches the current tab and page on every show or hide change, without
		// resetting begin.
		getData();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}
	
	private void getData() {
		mOrderInfos = new ArrayList<OrderInfo>();
		// Maps the initial -1 to 0, so the order_state lookup and the list indices stay in range.
		oldIndex = oldIndex >= 0 ? oldIndex : 0;
		// The tab and page this request is for; its answer goes to them even after a tab switch.
		final int index = oldIndex;
		final int page = begin;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("order_state", DataServer.mMasterOrder_states[oldIndex]));
		params.add(new BasicNameValuePair("usersession", SPUtil.getData("session")));
		params.add(new BasicNameValuePair("memberid", SPUtil.getData("memberid")));
		params.add(new BasicNameValuePair("role", SPUtil.getData("role")));
		params.add(new BasicNameValuePair("begin", begin + ""));
		params.add(new BasicNameValuePair("count", 10 + ""));
		String strMD5 = MD5Tools.GetMD5(params);
		params.add(new BasicNameValuePair("chdata", strMD5));
		Ajax ajax = new Ajax(context, Constant.getFetchUrl("getDbUserOrderList"), params, new AjaxListener() {

			@Override
			public void onSuccess(Message msg) {
				String order_list = ((JSONObject) msg.obj).optString("order_list");
				mOrderInfos = CommUtil.getListByJson(order_list, OrderInfo.class);
				if (page == 1) {
					mNoOrderLinearLayouts.get(index).setVisibility(mOrderInfos.size() == 0 ? View.VISIBLE : View.GONE);
					mOrderAdapters.get(index).setBeans(mOrderInfos);
				} else
					mOrderAdapters.get(index).addBeans(mOrderInfos);
				mXListViews.get(index).stopLoadMore();
				mXListViews.get(index).stopRefresh();
				// For example, a reply of 3 orders on page 2 marks that tab's list as having no
				// more data.
				if (mOrderInfos.size() < 10) {
					mXListViews.get(index).setNoMoreData();
				}
			}

			@Override
			public void onFail(Message msg) {
				handNoData(index, page);
			}

			@Override
			public void onOther(int resultCode, String message) {
				ToastUtils.show(message);
				handNoData(index, page);
			}

		});
		ajax.isCheckCache(isCheckCache);
		isCheckCache = false;
		ajax.runInBackground();
	}
	
	private void handNoData(int index, int page) {
		// The tab and page of the request. The page-1 clear comes before the emptiness check, so
		// a failed refresh shows the notice.
		if (page == 1)
			mOrderAdapters.get(index).setBeans(null);
		if (mOrderAdapters.get(index).getCount() == 0)
			mNoOrderLinearLayouts.get(index).setVisibility(View.VISIBLE);
		mXListViews.get(index).stopLoadMore();
		mXListViews.get(index).stopRefresh();
		mXListViews.get(index).setNoMoreData();
	}

	private void init(View v) {
		context = getActivity();
		// Read once here. Tabs laid out later keep these widths even if the display changes.
		screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		InitViewPager();
		initTabs();
		getData();
	}

	@SuppressLint("InlinedApi")
	private void InitViewPager() {
		
		views = new ArrayList<View>();
		mOrderAdapters = new ArrayList<OrderAdapter>();
		mNoOrderLinearLayouts = new ArrayList<LinearLayout>();
		mXListViews = new ArrayList<XListView>();

		for (int i = 0; i < DataServer.mMasterTabs.length; i++) {
			// Every tab inflates its own copy of the page layout, so the list and the empty-state
			// view for one tab never belong to another.
			View v = LayoutInflater.from(context).inflate(R.layout.order_page_item, null);
			XListView mXListView = (XListView) v.findViewById(R.id.listView);
			LinearLayout ll_no_order = (LinearLayout) v.findViewById(R.id.ll_no_order);
			OrderAdapter adapter = new OrderAdapter(context);
			mXListView.setAdapter(adapter);
			mOrderAdapters.add(adapter);
			mNoOrderLinearLayouts.add(ll_no_order);
			views.add(v);

			mXListView.setPullLoadEnable(true);
			mXListView.setPullRefreshEnable(true);
			mXListView.setRefreshTime(CommUtil.getDate());
			// Every tab's listener changes the shared begin and fetches for oldIndex. That is the
			// selected tab, which is the visible page once a swipe has gone through
			// onPageSelected.
			mXListView.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					isCheckCache = false;
					begin = 1;
					getData();
				}

				@Override
				public void onLoadMore() {
					begin++;
					getData();
				}
			});
			
			

			mXListViews.add(mXListView);

		}
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so that call selects nothing. Tab 0 is
		// highlighted later by initTabs.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		
	}

	private void initTabs() {
		mTabTxtViews = new ArrayList<TextView>();
		// Each tab is a fifth of the screen, so five tabs fill the width. Any more scroll inside
		// hs_tab.
		width = screenWidth / 5;
		for (int i = 0; i < DataServer.mMasterTabs.length; i++) {
			final int index = i;
			String tab = DataServer.mMasterTabs[i];
			TextView tv = new TextView(context);
			// Each tab is 40 dp high, converted to pixels for the layout params.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, DpUtils.dipToPx(context, 40));
			tv.setGravity(Gravity.CENTER);
			tv.setText(tab);
			tv.setLayoutParams(lp);
			tv.setTextColor(Color.parseColor("#333333"));
			ll_tabs.addView(tv);
			mTabTxtViews.add(tv);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedTabsByIndex(index);	
				}
			});
			
		}
		// Highlights the first tab and sends its first request with the cache allowed.
		selectedTabsByIndex(0);
		tv_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, HistoryOrderActivity.class);
				context.startActivity(it);
			}
		});
	}

	
	private void selectedTabsByIndex(int i) {
		// Scrolls so that the tab before i sits at the left edge. For example, with a width of
		// 1080 and i = 3, the target is 1080 × 2 / 5 = 432, the start of tab 2. For i = 0 the
		// target is −216, which HorizontalScrollView clamps to 0.
		hs_tab.smoothScrollTo((screenWidth * (i - 1)) / 5, 0);
		if (oldIndex != -1) {
			mTabTxtViews.get(oldIndex).setTextColor(Color.parseColor("#333333"));
			mTabTxtViews.get(oldIndex).setBackgroundColor(Color.WHITE);
		}
		mTabTxtViews.get(i).setTextColor(Color.parseColor("#ff6600"));
		mTabTxtViews.get(i).setBackgroundResource(R.drawable.index_shape);
		// oldIndex is updated before the pager moves. A nested onPageSelected call for this same i
		// then un-highlights and re-highlights the same tab and fetches the same state.
		oldIndex = i;
		viewPager.setCurrentItem(i);
		begin = 1;
		// Lets this tab-switch request be served from the cache. getData clears the flag once it
		// has handed it to the request.
		isCheckCache  = true;
		getData();
	}
	
	/**
	 * Forwards a swiped-to page to selectedTabsByIndex, so a swipe highlights and fetches just as
	 * a tab click does. The other two callbacks do nothing.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
					
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			selectedTabsByIndex(position);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared instance so that the next getInstance builds a fresh fragment.
		mInstance = null;
	}
}
