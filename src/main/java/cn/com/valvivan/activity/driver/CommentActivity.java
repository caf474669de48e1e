/*
 * Shows the user's comments ten per page in an XListView. onCreate binds the views, then initView
 * sets up the adapter and the pull listeners, and only then does getData run, because it needs the
 * context that initView sets. getData sends the session, member id, role, page and count, plus an
 * MD5 value over them, to getDbUserComments. The field begin is the page cursor that all of these
 * steps share: a pull-to-refresh sets it to 1, a load-more increments it, and each then calls
 * getData again.
 */
package cn.com.valvivan.activity.driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.adapter.CommentAdapter;
import cn.com.valvivan.base.ActivityCore;
import cn.com.valvivan.base.Ajax;
import cn.com.valvivan.base.AjaxListener;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.SPUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.CommentInfo;
import cn.com.valvivan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的评论
 * 
 */
public class CommentActivity extends ActivityCore implements View.OnClickListener {
	/**
	 * Set in initView and passed to every Ajax request, so initView must run before the first
	 * getData.
	 */
	private Activity context;
	private TextView tv_back;
	private XListView listView;
	private CommentAdapter mCommentAdapter;
	private List<CommentInfo> mCommentInfos;
	/**
	 * The 1-based page number sent as "begin". It is 1 when the activity starts.
	 */
	private int begin = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// View包含资源
		ViewUtil.autoFind(this);
		initView();
		getData();
	}

	private void getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("usersession", SPUtil.getData("session")));
		params.add(new BasicNameValuePair("memberid", SPUtil.getData("memberid")));
		params.add(new BasicNameValuePair("role", SPUtil.getData("role")));
		params.add(new BasicNameValuePair("begin", begin + ""));	
		params.add(new BasicNameValuePair("count", 10 + ""));
		// The MD5 is computed before "chdata" is added, so it covers only the five preceding
		// parameters.
		String strMD5 = MD5Tools.GetMD5(params);
		params.add(new BasicNameValuePair("chdata", strMD5));
		Ajax ajax = new Ajax(context, Constant.getFetchUrl("getDbUserComments"), params, new AjaxListener() {

			@Override
			public void onSuccess(Message msg) {
				String infos = ((JSONObject) msg.obj).optString("infos");
				mCommentInfos = CommUtil.getListByJson(infos, CommentInfo.class);
				// Page 1 replaces the adapter's contents, which is what a refresh needs. Any later
				// page is appended instead.
				if (begin == 1)
					mCommentAdapter.setBeans(mCommentInfos);
				else
					mCommentAdapter.addBeans(mCommentInfos);
				listView.stopLoadMore();
				listView.stopRefresh();
				// A short page ends paging. For example, 7 items on page 3 marks the list as
				// having no more data. A full page of 10 leaves load-more on, even if the next
				// page turns out to be empty.
				if (mCommentInfos.size() < 10) {
					listView.setNoMoreData();
				}
			}

			@Override
			public void onOther(int resultCode, String message) {
				ToastUtils.show(message);
				// An error result or a failed request stops both spinners and marks no more data,
				// but leaves the adapter's current items as they are.
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setNoMoreData();
			}

			@Override
			public void onFail(Message msg) {
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setNoMoreData();
			}
		});
		ajax.runInBackground();
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		context = this;
		mCommentAdapter = new CommentAdapter(context);
		listView.setAdapter(mCommentAdapter);
		tv_back.setOnClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime(CommUtil.getDate());
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				begin = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				// The page moves forward before the request is sent, so getData asks for the new
				// page.
				begin++;
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		}
	}
}
