/*
 * Backs a driver form that gathers a vehicle type, driving age, name, phone, work experience, a
 * photo and a work address into an InfoTwo bean and sends it as the "zbCreateDbDrivers" request.
 * Type and age come from WheelDialog pickers. The photo row posts "takePic" and a later "uploadOk"
 * message fills in the image. The location row opens ServerAdressActivity, whose result onResume
 * reads back from AppCache. initView creates the bean, so onResume and onClick depend on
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
import cn.com.valvivan.DataServer;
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
import cn.com.valvivan.beans.InfoTwo;
import cn.com.valvivan.layout.DataBuild;
import cn.com.valvivan.layout.WheelDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public class InfoTwoFragment extends CoreFragment implements View.OnClickListener {

	/**
	 * Overwritten by every getInstance call; nothing in this class reads it.
	 */
	private static InfoTwoFragment mInstance;
	// view
	private LinearLayout ll_devtype,ll_age,ll_location, ll_headimg;
	private TextView tv_devtype, tv_age, tv_location,tv_submit;
	private ImageView im_headimg;
	private EditText et_name, et_phone, et_content;

	private InfoTwo mInfoTwo;
	// 上下文
	private Activity activity;

	/**
	 * Returns a new fragment on every call, so each caller gets its own form and bean.
	 */
	public static Fragment getInstance() {
		mInstance = new InfoTwoFragment();
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.afragment_info2, container, false);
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
		// bean keeps its earlier workplace and coordinates.
		if(getUserVisibleHint() && !CommUtil.isEmpty(AppCache.getAppStore().local)){
			tv_location.setText(AppCache.getAppStore().local);
			tv_location.setTextColor(Color.parseColor("#333333"));
			mInfoTwo.setWorkplace(AppCache.getAppStore().local);
			mInfoTwo.setLat(AppCache.getAppStore().lat);
			mInfoTwo.setLon(AppCache.getAppStore().lon);
			
			// Stored as workplace#lon,lat: workplace "Depot", lon 116.3 and lat 39.9 give
			// "Depot#116.3,39.9".
			String  mNewHistory = mInfoTwo.getWorkplace()+"#"+mInfoTwo.getLon()+","+mInfoTwo.getLat();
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
		mInfoTwo = new InfoTwo();
		
		// These five views send their clicks to onClick.
		setClickViews(Arrays.asList(tv_submit,ll_headimg,ll_devtype,ll_age,ll_location), this);

		on("uploadOk", new Action1<Object>() {
			
			@Override
			public void call(Object s) {
				// The payload is type#url: "front_photo#/b.jpg" gives type "front_photo" and url
				// "/b.jpg". The image is shown from Constant.DOMAIN plus the url, and the url goes
				// into the bean field named by type; other types are left for other forms.
				String type = ((String) s).split("#")[0];
				String url = ((String) s).split("#")[1];
				if ("front_photo".equals(type)) {
					ImageLoader.getInstance().displayImage(Constant.DOMAIN + url, im_headimg,
							DTApplication.options);
					CommUtil.setObjectValue(mInfoTwo, type, url);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_devtype:
			List<List<String>> mdata = new ArrayList<>();
			// One column of devtypename values, so the dialog returns a one-item array and arr[0]
			// is the choice.
			mdata.add(DataServer.getValueListByName("dev_type","devtypename"));
			
			new WheelDialog(activity).builder(
					"选择品种", mdata)
					.setonDataPicListener(new WheelDialog.onDataPicListener() {

						@Override
						public void onDataPic(String[] arr) {
							tv_devtype.setText(arr[0]);
							// The bean takes the key that matches the picked name in
							// DataServer.getDev_Type, not the shown text.
							mInfoTwo.setDev_type(DataServer.getKeyByname(arr[0],DataServer.getDev_Type()));
						}
					}).show();
			break;
		case R.id.ll_age:
			new WheelDialog(activity).builder("选择驾龄", new DataBuild().add(DataServer.getDriverAge()).build()).setonDataPicListener(new WheelDialog.onDataPicListener() {
						@Override
						public void onDataPic(String[] arr) {
							tv_age.setText(arr[0]);
							// Keeps all but the last character of the picked label, so "12x" is
							// stored as "12".
							mInfoTwo.setDrive_age(arr[0].substring(0, arr[0].length()-1));
						}
					}).show();
			break;
		case R.id.ll_headimg:
			post("takePic", "front_photo");
			break;
		case R.id.tv_submit:
			
			
			mInfoTwo.setName(et_name.getText().toString().trim());
			mInfoTwo.setPhone(et_phone.getText().toString().trim());
			// The single phone input fills both phone and contact_phone.
			mInfoTwo.setContact_phone(et_phone.getText().toString().trim());
			mInfoTwo.setWork_experience(et_content.getText().toString().trim());
			
			// The phone check runs before the completeness check, and each failure shows its toast
			// and stops the submit.
			if(!CommUtil.isMobileNO(mInfoTwo.getPhone())){
				ToastUtils.show("请输入正确的手机号！");
				return;
			}
			
			// work_experience is the one field allowed to stay empty; type, age, photo and address
			// must all have been picked.
			if(!ParamsUtil.isAllParamsFull(mInfoTwo, "work_experience")){
				ToastUtils.show("您还有必填选项未填！");
				return;
			}
			
			// Stays unclickable while the request is pending, so repeated taps cannot send it
			// again; only onFail makes it clickable again.
			tv_submit.setClickable(false);
			
			Api.fetch("zbCreateDbDrivers", ParamsUtil.getParamsFromObj(mInfoTwo),
					new FetchListener() {

						@Override
						public void onSuccess(Message msg) {
							ToastUtils.show("提交成功");
							for(EditText text: Arrays.asList(et_name,et_phone,et_content)){
								text.setText(" ");
							}
							// Drops any address still waiting, so it is not applied to the next
							// form on resume.
							AppCache.getAppStore().local="";
							// Hands this fragment to whatever listens for "ClearFragment" once the
							// entry has been accepted.
							post("ClearFragment",InfoTwoFragment.this);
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
