/*
 * Collects the real name, ID number and ID photo and sends them to "setDbUserApproval". The photo
 * path comes back through the "uploadOk" event after tv_idcard's "takePic" post. On success the
 * returned "infos" replaces the stored "userinfo", and the page closes.
 */
package cn.com.valvivan.activity.driver;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.R;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.Param;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 身份认证：真实姓名、身份证号和身份证照片交给服务器审核，并更新 "userinfo"
 */
public class IdentityAuthActivity extends CoreActivity implements View.OnClickListener {
	private TextView tv_close;
	private EditText et_name;
	private EditText et_idcard;
	private ImageView iv_idcard;
	private TextView tv_submit;

	/**
	 * Empty until an upload for the "idcard_photo" key arrives; tv_submit sends whatever it holds,
	 * empty included.
	 */
	private String idcard_photo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identityauth);
		ViewUtil.autoFind(this);
		setClickViews(Arrays.asList(new View[] { tv_close, iv_idcard, tv_submit }), this);
		// MainActivity 选图上传后发回 "key#路径"
		on("uploadOk", new Action1<Object>() {
			@Override
			public void call(Object e) {
				// The first part is the upload key and the second the stored path; events for
				// other keys, such as "front_photo", are ignored.
				String[] upload = ((String) e).split("#");
				if (upload[0].equals("idcard_photo")) {
					idcard_photo = upload[1];
					// The path is relative and is shown after the Constant.DOMAIN prefix.
					ImageLoader.getInstance().displayImage(Constant.DOMAIN + idcard_photo, iv_idcard, DTApplication.options);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
			finish();
			break;
		case R.id.iv_idcard:
			post("takePic", "idcard_photo");
			break;
		case R.id.tv_submit:
			List<Param> params = new ParamBuild().add("usersession", SpUtil.get("session"))
					.add("memberid", SpUtil.get("memberid")).add("role", SpUtil.get("role"))
					.add("name", et_name.getText().toString().trim())
					.add("idcard", et_idcard.getText().toString().trim())
					.add("idcard_photo", idcard_photo).build();
			// The digest covers every param already in the list, so "chdata" must be added last; a
			// param added after it would be left out of the digest.
			params.add(new Param("chdata", MD5Tools.GetMD5(params)));
			mCustomProgressDialog.show();
			Api.fetch("setDbUserApproval", params, new FetchListener() {
				@Override
				public void onSuccess(Message msg) {
					mCustomProgressDialog.dismiss();
					// Replaces the stored profile that screens such as PersonalInfoActivity read.
					SpUtil.push("userinfo", ((JSONObject) msg.obj).optString("infos"));
					ToastUtils.show("提交成功，请等待审核");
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
