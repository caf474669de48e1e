/*
 * Lists the user's orders from getDbUserOrderList, ten per page, in one XListView with an
 * empty-state layout. getInstance keeps one shared instance in a static field, and onDestroy
 * clears that field. onCreateView binds the views and calls init, then reSet builds the adapter,
 * sets up the pull listeners and sends the first request. The fields begin and isCheckCache are
 * read by every getData call. A refresh, or any show or hide change, resets begin to 1, while a
 * load-more increments it.
 */
package cn.com.valvivan.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.adapter.OrderAdapter;
import cn.com.valvivan.activity.master.HistoryOrderActivity;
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

public class DriverOrderFragment extends Fragment {

	private XListView listView;
	private TextView tv_history;
	/**
	 * Created lazily by getInstance and cleared in onDestroy, so the next getInstance after a
	 * destroy builds a fresh fragment.
	 */
	private static DriverOrderFragment mInstance;
	private Activity context;
	private OrderAdapter mOrderAdapter;
	private List<OrderInfo> mOrderInfos;
	private LinearLayout ll_no_order;

	private int begin = 1;
	/**
	 * Passed to every request. It starts true and only a pull-to-refresh sets it to false. Nothing
	 * sets it back, so every later request, including load-more and show or hide reloads, is sent
	 * with false.
	 */
	private boolean isCheckCache = true;

	public static Fragment getInstance() {
		if (null == mInstance) {
			mInstance = new DriverOrderFragment();
		}
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order_driver, container, false);
		ViewUtil.autoFind(this, v);
		init(v);
		return v;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads the first page on every show or hide change.
		begin = 1;
		getData();
	}

	private void getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("order_state", ""));
		params.add(new BasicNameValuePair("usersession", SPUtil.getData("session")));
		params.add(new BasicNameValuePair("memberid", SPUtil.getData("memberid")));
		params.add(new BasicNameValuePair("role", SPUtil.getData("role")));
		params.add(new BasicNameValuePair("begin", begin + ""));
		params.add(new BasicNameValuePair("count", 10 + ""));
		// The MD5 covers the six parameters added above. "chdata" is appended after it is
		// computed.
		String strMD5 = MD5Tools.GetMD5(params);
		params.add(new BasicNameValuePair("chdata", strMD5));
		Ajax ajax = new Ajax(context, Constant.getFetchUrl("getDbUserOrderList"), params, new AjaxListener() {

			@Override
			public void onSuccess(Message msg) {
				// The "order_list" field of the JSON reply is turned into OrderInfo beans.
				String order_list = ((JSONObject) msg.obj).optString("order_list");
				mOrderInfos = CommUtil.getListByJson(order_list, OrderInfo.class);
				if (begin == 1) {
					mOrderAdapter.setBeans(mOrderInfos);
					// The empty-state view shows only when page 1 came back empty.
					ll_no_order.setVisibility(mOrderInfos.size() == 0 ? View.VISIBLE : View.GONE);
				} else
					mOrderAdapter.addBeans(mOrderInfos);
				listView.stopLoadMore();
				listView.stopRefresh();
				// Fewer than 10 items means the last page was reached. For example, 4 items on
				// page 2 marks the list as having no more data.
				if (mOrderInfos.size() < 10) {
					listView.setNoMoreData();
				}
			}

			@Override
			public void onFail(Message msg) {
				// A failed request and an error result share handNoData. The error result also
				// shows its message as a toast first.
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
		// The page-1 clear comes first, so a failed refresh over existing items shows the empty
		// view.
		if (begin == 1)
			mOrderAdapter.setBeans(null);
		if (mOrderAdapter.getCount() == 0)
			ll_no_order.setVisibility(View.VISIBLE);
		listView.stopLoadMore();
		listView.stopRefresh();
		// Paging stops after any failure, on any page.
		listView.setNoMoreData();
	}

	private void init(View v) {
		// The host activity is stored before reSet, because the adapter and each request use it.
		context = getActivity();
		tv_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, HistoryOrderActivity.class);
				context.startActivity(it);
			}
		});
		// Each onCreateView builds a new adapter and fetches again, because the list view itself
		// is newly inflated.
		reSet();
	}

	private void reSet() {
		mOrderAdapter = new OrderAdapter(context);
		listView.setAdapter(mOrderAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime(CommUtil.getDate());
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A manual refresh asks for the request to skip the cache.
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
		// This first request uses begin as it stands, which is 1 on a new instance.
		getData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared instance so that getInstance does not return a destroyed fragment.
		mInstance = null;
	}
}
