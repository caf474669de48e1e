/*
 * Shows the signed-in user's profile page and switches between a master layout and a driver layout
 * by the "role" value read through SpUtil. onCreateView binds the views and wires refresh, clicks
 * and events; onResume and onHiddenChanged then call initUserInfo, which draws from the cached
 * "userinfo" JSON or fetches it first. Each driver or master redraw also requests the finance
 * figures and, for drivers, the licence status, and their callbacks write the results straight
 * into the views. The parsed profiles and applyStatus are kept in fields and read later by
 * onClick, which routes each tap to an activity, a dialog or a posted fragment. A single shared
 * instance is kept in a static field and dropped on the "FragmentClear" event or on onDestroy.
 */
package cn.com.valvivan.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.HistoryActivity;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.SettingActivity;
import cn.com.valvivan.activity.master.SubmitTextActivity;
import cn.com.valvivan.activity.WebViewActivity;
import cn.com.valvivan.activity.adapter.viewholder.FriendsViewHolder;
import cn.com.valvivan.activity.adapter.viewholder.MyCommentVH;
import cn.com.valvivan.activity.chat.IMMainActivity;
import cn.com.valvivan.activity.driver.AuthInfoActivity;
import cn.com.valvivan.activity.driver.IdentityAuthActivity;
import cn.com.valvivan.activity.driver.PersonalInfoActivity;
import cn.com.valvivan.activity.driver.account.BalanceActivity;
import cn.com.valvivan.activity.master.TabListActivity;
import cn.com.valvivan.activity.master.UserInfoActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.EventBuild;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.DriverInfo;
import cn.com.valvivan.beans.MasterInfo;
import cn.com.valvivan.beans.Param;
import cn.com.valvivan.layout.ConfigDialog;
import cn.com.valvivan.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * A single OnClickListener serves every registered view, and onClick tells them apart by view id.
 */
public class MineFragment extends CoreFragment implements OnClickListener {
	// view fields are filled by ViewUtil.autoFind using their names
	private RoundImageView iv_head;
	private TextView tv_name;
	private TextView tv_score;
	private TextView tv_voucher;
	private TextView tv_kefu;
	private TextView tv_call;
	private TextView month_total_amount;
	private TextView wait_payment_amount;
	private TextView total_amount;
	private TextView order_count;
	private TextView tv_stateinfo;
	private TextView tv_phone;
	private TextView tv_notice;
	private TextView balance;
	private LinearLayout ll_driver_info;
	private LinearLayout ll_balance;
	private LinearLayout ll_master_info;
	private LinearLayout ll_comment;
	private TextView tv_changerole;
	private LinearLayout ll_voucher;
	private TextView tv_operateinfo;
	private LinearLayout ll_integral;
	private LinearLayout ll_userinfo;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout ll_feedback;
	private LinearLayout ll_help;
	private RelativeLayout rl_notice;

	private RatingBar rb_score;

	private TextView tv_change;
	private LinearLayout ll_share;

	private RelativeLayout rl_cricle;

	private LinearLayout ll_setting;

	private RelativeLayout rl_leavel;

	/**
	 * Set in init from getActivity, so it stays null until the view has been created; it is the
	 * context used for intents, dialogs and calls.
	 */
	private Activity activity;
	/**
	 * Re-parsed from the cache on each driver-branch redraw; it stays null until a driver profile
	 * has been parsed, which the click handlers check before using it.
	 */
	private DriverInfo mDriverInfo;
	/**
	 * Set only on the master branch, so after a redraw it may still hold an earlier value while
	 * the driver branch is drawn.
	 */
	private MasterInfo mMasterInfo;
	/**
	 * Shared across callers of getInstance; both the "FragmentClear" handler and onDestroy set it
	 * to null, so the next call builds a new fragment.
	 */
	private static MineFragment mInstance;

	/**
	 * Returns the stored fragment, creating one only when the field is null.
	 */
	public static Fragment getInstance() {
		if (mInstance == null) {
			mInstance = new MineFragment();
		}
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container adds the returned view itself.
		View v = inflater.inflate(R.layout.fragment_mine, container, false);
		// This must run before init, because init dereferences swipeRefreshLayout and the
		// clickable views that it fills.
		ViewUtil.autoFind(this, v);
		init(v);
		return v;
	}

