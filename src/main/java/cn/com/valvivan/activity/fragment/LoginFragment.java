/*
 * Logs a user in by phone number and SMS code: asking for a code starts a 60-second resend
 * countdown, and submitting sends the phone and code. A successful login stores the returned
 * token, member id and phone in SpUtil, then starts a user-info request that reads the member id
 * back from SpUtil, so the storing must come first. When that second call succeeds, the user info
 * is cached and MainActivity is asked to show its main page. A failure at either step dismisses
 * the progress dialog and shows the server's message.
 */
package cn.com.valvivan.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.WebViewActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.receiver.SmsObserver;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.JpushUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginFragment extends CoreFragment implements View.OnClickListener
{
	/**
	 * Shared instance handed out by getInstance. It is cleared in onPause and onDestroy, so the
	 * next getInstance after the fragment pauses builds a new fragment.
	 */
	private static LoginFragment mInstance;
	private Activity context;
	private EditText et_code;
	private EditText et_invitation_code;
	private EditText et_phone;
	private TextView tv_agreement;
	private TextView tv_getcode;
	private TextView tv_login;
	private SmsObserver smsObserver;

	public static Fragment getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new LoginFragment();
		}
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_login, container, false);
		ViewUtil.autoFind(this, v);
		init(v);
		return v;
	}

	private void init(View v)
	{
		context = getActivity();
		JpushUtil.setAlias("");
		this.setClickViews(Arrays.<View>asList(tv_login, tv_getcode, tv_agreement), this);
		// mHandler is already non-null here because field initializers run when the fragment is
		// constructed, before onCreateView.
		smsObserver = new SmsObserver(context, et_code, mHandler);
		// Watches the SMS provider and its descendants so SmsObserver can fill et_code from an
		// incoming message, until the view is destroyed.
		context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
	}

	@Override
	public void onClick(View v)
	{
		Intent it;
		switch (v.getId())
		{
		case R.id.tv_getcode:
			if (!CommUtil.isMobileNO(et_phone.getText().toString()))
			{
				ToastUtils.show("请输入正确的电话号码！");
				return;
			}
			CommUtil.hideKeyboard(context);
			// Only reached with a phone number that passes CommUtil.isMobileNO.
			getCode();
			break;
		case R.id.tv_agreement:
			it = new Intent(context, WebViewActivity.class);
			it.putExtra("type", "http://app.example/db_file/agreement.html");
			context.startActivity(it);
			break;
		case R.id.tv_login:
			CommUtil.hideKeyboard(context);
			if (!CommUtil.isMobileNO(et_phone.getText().toString()))
			{
				ToastUtils.show("请输入正确的电话号码！");
				return;
			}
			if (CommUtil.isEmpty(et_code.getText().toString()))
			{
				ToastUtils.show("请输入验证码！");
				return;
			}
			login();
			
			break;

		default:
			break;
		}
	}
	private void login(){
		// On success the dialog stays up through both requests; only getUserInfo's callbacks or
		// this call's onFail dismiss it.
		mCustomProgressDialog.show();
		Api.fetch("smscodelogin", new ParamBuild().add("phone", et_phone.getText().toString())
				.add("smscode", et_code.getText().toString()).add("invitation_code", et_invitation_code.getText().toString()).add("source", "1")
				.add("role", SpUtil.get("role"))
				.build(), new FetchListener()
		{
			@Override
			public void onSuccess(Message msg)
			{
				JSONObject obj = (JSONObject) msg.obj;
				String session = obj.optString("token");
				String memberid = obj.optString("memberid");
				post("onLogin", memberid);
				SpUtil.push("session", session);
				SpUtil.push("memberid", memberid);
				SpUtil.push("phone", et_phone.getText().toString());
				// Must follow the memberid push, because getUserInfo reads memberid from SpUtil
				// rather than taking it as an argument.
				getUserInfo();
			}

			@Override
			public void onFail(int resultCode, String message)
			{
				mCustomProgressDialog.dismiss();
				ToastUtils.show(message);
			}
		});
	}
	/* 获取个人信息 */
	protected void getUserInfo()
	{
		JpushUtil.setAlias(SpUtil.get("memberid"));
		Api.fetch("getDbUserInfo", new ParamBuild().add("memberid", SpUtil.get("memberid"))
				.add("role", SpUtil.get("role")).build(), new FetchListener()
		{
			@Override
			public void onSuccess(Message msg)
			{
				mCustomProgressDialog.dismiss();
				JSONObject json = (JSONObject) msg.obj;
				String infos = json.optString("infos");
				// The infos value is stored in its string form, not as a parsed object.
				SpUtil.push("userinfo", infos);
				ToastUtils.show("登录成功");
				post(MainActivity.class.getName(), "showMainPage");
			}

			@Override
			public void onFail(int resultCode, String message)
			{
				mCustomProgressDialog.dismiss();
				ToastUtils.show(message);
			}
		});
	}
	/**
	 * Seconds left on the resend button. It is shared across requests and reset to 60 only when a
	 * countdown runs out.
	 */
	private int countdown = 60;

	private void getCode()
	{
		// The countdown starts before the request is sent and keeps running even if onFail fires,
		// so a failed request still locks the button for the full minute.
		runNumberDown();
		Api.fetch("getcode", new ParamBuild().add("phone", et_phone.getText().toString()).build(), new FetchListener()
		{
			@Override
			public void onSuccess(Message msg)
			{
				ToastUtils.show("已发送验证码");
			}

			@Override
			public void onFail(int resultCode, String message)
			{
				ToastUtils.show(message);
			}
		});
	}
	private Handler mHandler = new Handler();

	protected void runNumberDown()
	{
		// Off at once, so a second tap cannot start a second countdown.
		tv_getcode.setClickable(false);
		// 启动运行。
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Counts 60 down to 1 at one tick per second, then re-enables the button and
				// resets countdown to 60 so the next request starts a fresh minute.
				if (countdown > 0)
				{
					tv_getcode.setText("重新发送" + countdown + "秒");
					tv_getcode.setClickable(false);
					countdown--;
					mHandler.postDelayed(this, 1000);
				}
				else
				{
					AppCache.getAppStore().oldUrl="";
					tv_getcode.setClickable(true);
					tv_getcode.setText("获取验证码");
					countdown = 60;
				}
			}
		}, 1000);
	}

	@Override
	public void onPause()
	{
		mInstance = null;
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	@Override
	public void onDestroyView()
	{
		// Pairs with the registration in init, which runs from onCreateView, so each view
		// registers and removes exactly one observer.
		context.getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mInstance = null;
		// Drops any pending countdown tick so it cannot touch tv_getcode after the fragment is
		// gone. A null token removes every callback and message on this handler.
		mHandler.removeCallbacksAndMessages(null);
	}
}
