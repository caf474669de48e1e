/*
 * Edits the operator's profile and saves it through "updateDbUserInfo". The form is seeded from
 * the stored "userinfo". The head photo path arrives through "uploadOk", and the introduction text
 * is kept in AppCache so another activity can edit it. The same save, with apply_license "1"
 * added, serves as the licence application when the screen is opened for that. On success the
 * returned "infos" replaces "userinfo", and the page closes.
 */
package cn.com.valvivan.activity.driver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.master.SubmitTextActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.DriverInfo;
import cn.com.valvivan.beans.Param;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 机手资料：头像、联系电话、个人介绍，保存到服务器并更新 "userinfo"；
 * isInApplyForLicense 为 "1" 时保存的同时申请操作证
 */
public class PersonalInfoActivity extends CoreActivity implements View.OnClickListener {
	private TextView tv_close;
	private TextView tv_title;
	private ImageView iv_head;
	private TextView tv_name;
	private EditText et_phone;
	private TextView tv_introduce;
	private TextView tv_save;

	/**
	 * Holds the stored head path at start and the uploaded one after a pick; it is sent as is,
	 * empty included.
	 */
	private String front_photo = "";
	/**
	 * True only when the string extra equals "1"; a missing extra gives false, because
	 * "1".equals(null) is false.
	 */
	private boolean isInApplyForLicense;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo);
		ViewUtil.autoFind(this);
		setClickViews(Arrays.asList(new View[] { tv_close, iv_head, tv_introduce, tv_save }), this);
		isInApplyForLicense = "1".equals(getIntent().getStringExtra("isInApplyForLicense"));
		if (isInApplyForLicense) {
			tv_title.setText("申请操作证");
			tv_save.setText("提交申请");
		}
		// When this yields null, the form starts empty, front_photo stays "", and the AppCache
		// introduce is left as it was.
		DriverInfo mDriverInfo = CommUtil.getObjByJson(SpUtil.get("userinfo"), DriverInfo.class);
		if (mDriverInfo != null) {
			// An empty name is shown as "未实名认证".
			tv_name.setText("".equals(mDriverInfo.getName()) ? "未实名认证" : mDriverInfo.getName());
			et_phone.setText(mDriverInfo.getContact_phone());
			// Seeds the shared slot that onResume shows and tv_save sends.
			AppCache.getAppStore().introduce = mDriverInfo.getIntroduce();
			showHead(mDriverInfo.getFront_photo());
		}
		// MainActivity 选图上传后发回 "key#路径"
		on("uploadOk", new Action1<Object>() {
			@Override
			public void call(Object e) {
				String[] upload = ((String) e).split("#");
				if (upload[0].equals("front_photo")) {
					showHead(upload[1]);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 个人介绍在 SubmitTextActivity 里改
		tv_introduce.setText(AppCache.getAppStore().introduce);
	}

	/**
	 * Stores the path even when it is empty, but loads an image only for a non-empty path, so an
	 * empty path leaves the old picture on screen.
	 */
	private void showHead(String path) {
		front_photo = path;
		if (!CommUtil.isEmpty(path)) {
			ImageLoader.getInstance().displayImage(Constant.DOMAIN + path, iv_head, DTApplication.mMasteroptions);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
			finish();
			break;
		case R.id.iv_head:
			post("takePic", "front_photo");
			break;
		case R.id.tv_introduce:
			startActivity(new Intent(this, SubmitTextActivity.class).putExtra("type", "introduce"));
			break;
		case R.id.tv_save:
			ParamBuild build = new ParamBuild().add("usersession", SpUtil.get("session"))
					.add("memberid", SpUtil.get("memberid")).add("role", SpUtil.get("role"))
					.add("front_photo", front_photo)
					.add("contact_phone", et_phone.getText().toString().trim())
					.add("introduce", AppCache.getAppStore().introduce);
			// The licence application uses the same endpoint, with one extra flag.
			if (isInApplyForLicense) {
				build.add("apply_license", "1");
			}
			List<Param> params = build.build();
			// Added last, because the digest covers only the params already in the list.
			params.add(new Param("chdata", MD5Tools.GetMD5(params)));
			mCustomProgressDialog.show();
			Api.fetch("updateDbUserInfo", params, new FetchListener() {
				@Override
				public void onSuccess(Message msg) {
					mCustomProgressDialog.dismiss();
					SpUtil.push("userinfo", ((JSONObject) msg.obj).optString("infos"));
					// The toast text follows the mode the screen was opened in.
					ToastUtils.show(isInApplyForLicense ? "申请已提交" : "保存成功");
					finish();
				}

				@Override
				public void onFail(int resultCode, String message) {
					mCustomProgressDialog.dismiss();
					ToastUtils.show(message);
				}
			});
			break;
		}
	}
}
