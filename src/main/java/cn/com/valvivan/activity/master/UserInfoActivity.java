/*
 * Edits the owner's profile. onCreate fills the fields from the "userinfo" JSON in SpUtil. Tapping
 * the head image requests a picture tagged "selfphoto", and the uploaded path comes back through
 * "uploadOk" into selfphoto. Saving sends nickname, phone and selfphoto with a digest; on success
 * it stores the server's "infos" back as "userinfo", which the next onCreate reads.
 */
package cn.com.valvivan.activity.master;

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
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.MasterInfo;
import cn.com.valvivan.beans.Param;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 机主资料：头像、昵称、联系电话，保存到服务器并更新 "userinfo"
 */
public class UserInfoActivity extends CoreActivity implements View.OnClickListener {
	private TextView tv_close;
	private ImageView iv_head;
	private EditText et_nickname;
	private EditText et_phone;
	private TextView tv_save;

	/**
	 * Path of the current head image, relative to Constant.DOMAIN. It stays empty until saved info
	 * or an upload provides one, and it is sent as-is on save.
	 */
	private String selfphoto = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		ViewUtil.autoFind(this);
		setClickViews(Arrays.asList(new View[] { tv_close, iv_head, tv_save }), this);
		// With no saved info, the fields stay empty and selfphoto stays "".
		MasterInfo mMasterInfo = CommUtil.getObjByJson(SpUtil.get("userinfo"), MasterInfo.class);
		if (mMasterInfo != null) {
			et_nickname.setText(mMasterInfo.getNickname());
			et_phone.setText(mMasterInfo.getContact_phone());
			showHead(mMasterInfo.getSelfphoto());
		}
		// MainActivity 选图上传后发回 "key#路径"
		on("uploadOk", new Action1<Object>() {
			@Override
			public void call(Object e) {
				String[] upload = ((String) e).split("#");
				if (upload[0].equals("selfphoto")) {
					showHead(upload[1]);
				}
			}
		});
	}

	/**
	 * The path is stored even when it is empty, but an image is loaded only for a non-empty path.
	 */
	private void showHead(String path) {
		selfphoto = path;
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
			post("takePic", "selfphoto");
			break;
		case R.id.tv_save:
			List<Param> params = new ParamBuild().add("usersession", SpUtil.get("session"))
					.add("memberid", SpUtil.get("memberid")).add("role", SpUtil.get("role"))
					.add("nickname", et_nickname.getText().toString().trim())
					.add("selfphoto", selfphoto)
					.add("contact_phone", et_phone.getText().toString().trim()).build();
			// chdata is computed from all the parameters above it, so it must be added last; any
			// parameter added after it would not be covered.
			params.add(new Param("chdata", MD5Tools.GetMD5(params)));
			mCustomProgressDialog.show();
			Api.fetch("updateDbUserInfo", params, new FetchListener() {
				@Override
				public void onSuccess(Message msg) {
					mCustomProgressDialog.dismiss();
					// Keeps the local copy in step with the server, so this screen and any other
					// reader of "userinfo" shows the saved values.
					SpUtil.push("userinfo", ((JSONObject) msg.obj).optString("infos"));
					ToastUtils.show("保存成功");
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
