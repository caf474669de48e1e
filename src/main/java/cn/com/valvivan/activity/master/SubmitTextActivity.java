/*
 * Collects one piece of free text in one of three modes chosen by the "type" intent extra:
 * feedback, personal introduction or service address. initView sets the title, hint and button
 * text for the mode and prefills the introduction or address from the shared AppCache store. On
 * submit, empty trimmed text is rejected. An introduction is stored in AppCache and the screen
 * closes, feedback is posted with an MD5 signature to the complaint endpoint, and an address is
 * geocoded on a background MapThread that writes the address, latitude and longitude into AppCache
 * before closing. Results go back through AppCache fields rather than through setResult.
 */
package cn.com.valvivan.activity.master;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.Constant;
import cn.com.valvivan.R;
import cn.com.valvivan.base.ActivityCore;
import cn.com.valvivan.base.Ajax;
import cn.com.valvivan.base.AjaxListener;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.SPUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitTextActivity extends ActivityCore implements View.OnClickListener{

	// Views are bound by field name through ViewUtil.autoFind
	private TextView tv_close;

	private TextView tv_title;

	private TextView tv_des;

	private TextView tv_submit;

	private EditText et_content;

	/**
	 * Mode key from the intent extra "type", matched against "feedback", "introduce" and "adress"
	 * (spelled that way) in both initView and onClick; any other value leaves the layout's default
	 * text and makes submit do nothing.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submittext);
		ViewUtil.autoFind(this);
		initView();
	}

	private void initView() {
		tv_submit.setOnClickListener(this);
		tv_close.setOnClickListener(this);
		type=getIntent().getStringExtra("type");
		if(type.equals("feedback")){
			tv_title.setText("意见反馈");
			tv_des.setText("告诉机手代班您的宝贵意见，我们会尽快改进哦");
			tv_submit.setText("意见提交");
		}else if(type.equals("introduce")){
			et_content.setText(AppCache.getAppStore().introduce);
			tv_title.setText("个人介绍");
			tv_des.setText("填写个人工作经历，技能水平会提高接单率");
			tv_submit.setText("完成");
		}else if(type.equals("adress")){
			// The address screen prefills with the address picked so far.
			et_content.setText(AppCache.getAppStore().local);
			tv_title.setText("详细地址");
			tv_des.setText("填写服务的详细地址，便于机手快速找到您");
			tv_submit.setText("确定");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
			finish();
			break;

		case R.id.tv_submit:
			// The text is trimmed, so input made only of whitespace counts as empty.
			String content =et_content.getText().toString().trim();
			if(CommUtil.isEmpty(content)){
				ToastUtils.show("填写内容不能为空！");
				return;
			}
			if(type.equals("introduce")){
				//介绍
				AppCache.getAppStore().introduce=content;
				finish();
			}else if (type.equals("feedback")){
				feedback(content);
			}else if(type.equals("adress") ){
				// Geocoding does network I/O, so it runs on its own thread instead of the UI
				// thread, and the screen closes only after a successful lookup.
				MapThread mMapThread =new MapThread(content);
				mMapThread.start();
			}
			break;
		}
	}
	
	private void feedback(String feedback) {
		if (CommUtil.isEmpty(feedback)) {
			ToastUtils.show("请填写反馈信息！");
			return;
		}else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("usersession", SPUtil.getData("session")));
			params.add(new BasicNameValuePair("memberid", SPUtil.getData("memberid")));
			params.add(new BasicNameValuePair("role", SPUtil.getData("role")));
			params.add(new BasicNameValuePair("complaint", feedback));
			// The digest covers only the four params above, so chdata is computed before it is
			// appended.
			String chdata = MD5Tools.GetMD5(params);
			params.add(new BasicNameValuePair("chdata", chdata));
			Ajax ajax = new Ajax(SubmitTextActivity.this, Constant.getFetchUrl("set_db_complaint"),	params, new AjaxListener() {
				
				@Override
				public void onSuccess(Message msg) {
					ToastUtils.show("感谢您的反馈");
					// Only success closes the screen; on fail or other results the typed text
					// stays so the user can resend.
					finish();
				}
				
				@Override
				public void onFail(Message msg) {
					ToastUtils.show("反馈失败！");
				}
				
				@Override
				public void onOther(int resultCode, String message) {
					ToastUtils.show(message);
				}
			});
			ajax.runInBackground();
		}
	}

	/**
	 * Turns the address text into coordinates with an HTTP geocoding GET, stores the results in
	 * AppCache and finishes the activity, or shows an error toast when the lookup fails.
	 */
	class MapThread extends Thread{
		String addressText;
		private MapThread(String txt){
			addressText=txt;
		}
		@Override
		public void run() {
			super.run();
			String url="http://restapi.amap.com/v3/geocode/geo?key=YOUR_AMAP_KEY&s=rsv3&city=35&address=";
			HttpClient httpClient = new DefaultHttpClient();
			try {
				// The address is URL-encoded as UTF-8 so that spaces and non-ASCII characters
				// survive in the query string.
				HttpGet httpGet = new HttpGet(url+URLEncoder.encode(addressText, "UTF-8"));
				HttpResponse responses = httpClient.execute(httpGet);
				HttpEntity entity = responses.getEntity();
				BufferedReader brs = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				String s = "";
				String line;
				// All lines are joined into one string without their line breaks, which JSON
				// parsing tolerates.
				while ((line = brs.readLine()) != null) {
					s += line;
				}
				String info =new JSONObject(s).optString("info");
				// Only an "OK" info value leads to reading geocodes; any other value shows the
				// error toast.
				if(info.equals("OK")){
					JSONArray jsonObjs =  new JSONObject(s).getJSONArray("geocodes");
					// Takes the first match; an empty geocodes array throws a JSONException, which
					// is caught below and shows the same toast.
					JSONObject jsonObj = jsonObjs.getJSONObject(0); 
					
					String latlon=jsonObj.getString("location");
					// location is "lon,lat", e.g. "120.1,30.2" gives lon 120.1 and lat 30.2, and
					// is logged as "30.2,120.1".
					String[] sourceStrArray = latlon.split(",");

					String lon = sourceStrArray[0];
					String lat = sourceStrArray[1];
					String result=lat+ ","+lon;
					AppCache.getAppStore().local=addressText;
					AppCache.getAppStore().lat=sourceStrArray[1];
					AppCache.getAppStore().lon=sourceStrArray[0];
					Log.e("通过高德APi根据地址获得经纬度",result);
					finish();
				} else {
					// 设置提示
					et_content.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.show("请输入正确的的地址！");
						}
					});
					Log.e("选择的经纬度--------","没选啊你没的 ");
				}
			} catch (Exception e) {
				// 设置提示
				et_content.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show("请输入正确的的地址！");
					}
				});
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager in finally releases the connection on every
				// path, including after an exception.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
