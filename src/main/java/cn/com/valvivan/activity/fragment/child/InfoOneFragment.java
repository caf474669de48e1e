/*
 * Collects a device entry, with device type, brand, size, model, owner name, phone, remark, photo
 * and location, into an InfoOne bean and sends it with the "zbCreateDbDevices" API call. Type,
 * brand and size are picked in WheelDialogs filled from DataServer; each shows the chosen name and
 * stores the matching key on the bean. The brand list depends on the chosen type, so a brand can
 * be picked only after a type, and a new type clears the brand. initView runs in onActivityCreated
 * and creates the bean before onResume reads the picked location from AppCache into it; after a
 * successful submit, "ClearFragment" is posted so the host rebuilds its pages.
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
import cn.com.valvivan.beans.InfoOne;
import cn.com.valvivan.layout.WheelDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

public class InfoOneFragment extends CoreFragment implements View.OnClickListener {
	private Activity activity;
	private static InfoOneFragment mInstance;
	private EditText et_phone, et_name, et_devmodel, et_content;
	private TextView tv_devtype, tv_devbrand, tv_devsize, tv_location, tv_submit;
	private LinearLayout ll_devimg, ll_devtype, ll_devbrand, ll_devsize, ll_location;
	private InfoOne mInfoOne;
	private ImageView im_devimg;

	/**
	 * Returns a new, empty instance each time; the host pager calls this when it rebuilds.
	 */
	public static Fragment getInstance() {
		mInstance = new InfoOneFragment();
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.afragment_info1, container, false);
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
		// Takes the address only when this page is the one shown and an address was picked; it is
		// then saved to history as site#lon,lat.
		if(getUserVisibleHint() && !CommUtil.isEmpty(AppCache.getAppStore().local)){
			tv_location.setText(AppCache.getAppStore().local);
			tv_location.setTextColor(Color.parseColor("#333333"));
			mInfoOne.setSite(AppCache.getAppStore().local);
			mInfoOne.setLat(AppCache.getAppStore().lat);
			mInfoOne.setLon(AppCache.getAppStore().lon);
			String mNewHistory = mInfoOne.getSite() + "#" + mInfoOne.getLon() + "," + mInfoOne.getLat();
			SpUtil.addHistoryAdress(mNewHistory);
			// only the form shown takes the picked address, and only once
			AppCache.getAppStore().local = "";
		}
		super.onResume();
	}

	private void initView(View view) {
		activity = getActivity();
		mInfoOne = new InfoOne();
		setClickViews(Arrays.<View>asList(tv_submit, ll_devimg, ll_devtype, ll_devbrand, ll_devsize, ll_location), this);
		// 图片回调
		on("uploadOk", new Action1<Object>() {
			@Override
			public void call(Object s) {
				// Splits "type#url" and handles only "dev_photo", so uploads meant for sibling
				// forms that get the same event are ignored.
				String type = ((String) s).split("#")[0];
				String url = ((String) s).split("#")[1];
				if ("dev_photo".equals(type)) {
					ImageLoader.getInstance().displayImage(Constant.DOMAIN + url, im_devimg, DTApplication.options);
					CommUtil.setObjectValue(mInfoOne, type, url);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_devimg:// 选择图片
			post("takePic", "dev_photo");
			break;
		case R.id.ll_devtype:// 选择品种
			List<List<String>> mdata = new ArrayList<List<String>>();
			// The wheel shows names, and getKeyByname turns the chosen arr[0] into the key that is
			// stored on the bean.
			mdata.add(DataServer.getValueListByName("dev_type", "devtypename"));
			new WheelDialog(activity).builder("选择品种", mdata).setonDataPicListener(new WheelDialog.onDataPicListener() {
				public void onDataPic(String[] arr) {
					tv_devtype.setText(arr[0]);
					mInfoOne.setDev_category(DataServer.getKeyByname(arr[0], DataServer.getDev_Type()));
					// The old brand belongs to the old type, so both the label and the bean value
					// are cleared.
					tv_devbrand.setText("");
					mInfoOne.setDev_brand("");// 清空品牌数据
				}
			}).show();
			break;
		case R.id.ll_devbrand:// 选择品牌
			// Without a type there is no brand list to show, so the click stops with a toast.
			if (CommUtil.isEmpty(mInfoOne.getDev_category())) {
				ToastUtils.show("请先选择品种");
				return;
			}
			List<List<String>> mdata2 = new ArrayList<List<String>>();
			// The brand list and the key lookup both use the stored type key, not the shown name.
			mdata2.add(DataServer.getBrandListByKey(mInfoOne.getDev_category()));
			new WheelDialog(activity).builder("选择品牌", mdata2).setonDataPicListener(new WheelDialog.onDataPicListener() {
				public void onDataPic(String[] arr) {
					tv_devbrand.setText(arr[0]);
					mInfoOne.setDev_brand(
							DataServer.getBrandKeyByName(mInfoOne.getDev_category(), arr[0]));
				}
			}).show();
			break;
		case R.id.ll_devsize:// 选择大小
			List<List<String>> mdata3 = new ArrayList<List<String>>();
			mdata3.add(DataServer.getValueListByName("dev_size", "name"));
			new WheelDialog(activity).builder("选择大小", mdata3).setonDataPicListener(new WheelDialog.onDataPicListener() {
				public void onDataPic(String[] arr) {
					tv_devsize.setText(arr[0]);
					mInfoOne.setDev_size(DataServer.getKeyByname(arr[0],DataServer.getDev_Size()));
				}
			}).show();
			break;
		case R.id.tv_submit:// 提交数据
			mInfoOne.setDev_model(et_devmodel.getText().toString().trim());
			mInfoOne.setNickname(et_name.getText().toString().trim());
			mInfoOne.setPhone(et_phone.getText().toString().trim());
			mInfoOne.setRemark(et_content.getText().toString().trim());
			if (!CommUtil.isMobileNO(mInfoOne.getPhone())) {
				ToastUtils.show("请输入正确的手机号！");
				return;
			} 
			// The second argument names the fields that may stay empty, remark and oil_no, joined
			// by '#'; every other field, including type, brand, size and location, must be set.
			if (!ParamsUtil.isAllParamsFull(mInfoOne, "remark#oil_no")) {
				ToastUtils.show("您还有必填选项未填！");
				return;
			}
			// Blocks a double submit; only onFail enables the button again.
			tv_submit.setClickable(false);
			Api.fetch("zbCreateDbDevices", ParamsUtil.getParamsFromObj(mInfoOne), new FetchListener() {
				@Override
				public void onSuccess(Message msg) {
					ToastUtils.show("提交成功");
					for (EditText et : Arrays.asList(et_devmodel, et_name, et_phone, et_content))  et.setText(" ");// 清空所以et数据
					// Clears the shared address so it cannot fill the rebuilt forms.
					AppCache.getAppStore().local="";
					post("ClearFragment", InfoOneFragment.this);// 发一个全局消息，通知清除所有子fragment数据
				}

				@Override
				public void onFail(int resultCode, String message) {
					ToastUtils.show(message);
					tv_submit.setClickable(true);
				}
			});
			break;
		case R.id.ll_location:
			// Clears any old address first, so onResume takes only the one picked in
			// ServerAdressActivity.
			AppCache.getAppStore().local = "";
			startActivity(new Intent(activity, ServerAdressActivity.class));
			break;
		default:
			break;
		}
	}


}