	@SuppressLint("InlinedApi")
	private void init(View v) {
		activity = getActivity();
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After a 300 ms delay the profile is requested again, and setRefreshing(false)
				// runs right after getUserInfo is called, without waiting for its callback.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						getUserInfo();
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 300);
			}
		});
		// Registers this fragment as the listener for every view in the array; a view id that is
		// not in this list never reaches onClick.
		setClickViews(Arrays.asList(new View[] { ll_share, ll_help,
				tv_change, ll_userinfo, ll_comment, ll_balance, ll_voucher,
				rl_leavel, ll_setting, rl_notice, ll_integral, tv_kefu, tv_call,
				tv_changerole, tv_stateinfo, tv_operateinfo, ll_feedback,
				rl_cricle }), this);
		// The two subscriptions are chained: "FragmentClear" drops the shared instance, and
		// "onMessageComming" only refreshes the unread badge, not the whole profile.
		on("FragmentClear", new Action1<Object>() {
			@Override
			public void call(Object e) {
				mInstance = null;
			}
		}).on("onMessageComming", new Action1<Object>() {
			@Override
			public void call(Object e) {
				getMessageCount();
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		// Fragments shown and hidden within one activity do not get onResume on each switch, so
		// the profile is redrawn here each time it becomes visible.
		if (!isHidden) {
			initUserInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The isVisible check skips the redraw while the fragment is hidden; onHiddenChanged
		// covers that case when it is shown again.
		if (isVisible()) {
			initUserInfo();
		}
	}

	/**
	 * Draws the profile from the cached "userinfo" JSON. If nothing is cached, getUserInfo fetches
	 * it, stores it and calls back into this method, which then takes the cached branch. An
	 * empty "infos" is stored but not drawn, so the two calls do not repeat.
	 */
	public void initUserInfo() {
		// The badge is requested on every redraw, whether or not a profile is cached.
		getMessageCount();
		String infos = SpUtil.get("userinfo");
		Log.e("userinfo", infos);
		if (CommUtil.isEmpty(infos)) {
			getUserInfo();
		} else {
			// Finance figures are fetched only once a profile is cached; when it is missing, the
			// getUserInfo callback re-enters this method and reaches this call then.
			getDbUserFinance();
			// Any role other than the master constant takes the driver branch.
			if (SpUtil.get("role").equals(Constant.ROLE_MASTER)) {
				hideViews(ll_driver_info, ll_comment, rl_leavel).showViews(ll_master_info);
				mMasterInfo = CommUtil.getObjByJson(infos,
						MasterInfo.class);
				if (mMasterInfo != null) {
					if (!CommUtil.isEmpty(mMasterInfo.getSelfphoto())) {
						ImageLoader.getInstance().displayImage(
								Constant.DOMAIN + mMasterInfo.getSelfphoto(),
								iv_head, DTApplication.mMasteroptions);
					}
					tv_name.setText(mMasterInfo.getNickname());
					tv_phone.setText(mMasterInfo.getContact_phone());
				}
			} else {
				showViews(ll_driver_info, ll_comment, rl_leavel).hideViews(ll_master_info);
				mDriverInfo = CommUtil.getObjByJson(infos,
						DriverInfo.class);
				if (mDriverInfo != null) {
					if (!CommUtil.isEmpty(mDriverInfo.getFront_photo())) {
						ImageLoader.getInstance().displayImage(
								Constant.DOMAIN + mDriverInfo.getFront_photo(),
								iv_head, DTApplication.mMasteroptions);
					}
					// An empty name is shown as a placeholder text instead of a blank label.
					tv_name.setText("".equals(mDriverInfo.getName()) ? "未实名认证"
							: mDriverInfo.getName());
					// rank_id starts at 1, so rank n uses mRank_ResId[n - 1]. For example, with
					// length 5 ranks 1 to 5 get an icon.
					if (CommUtil.isInteger(mDriverInfo.getRank_id())
							&& Integer.parseInt(mDriverInfo.getRank_id()) > 0
							&& Integer.parseInt(mDriverInfo.getRank_id()) <= DataServer.mRank_ResId.length) {
						ViewUtil.setDrawableRight(
								tv_name,
								DataServer.mRank_ResId[Integer
										.parseInt(mDriverInfo.getRank_id()) - 1]);
					}
					tv_phone.setText(mDriverInfo.getContact_phone());
					// The average score on a 0 to 5 scale is mapped onto 0 to 100; for example
					// aver "4.2" gives 4.2 * 100 / 5 = 84. A value that is not a number leaves the
					// previous progress in place.
					rb_score.setMax(100);
					if (CommUtil.isDouble(mDriverInfo.getAver())) {
						rb_score.setProgress((int) (Double.parseDouble(mDriverInfo
								.getAver()) * 100 / 5));
					}

					// Approval codes "1", "2", "-1" and "0" or empty each get a label; any other
					// value keeps the text from the previous redraw.
					if (mDriverInfo.getApproval().equals("1")) {
						tv_stateinfo.setText("身份待审核");
					} else if (mDriverInfo.getApproval().equals("2")) {
						tv_stateinfo.setText("身份已认证");
					} else if (mDriverInfo.getApproval().equals("-1")) {
						tv_stateinfo.setText("身份未通过");
					} else if ("".equals(mDriverInfo.getApproval())
							|| mDriverInfo.getApproval().equals("0")) {
						tv_stateinfo.setText("身份未认证");
					}
					// The licence status is requested again on each driver redraw; its result goes
					// both to the label and to applyStatus, which the tv_operateinfo click reads.
					Api.fetch("getDbDriverLicenseInfo", new ParamBuild().add(
							"memberid", SpUtil.get("memberid")).build(),
							new FetchListener() {
								@Override
								public void onSuccess(Message msg) {
									JSONObject infos = ((JSONObject) msg.obj)
											.optJSONObject("infos");
									// applyStatus changes only here; onFail sets the label but
									// leaves applyStatus at its last value, which is "" if no
									// request has succeeded.
									applyStatus = infos.optString("status");
									if (applyStatus.equals("2")) {
										tv_operateinfo.setText("操作证已认证");
									} else if (applyStatus.equals("3")) {
										tv_operateinfo.setText("操作证审核中");
									} else {
										tv_operateinfo.setText("操作证未认证");
									}
								}

								@Override
								public void onFail(int resultCode, String message) {
									tv_operateinfo.setText("操作证未认证");
								}

							});
				}
			}
		}
	}

	/**
	 * Sets the unread badge on tv_notice; a count of 0 clears it.
	 */
	private void getMessageCount() {
		// Counts unread messages for this member and role; the same request serves both the master
		// and the driver layout.
		Api.fetch("getMessageCount", new ParamBuild()
				.add("memberid", SpUtil.get("memberid"))
				.add("read_status", "0").add("role", SpUtil.get("role"))
				.build(), new FetchListener() {
			@Override
			public void onSuccess(Message msg) {
				JSONObject obj = (JSONObject) msg.obj;
				int count = obj.optInt("count");
				// A count of zero, or a missing count that optInt reads as 0, passes "" and clears
				// the badge.
				if (count > 0) {
					ViewUtil.setMessageRight(tv_notice, count + "");
				} else {
					ViewUtil.setMessageRight(tv_notice, "");
				}
			}

			@Override
			public void onFail(int resultCode, String message) {
			}
		});
	}

	/**
	 * Requests the balance and income figures, signed in the same way as getUserInfo.
	 */
	private void getDbUserFinance() {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("usersession", SpUtil.get("session")));
		params.add(new Param("memberid", SpUtil.get("memberid")));
		params.add(new Param("role", SpUtil.get("role")));
		// The hash covers only the three parameters added so far; chdata is appended after it is
		// computed, so it is not part of its own input.
		String strMD5 = MD5Tools.GetMD5(params);
		params.add(new Param("chdata", strMD5));
		Api.fetch("getDbUserFinance", params, new FetchListener() {

			@Override
			public void onSuccess(Message msg) {
				JSONObject obj = (JSONObject) msg.obj;
				JSONObject info = obj.optJSONObject("info");
				// The role is read again when the response arrives, so a role change in between
				// decides which fields are shown.
				if (SpUtil.get("role").equals(Constant.ROLE_DRIVER)) {
					String mbalance = info.optString("balance");
					String mpay_password = info.optString("pay_password");
					// The balance and payment-password flag are stored in SpUtil under these keys
					// as well as displayed.
					SpUtil.push("balance", mbalance);
					SpUtil.push("pay_password", mpay_password);
					balance.setText(mbalance + "元");
					wait_payment_amount.setText("待收入:"
							+ info.optString("wait_income") + "元");
					month_total_amount.setText(info.optString("month_income")
							+ "元");
					total_amount.setText(info.optString("income") + "元");
					order_count.setText(info.optString("order_count") + "单");
				} else {
					// Non-driver roles show the coupon count and integral instead of income.
					tv_voucher.setText(info.optString("coupon_count"));
					tv_score.setText(info.optString("integral"));
				}
			}

			@Override
			public void onFail(int resultCode, String message) {
				ToastUtils.show(message);
			}
		});
	}

	/**
	 * Fetches the profile with the session, member id and role, plus an MD5 of those three as
	 * chdata, and stores the result under "userinfo".
	 */
	protected void getUserInfo() {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("usersession", SpUtil.get("session")));
		params.add(new Param("memberid", SpUtil.get("memberid")));
		params.add(new Param("role", SpUtil.get("role")));
		String strMD5 = MD5Tools.GetMD5(params);
		params.add(new Param("chdata", strMD5));
		Api.fetch("getDbUserInfo", params, new FetchListener() {

			@Override
			public void onSuccess(Message msg) {
				JSONObject obj = (JSONObject) msg.obj;
				String infos = obj.optString("infos");
				SpUtil.push("userinfo", infos);
				if (!CommUtil.isEmpty(infos)) {
					initUserInfo();
				}
			}

			@Override
			public void onFail(int resultCode, String message) {
				ToastUtils.show(message);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each case handles one of the ids registered in init.
		switch (v.getId()) {
		case R.id.tv_call:
			MobclickAgent.onEvent(activity, "callUs", new EventBuild().add(
					"memberid", SpUtil.get("memberid")).build());
			CommUtil.askToCall(activity, "400-0000-000");
			break;
		case R.id.ll_comment:
			Intent it21 = new Intent(activity, HistoryActivity.class);
			it21.putExtra("type", "comment");
			activity.startActivity(it21);
			break;
		case R.id.ll_userinfo:
			// Masters go straight to their info screen; drivers need a parsed profile, and
			// otherwise a toast is shown and the profile is fetched again.
			if (SpUtil.get("role").equals(Constant.ROLE_MASTER)) {
				Intent it22 = new Intent(activity, UserInfoActivity.class);
				it22.putExtra("type", "master");
				activity.startActivity(it22);
			} else {
				if (mDriverInfo != null) {
					Intent it22 = new Intent(activity,
							PersonalInfoActivity.class);
					it22.putExtra("type", "1");
					activity.startActivity(it22);
				} else {
					ToastUtils.show("用户信息获取失败！");
					getUserInfo();
				}
			}
			break;
		case R.id.ll_call:
			CommUtil.askToCall(activity, "400-0000-000");
			break;
		case R.id.tv_change:
		case R.id.tv_changerole:
			try {
				// getLaunchIntentForPackage returns null when the package is not installed, so the
				// start call fails and the catch branch fetches a download URL instead.
				Intent it = activity.getPackageManager()
						.getLaunchIntentForPackage("cn.com.addoil");
				startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
				Api.fetch("getJyAppVersion", new ParamBuild().build(),
						new Action1<JSONObject>() {
							@Override
							public void call(JSONObject obj) {
								// The URL is stored in AppCache before ShowNewAppDialog is called.
								AppCache.addCache("newAppUrl", obj.optJSONObject("infos").optString("url"));
								CommUtil.ShowNewAppDialog(activity);
							}
						});
			}
			break;
		case R.id.ll_integral:
			Intent it25 = new Intent(activity, HistoryActivity.class);
			// 历史记录积分
			it25.putExtra("type", "integral");
			startActivity(it25);
			break;
		case R.id.ll_voucher:
			Intent it6 = new Intent(activity, HistoryActivity.class);
			it6.putExtra("type", "voucher");
			activity.startActivity(it6);
			break;
		case R.id.tv_stateinfo:
			// Until the driver profile is loaded it is fetched again, as for ll_userinfo.
			if (mDriverInfo == null) {
				ToastUtils.show("用户信息获取失败！");
				getUserInfo();
			} else if (!mDriverInfo.getApproval().equals("-1")
					&& !mDriverInfo.getApproval().equals("0")
					&& !mDriverInfo.getApproval().equals("")) {
				Intent it7 = new Intent(activity, AuthInfoActivity.class);
				Bundle bundle7 = new Bundle();
				it7.putExtra("type", "auth");
				bundle7.putSerializable("mDriverInfo", mDriverInfo);
				it7.putExtras(bundle7);
				startActivity(it7);
			} else {
				Intent it8 = new Intent(activity, IdentityAuthActivity.class);
				// 身份认证信息
				it8.putExtra("type", "auth");
				startActivity(it8);
			}

			break;
		case R.id.tv_operateinfo:
			if (mDriverInfo == null) {
				ToastUtils.show("用户信息获取失败！");
				getUserInfo();
			} else if (mDriverInfo.getApproval().equals("2")) {
				if (!applyStatus.equals("0") && !applyStatus.equals("1")
						&& !applyStatus.equals("2")
						&& !applyStatus.equals("3")) {
					if (mDriverInfo != null) {
						Intent it9 = new Intent(activity,
								PersonalInfoActivity.class);
						it9.putExtra("type", "1");
						it9.putExtra("isInApplyForLicense", "1");
						activity.startActivity(it9);
					}

				} else {
					Intent it10 = new Intent(activity, AuthInfoActivity.class);
					Bundle bundle10 = new Bundle();
					bundle10.putSerializable("mDriverInfo", mDriverInfo);
					it10.putExtras(bundle10);
					it10.putExtra("type", "apply");
					it10.putExtra("state", applyStatus);
					startActivity(it10);
				}
			} else {
				// Without approved identity, a dialog is shown whose confirm button opens identity
				// authentication and whose cancel button only dismisses it.
				final ConfigDialog mDialog = new ConfigDialog(activity, "未实名认证！");
				mDialog.show();
				mDialog.setYesListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						Intent intent = new Intent(activity,
								IdentityAuthActivity.class);
						intent.putExtra("type", "auth");
						startActivity(intent);
					}
				});
				mDialog.setNoListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
			}

			break;
		case R.id.ll_balance:
			Intent it11 = new Intent(activity, BalanceActivity.class);
			activity.startActivity(it11);
			break;

		case R.id.rl_notice:
			// 消息
			Intent it12 = new Intent(activity, HistoryActivity.class);
			it12.putExtra("type", "notice");
			startActivity(it12);
			break;
		case R.id.rl_cricle:
			// TabListActivity receives three parallel arrays, where index i of the titles, API
			// names and view-holder class names describes tab i; for example tab 0 uses
			// getJiyouquanList with FriendsViewHolder.
			startActivity(new Intent(activity, TabListActivity.class)
					.putExtra("title", "我的机友圈")
					.putExtra("mTabs", new String[] { "我的发布", "我的评论" })
					.putExtra(
							"mApis",
							new String[] { "getJiyouquanList",
									"getFxJiyouquanCommentMyList" })
					.putExtra(
							"mViews",
							new String[] {
									FriendsViewHolder.class.getCanonicalName(),
									MyCommentVH.class.getCanonicalName() }));
			break;
		case R.id.rl_leavel:
			Intent it_leavel = new Intent(activity, WebViewActivity.class);
			it_leavel.putExtra("type",
					"http://app.example/db1210/level.html");
			activity.startActivity(it_leavel);
			break;
		case R.id.ll_help:
			Intent it13 = new Intent(activity, WebViewActivity.class);
			it13.putExtra(
					"type",
					SpUtil.get("role").equals(Constant.ROLE_MASTER) ? "http://app.example/db1210/serviceOwner.html"
							: "http://app.example/db1210/serviceDriver.html");
			activity.startActivity(it13);
			break;
		case R.id.ll_share:
			// Sharing is blocked when a loaded profile of either role has approval "0"; the early
			// return skips the post below.
			if ((mMasterInfo != null && mMasterInfo.getApproval().equals("0"))
					|| (mDriverInfo != null && mDriverInfo.getApproval()
							.equals("0"))) {
				final ConfigDialog mDialog = new ConfigDialog(activity, "您还没有认证！");
				mDialog.show();
				mDialog.setYesListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						Intent intent = new Intent(activity,
								IdentityAuthActivity.class);
						intent.putExtra("type", "auth");
						startActivity(intent);
					}
				});
				mDialog.setNoListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				return;
			}
			// Hands the ShareFragment instance to the channel keyed by MainActivity's class name.
			post(MainActivity.class.getName(), ShareFragment.getInstance());
			break;
		case R.id.ll_feedback:
			Intent it14 = new Intent(activity, SubmitTextActivity.class);
			it14.putExtra("type", "feedback");
			startActivity(it14);
			break;
		case R.id.ll_setting:
			Intent it15 = new Intent(activity, SettingActivity.class);
			activity.startActivity(it15);
			break;
		case R.id.tv_kefu:
			Intent it9 = new Intent(activity, IMMainActivity.class);
			startActivity(it9);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared instance so getInstance never returns a destroyed fragment.
		mInstance = null;
	}

	/**
	 * Starts as "", which the tv_operateinfo click treats as the not-yet-applied case, until the
	 * licence callback overwrites it.
	 */
	protected String applyStatus = "";
}
