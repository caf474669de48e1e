/*
 * Shows a paged list of grab orders fetched from the getGrabDbOrderList endpoint in an XListView,
 * ten per page, and merges pushed orders into the top of that list. The field begin is the page
 * number shared by every path: pull-to-refresh, location changes, a null onGrabOrderComming event
 * and becoming unhidden all reset it to 1 before calling getListData, while load-more increments
 * it. The fetch callback either replaces the adapter's beans for page 1 or appends later pages,
 * and mGrabOrders mirrors what the adapter shows so getPushData can prepend to it. The header also
 * holds a voice toggle kept under the voice key, an activities link and a share button that
 * rotates in and out of view.
 */
package cn.com.valvivan.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.valvivan.Constant;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.WebViewActivity;
import cn.com.valvivan.activity.adapter.GrabOrderAdapter;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.EventBuild;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.DriverInfo;
import cn.com.valvivan.beans.GrabOrder;
import cn.com.valvivan.beans.Param;
import cn.com.valvivan.view.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

public class GrabOrderFragment extends CoreFragment {

	/**
	 * Single instance handed out by getInstance; onDestroy and the FragmentClear bus event set it
	 * back to null, so the next getInstance call builds a fresh fragment.
	 */
	private static GrabOrderFragment mInstance;
	private Activity activity;

	private XListView listView;
	private LinearLayout ll_task, ll_no_order;
	private ImageView im_voice, im_activity, im_share;
	/**
	 * Page number sent as the begin parameter, starting at 1; getListData compares it with 1 to
	 * choose between replacing and appending, and handNoData does the same to decide whether to
	 * clear the list.
	 */
	private int begin = 1;

	private GrabOrderAdapter mOrderAdapter;
	/**
	 * Copy of the orders the adapter shows, kept in step by getListData and getPushData.
	 */
	protected List<GrabOrder> mGrabOrders = new ArrayList<>();

