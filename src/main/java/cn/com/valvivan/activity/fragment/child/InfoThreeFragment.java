/*
 * Backs a form that gathers tonnage, plate number, name, phone, a remark, a photo and a service
 * address into an InfoThree bean and sends it as the "zbCreateGasstation" request. Tapping the
 * photo row posts a "takePic" message, and a later "uploadOk" message shows the image and stores
 * its url. Tapping the location row opens ServerAdressActivity, and onResume copies the address it
 * leaves in AppCache. The bean is created in initView, so onResume and onClick rely on
 * onActivityCreated having run first.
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
import cn.com.valvivan.beans.InfoThree;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;

import rx.functions.Action1;

public class InfoThreeFragment extends CoreFragment implements
		View.OnClickListener {

	/**
	 * Overwritten by every getInstance call; nothing in this class reads it.
	 */
	private static InfoThreeFragment mInstance;
	// view
	private LinearLayout ll_location, ll_devimg;
	private TextView   tv_location,tv_submit;
	private ImageView im_devimg;
	private EditText et_name, et_phone, et_content,et_dunwei,et_chepai;

	private InfoThree mInfoThree;
	// 上下文
	private Activity activity;

	/**
	 * Builds a new fragment on every call instead of reusing mInstance, so each caller gets its
	 * own form and bean.
	 */
	public static Fragment getInstance() {
		mInstance = new InfoThreeFragment();
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.afragment_info3, container, false);
		// The view fields are used but never assigned in this class, so they depend on this call
		// filling them from the inflated layout.
		ViewUtil.autoFind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(getView());
	}

	@Override
	public void onResume() {
		// Acts only when an address is waiting in AppCache and this page is visible; otherwise the
		// bean keeps whatever address it already had.
		if(getUserVisibleHint() && !CommUtil.isEmpty(AppCache.getAppStore().local)){
			tv_location.setText(AppCache.getAppStore().local);
			tv_location.setTextColor(Color.parseColor("#333333"));
			mInfoThree.setService_address(AppCache.getAppStore().local);
			mInfoThree.setService_lat(AppCache.getAppStore().lat);
			mInfoThree.setService_lon(AppCache.getAppStore().lon);
			
			// History entries take the form address#lon,lat: address "Depot", lon 116.3 and lat
			// 39.9 give "Depot#116.3,39.9".
			String  mNewHistory = mInfoThree.getService_address()+"#"+mInfoThree.getService_lon()+","+mInfoThree.getService_lat();
			SpUtil.addHistoryAdress(mNewHistory);
			// only the form shown takes the picked address, and only once
			AppCache.getAppStore().local = "";
		}
		super.onResume();
	}
	/**
	 * 初始化界面
	 * @param view
	 */
	private void initView(View view) {
		activity = getActivity();
		mInfoThree = new InfoThree();
		
		// Only these three views route their clicks to onClick.
		setClickViews(Arrays.asList(tv_submit,ll_devimg,ll_location), this);

		on("uploadOk", new Action1<Object>() {

			@Override
			public void call(Object s) {
				// The payload is type#url: "merchant_face#/a.jpg" gives type "merchant_face" and
				// url "/a.jpg". The image loads from Constant.DOMAIN plus the url, and the url is
				// stored in the bean field named by type; other types are ignored here.
				String type = ((String) s).split("#")[0];
				String url = ((String) s).split("#")[1];
				if ("merchant_face".equals(type)) {
					ImageLoader.getInstance().displayImage(Constant.DOMAIN + url, im_devimg,
							DTApplication.options);
					CommUtil.setObjectValue(mInfoThree, type, url);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_devimg:
			post("takePic", "merchant_face");
			break;
		case R.id.tv_submit:
						
			mInfoThree.setNickname(et_name.getText().toString().trim());
			mInfoThree.setPhone(et_phone.getText().toString().trim());
			// The single phone input fills both phone and contact_phone.
			mInfoThree.setContact_phone(et_phone.getText().toString().trim());
			mInfoThree.setRemark(et_content.getText().toString().trim());
			
			mInfoThree.setCar_load(et_dunwei.getText().toString().trim());
			mInfoThree.setPlate_number(et_chepai.getText().toString().trim()); //车牌号
			
		
			// Checks run in the order tonnage, phone, completeness, and the first failure shows
			// its toast and stops the submit.
			if(!CommUtil.isInteger(mInfoThree.getCar_load())){
				ToastUtils.show("请输入正确的吨位！");
				return;
			}
			
			if(!CommUtil.isMobileNO(mInfoThree.getPhone())){
				ToastUtils.show("请输入正确的手机号！");
				return;
			}
			
			// remark is the one field allowed to stay empty.
			if(!ParamsUtil.isAllParamsFull(mInfoThree, "remark")){
				ToastUtils.show("您还有必填选项未填！");
				return;
			}
				// Stays unclickable while the request is pending, so repeated taps cannot send it
				// again; only onFail turns it back on.
				tv_submit.setClickable(false);
				
				Api.fetch("zbCreateGasstation", ParamsUtil.getParamsFromObj(mInfoThree),
						new FetchListener() {

							@Override
							public void onSuccess(Message msg) {
								ToastUtils.show("提交成功");
								for(EditText text: Arrays.asList(et_name,et_phone,et_content)){
									text.setText(" ");
								}
								// Drops any address still waiting, so it is not applied to the
								// next form on resume.
								AppCache.getAppStore().local="";
								post("ClearFragment",InfoThreeFragment.this);
							}

							@Override
							public void onFail(int resultCode, String message) {
								ToastUtils.show(message);
								tv_submit.setClickable(true);
							}
						});
			
			break;
		case R.id.ll_location:
			// Cleared before the picker opens, so onResume reacts only to an address chosen during
			// this visit.
			AppCache.getAppStore().local="";
			startActivity(new Intent(activity,ServerAdressActivity.class));
			break;
		default:
			break;
		}
	}

}
