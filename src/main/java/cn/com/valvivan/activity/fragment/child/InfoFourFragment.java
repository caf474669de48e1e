/*
 * Collects a shop entry, with shop name, contact name, phone, remark, a photo and a service
 * location, into an InfoFour bean and sends it with the "zbCreateRepair" API call. onCreateView
 * only binds the views; initView runs in onActivityCreated to create the bean and to register the
 * "uploadOk" handler, which fills the photo. The location picked in ServerAdressActivity comes
 * back through AppCache.getAppStore().local and is read into the bean in onResume. After a
 * successful submit the fragment posts "ClearFragment", which makes the host pager rebuild its
 * pages.
 */
package cn.com.valvivan.activity.fragment.child;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.master.ServerAdressActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ParamsUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.InfoFour;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;

import rx.functions.Action1;

public class InfoFourFragment extends CoreFragment implements View.OnClickListener {
	private Activity activity;
	private static InfoFourFragment mInstance;
	private EditText et_name, et_phone, et_content, et_shop_name;
	private TextView tv_submit, tv_location;
	private InfoFour mInfoFour;
	private LinearLayout ll_devimg,ll_location;
	private ImageView im_devimg;

	/**
	 * Returns a new, empty instance each time; the host depends on this to reset the form.
	 */
	public static Fragment getInstance() {
		mInstance = new InfoFourFragment();
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.afragment_info4, container, false);
		ViewUtil.autoFind(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(getView());
	}
	
	@Override
	public void onResume() {
		// Only the page the user can see takes the address, and an empty local means nothing was
		// picked.
		if(getUserVisibleHint() && !CommUtil.isEmpty(AppCache.getAppStore().local)){
			tv_location.setText(AppCache.getAppStore().local);
			tv_location.setTextColor(Color.parseColor("#333333"));
			mInfoFour.setService_address(AppCache.getAppStore().local);
			mInfoFour.setService_lat(AppCache.getAppStore().lat);
			mInfoFour.setService_lon(AppCache.getAppStore().lon);
			// Saves the location to history as address#lon,lat, e.g. address "A", lon 116.4, lat
			// 39.9 gives "A#116.4,39.9".
			String mNewHistory = mInfoFour.getService_address() + "#" + mInfoFour.getService_lon() + "," + mInfoFour.getService_lat();
			SpUtil.addHistoryAdress(mNewHistory);
			// only the form shown takes the picked address, and only once
			AppCache.getAppStore().local = "";
		}
		super.onResume();
	}

	private void initView(View view) {
		activity = getActivity();
		mInfoFour = new InfoFour();
		setClickViews(Arrays.<View>asList(tv_submit, ll_devimg, ll_location), this);
		// 图片回调
		on("uploadOk", new Action1<Object>() {
			@Override
			public void call(Object s) {
				// The payload reads "type#url", e.g. "shop_photo#/a.jpg" gives type "shop_photo"
				// and url "/a.jpg", shown from Constant.DOMAIN + url. Other forms get this same
				// event, so only "shop_photo" is handled here.
				String type = ((String) s).split("#")[0];
				String url = ((String) s).split("#")[1];
				if ("shop_photo".equals(type)) {
					ImageLoader.getInstance().displayImage(Constant.DOMAIN + url, im_devimg, DTApplication.options);
					CommUtil.setObjectValue(mInfoFour, type, url);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_devimg:
			// The type sent here comes back as the prefix of the "uploadOk" payload.
			post("takePic", "shop_photo");
					break;
		case R.id.tv_submit:
			mInfoFour.setNickname(et_name.getText().toString().trim());
			mInfoFour.setPhone(et_phone.getText().toString().trim());
			mInfoFour.setRemark(et_content.getText().toString().trim());
			mInfoFour.setShop_name(et_shop_name.getText().toString().trim());
			// The phone format is checked first; then every bean field except remark must be
			// filled.
			if (!CommUtil.isMobileNO(mInfoFour.getPhone())) {
				ToastUtils.show("请输入正确的手机号！");
				return;
			} 
			if (!ParamsUtil.isAllParamsFull(mInfoFour, "remark")) {
				ToastUtils.show("您还有必填选项未填！");
				return;
			}
			// Blocks a second submit while the request runs; only a failure enables the button
			// again, and a success is followed by a rebuild with a new instance.
			tv_submit.setClickable(false);
			Api.fetch("zbCreateRepair", ParamsUtil.getParamsFromObj(mInfoFour), new FetchListener() {
				@Override
				public void onSuccess(Message msg) {
					ToastUtils.show("提交成功");
					for (EditText et : Arrays.asList(et_shop_name,et_name, et_phone, et_content)) et.setText(" ");
					AppCache.getAppStore().local = "";
					post("ClearFragment", InfoFourFragment.this);// 发一个全局消息，通知清除所有子fragment数据
				}

				@Override
				public void onFail(int resultCode, String message) {
					ToastUtils.show(message);
					tv_submit.setClickable(true);
				}
			});
			break;
		case R.id.ll_location:
			// Clears any earlier address before opening the picker, so onResume reads only what
			// the user picks now.
			AppCache.getAppStore().local = "";
			startActivity(new Intent(activity, ServerAdressActivity.class));
			break;
		default:
			break;
		}
	}


}