	public static Fragment getInstance() {
		if (mInstance == null)
			mInstance = new GrabOrderFragment();
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_graborder, container, false);
		ViewUtil.autoFind(this, v);
		// init must run before getListData, because it creates mOrderAdapter and shows the
		// progress dialog that both fetch callbacks use.
		init(v);
		getListData();
		initRxBus();
		return v;
	}

	private void initRxBus() {
		on("onLocationChanged", new Action1<Object>() {
			@Override
			public void call(Object event) {
				// Only a visible fragment reloads on a location change; a hidden one reloads
				// through onHiddenChanged when it is shown again.
				if(isVisible()){
					begin = 1;
					getListData();
				}
			}
		}).on("onGrabOrderComming", new Action1<Object>() {
			@Override
			public void call(Object event) {
				// A non-null event is one pushed order merged locally with no request; null means
				// reload the first page from the server.
				if(event != null){
					getPushData((GrabOrder)event);
				} else {
					begin = 1;
					getListData();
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
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden && isVisible()){
			begin = 1;
			getListData();
		}
	}

	/**
	 * Builds a new list with the pushed order first, then the current ones, and keeps at most ten;
	 * for example a push onto 10 shown orders yields the push plus the first 9 old ones. The copy
	 * at the end leaves mGrabOrders as its own ArrayList rather than the subList view.
	 */
	private void getPushData(GrabOrder mGrabOrder){
		List<GrabOrder> mNewGrabOrders = new ArrayList<GrabOrder>();
		if(mGrabOrder != null)
			mNewGrabOrders.add(mGrabOrder);
		mNewGrabOrders.addAll(mGrabOrders);
		// Empty only when there was no push and nothing was shown, in which case the no-data path
		// runs.
		if(mNewGrabOrders.size() > 0) {
			if(mNewGrabOrders.size() > 10)
				mNewGrabOrders = mNewGrabOrders.subList(0,10);
			mOrderAdapter.setBeans(mNewGrabOrders);
			ll_no_order.setVisibility(View.GONE);
		} else {
			handNoData();
		}
		mGrabOrders = new ArrayList<>();
		mGrabOrders.addAll(mNewGrabOrders);
	}

	/**
	 * Sends session, member id, order status 1, page begin and page size 10, plus lat and lon only
	 * when both are stored. chdata is an MD5 computed by MD5Tools over the params added before it,
	 * so a new param has to be added before the digest is taken to be covered by it.
	 */
	public void getListData(){
		List<Param> params = new ArrayList<>();
		params.add(new Param("usersession", SpUtil.get("session")));
		params.add(new Param("memberid", SpUtil.get("memberid")));
		params.add(new Param("order_status", "1"));
		params.add(new Param("begin", begin + ""));
		params.add(new Param("count", "10"));
		if(!CommUtil.isEmpty(SpUtil.get("lat")) && !CommUtil.isEmpty(SpUtil.get("lon"))){
			params.add(new Param("lat", SpUtil.get("lat")));
			params.add(new Param("lon", SpUtil.get("lon")));
		}
		String strMD5 = MD5Tools.GetMD5(params);
		params.add(new Param("chdata", strMD5));

		Api.fetch("getGrabDbOrderList", params, new FetchListener() {
			@Override
			public void onSuccess(Message msg) {
				String order_list = ((JSONObject)msg.obj).optString("order_list");
				// mGrabOrders holds the whole list shown, so a later push is merged with all of it.
				List<GrabOrder> mPageOrders = CommUtil.getGrabListByJson(order_list);
				// Page 1 replaces the list; later pages append to both the adapter and
				// mGrabOrders.
				if(begin == 1){
					mGrabOrders = mPageOrders;
					mOrderAdapter.setBeans(mGrabOrders);
				}else{
					mGrabOrders.addAll(mPageOrders);
					mOrderAdapter.addBeans(mPageOrders);
				}
				ll_no_order.setVisibility(View.GONE);
				// Both callbacks stop the refresh and load-more indicators, call setNoMoreData and
				// hide the progress dialog.
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setNoMoreData();
				mCustomProgressDialog.hide();
			}

			@Override
			public void onFail(int resultCode, String message) {
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setNoMoreData();
				ToastUtils.show(message);
				handNoData();
				mCustomProgressDialog.hide();
			}
		});
	}

	/**
	 * Toasts that there is no data and, on page 1 only, clears the adapter; on later pages the
	 * rows already shown stay.
	 */
	private void handNoData(){
		ToastUtils.show("暂无数据！");
		if(begin == 1){
			mOrderAdapter.setBeans(null);
		}
	}

	private void init(View v){
		activity = getActivity();
		// Shown here and hidden only in the getListData callbacks.
		mCustomProgressDialog.show();

		mOrderAdapter = new GrabOrderAdapter(activity);
		listView.setAdapter(mOrderAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime(CommUtil.getDate());

		ll_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity,"share", new EventBuild().add("zhongbao", SpUtil.get("memberid")).build());
				post(MainActivity.class.getName(), ViewPagerFragment.getInstance(true));
			}
		});

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh goes back to page 1, while load-more asks for the next page; after two
				// load-mores begin is 3 and the request carries begin=3.
				begin = 1;
				getListData();
			}

			@Override
			public void onLoadMore() {
				begin ++;
				getListData();
			}
		});
		// 语音按钮
		im_voice.setImageResource(SpUtil.get("voice").equals("") ? R.drawable.icon_voice_on : R.drawable.icon_voice_off);
		// An empty stored voice value counts as on and "off" as off; each tap flips the stored
		// value, the icon and the device ringer mode between silent and normal.
		final AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		im_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SpUtil.get("voice").equals("")) {
					SpUtil.push("voice", "off");
					im_voice.setImageResource(R.drawable.icon_voice_off);
					audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					ToastUtils.show("已关闭语音报单");
				} else {
					SpUtil.push("voice", "");
					im_voice.setImageResource(R.drawable.icon_voice_on);
					audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					ToastUtils.show("已开启语音报单");
				}
			}
		});
		// 活动按钮
		im_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post(MainActivity.class.getName(), ActivitysFragment.getInstance());
			}
		});
		// 分享按钮
		mHide = new RotateAnimation(0.0f, -190.0f, Animation.RELATIVE_TO_SELF, 0.13f, Animation.RELATIVE_TO_SELF, 0.52f);
		// Both rotations pivot at the same point relative to the icon and keep their end angle
		// through fillAfter; mHide turns it from 0 to -190 degrees and mShow turns it back to 0.
		mHide.setDuration(500);
		mHide.setFillAfter(true);
		mShow = new RotateAnimation(-190.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.13f, Animation.RELATIVE_TO_SELF, 0.52f);
		mShow.setDuration(500);
		mShow.setFillAfter(true);
		im_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the button is shown, a tap opens WebViewActivity with share extras built
				// from the stored userinfo JSON; while it is rotated away, a tap only rotates it
				// back.
				if (isShow) {
					MobclickAgent.onEvent(activity,"ShareMe", new EventBuild().add("memberid", SpUtil.get("memberid")).build());
					DriverInfo mDriverInfo = CommUtil.getObjByJson(SpUtil.get("userinfo"),DriverInfo.class);
					// The title uses only the first character of the driver's name, or nothing
					// when the name is empty.
					String title = "[机械管家机手端]机手"+(CommUtil.isEmpty(mDriverInfo.getName())?"":mDriverInfo.getName().substring(0, 1))+"师傅，获得了"+mDriverInfo.getComment_count()+"个挖机老板的好评，技术老道，值得信赖！";
					startActivity(new Intent(v.getContext(), WebViewActivity.class)
							.putExtra("shareTitle", title)
									.putExtra("shareDes", "找代班师傅不用愁，上机械管家，找靠谱机手！")
									.putExtra("shareImg", Constant.DOMAIN + mDriverInfo.getFront_photo())
									.putExtra("title", "推荐自己")
									.putExtra("type", "http://wx.app.example/DbDrivers/info.html" +
											"?appid=1&ads=1&memberid=" + mDriverInfo.getMemberid()));
				} else {
					im_share.startAnimation(mShow);
					isShow = true;
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Any change in scroll state rotates a shown share button away, so the next tap
				// reveals it instead of sharing.
				if (isShow) {
					im_share.startAnimation(mHide);
					isShow = false;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	RotateAnimation mHide;
	RotateAnimation mShow;
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared instance so getInstance builds a new fragment next time.
		mInstance = null;
	}

	/**
	 * Starts true, which matches the button's unrotated position.
	 */
	boolean isShow = true;
}
