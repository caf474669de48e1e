/*
 * Shows the signed-in member's order history as a paged list with pull-to-refresh. onCreate binds
 * the views and asks for page 1. The list's refresh listener resets to page 1 and turns the cache
 * off, and load-more advances the page counter; both then call getData. getData sends the session
 * fields, the page number and a page size of 10, signed with an MD5 digest, and its success
 * callback either replaces or appends rows depending on whether the page is 1. Failures go through
 * handNoData, which stops the list's loading indicators and disables further paging.
 */
package cn.com.valvivan.activity.master;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.adapter.OrderAdapter;
import cn.com.valvivan.base.ActivityCore;
import cn.com.valvivan.base.Ajax;
import cn.com.valvivan.base.AjaxListener;
import cn.com.valvivan.base.util.CommUtil;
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

public class HistoryOrderActivity extends ActivityCore {

	// Views are bound by field name through ViewUtil.autoFind
	private TextView tv_back;
	private LinearLayout ll_no_order;
	private XListView listView;

	private List<OrderInfo> mOrderInfos;
	private OrderAdapter mOrderAdapter;
	/**
	 * 1-based page index sent as "begin"; the response callbacks compare it with 1 to choose
	 * between replacing and appending, so it must be updated before getData is called.
	 */
	private int begin = 1;
	/**
	 * Passed to Ajax.isCheckCache on each request; it starts true so the first load may use the
	 * cache, and once a pull-to-refresh sets it false it stays false for every later request.
	 */
	private boolean isCheckCache = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_order);
		ViewUtil.autoFind(this);
		initView();
		getData();
	}

	private void initView() {
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mOrderAdapter = new OrderAdapter(this);
		listView.setAdapter(mOrderAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime(CommUtil.getDate());
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isCheckCache = false;
				begin = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				// The page advances before the request, e.g. after page 1 a load-more asks for
				// begin=2 and its rows are appended.
				begin++;
				getData();
			}
		});
	}

	private void getData() {
		mOrderInfos = new ArrayList<OrderInfo>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", "history"));
		params.add(new BasicNameValuePair("usersession", SPUtil.getData("session")));
		params.add(new BasicNameValuePair("memberid", SPUtil.getData("memberid")));
		params.add(new BasicNameValuePair("role", SPUtil.getData("role")));
		params.add(new BasicNameValuePair("begin", ""+begin));
		params.add(new BasicNameValuePair("count", "10"));
		// The digest covers only the six params added so far, so any new request param must be
		// added above this line to be signed.
		String chdata = MD5Tools.GetMD5(params);
		params.add(new BasicNameValuePair("chdata", chdata));
		Ajax ajax = new Ajax(HistoryOrderActivity.this, Constant.getFetchUrl("getDbUserOrderList"),	params, new AjaxListener() {
			
			@Override
			public void onSuccess(Message msg) {
				JSONObject obj = (JSONObject) msg.obj;
				String order_list = obj.optString("order_list");
				mOrderInfos = CommUtil.getListByJson(order_list, OrderInfo.class);
				// Page 1, from the first load or a refresh, replaces the adapter contents; later
				// pages append to them.
				if (begin == 1) {
					mOrderAdapter.setBeans(mOrderInfos);
				}else {
					mOrderAdapter.addBeans(mOrderInfos);
				}
				listView.stopLoadMore();
				listView.stopRefresh();
				
				// A page shorter than the requested 10 rows means the server has nothing more,
				// e.g. 7 rows switches off load-more.
				if (mOrderInfos.size() < 10) {
					listView.setNoMoreData();
				}
			}
			
			@Override
			public void onFail(Message msg) {
				handNoData();
			}
			
			@Override
			public void onOther(int resultCode, String message) {
				ToastUtils.show(message);
				handNoData();
			}
		});
		ajax.isCheckCache(isCheckCache);
		ajax.runInBackground();
	}
	
	private void handNoData() {
		// On page 1 a failed request clears the list rather than leaving stale rows, before the
		// emptiness check.
		if (begin == 1) {
			mOrderAdapter.setBeans(null);
		}
		// The empty view appears only when the adapter holds nothing, so a failure on a later page
		// keeps the earlier rows and leaves the view hidden.
		if (mOrderAdapter.getCount() == 0) {
			ll_no_order.setVisibility(View.VISIBLE);
		}
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setNoMoreData();
	}
}
