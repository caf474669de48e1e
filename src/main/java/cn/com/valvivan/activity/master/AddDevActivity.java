/*
 * Edits one device record passed in as the "mDevInfo" extra and submits it. onCreate shows the
 * record's stored keys as display names and listens for uploaded photos. onClick lets the user
 * pick category, brand and size from wheel dialogs, and each choice writes a key back into
 * mDevInfo. On submit, every field of mDevInfo goes to the create or the update endpoint,
 * depending on whether it has an id. Brand depends on category, so choosing a category clears the
 * brand.
 */
package cn.com.valvivan.activity.master;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ParamsUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.DevInfo;
import cn.com.valvivan.beans.Param;
import cn.com.valvivan.layout.DataBuild;
import cn.com.valvivan.layout.WheelDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;

import rx.functions.Action1;

/**
 * 添加或编辑设备（"mDevInfo" 没有 id 时为添加）
 */
public class AddDevActivity extends CoreActivity implements View.OnClickListener {
    private TextView tv_back, tv_devtype, tv_devbrand, tv_devsize, tv_submit;
    private EditText et_devmodel;
    private LinearLayout ll_devimg, ll_devtype, ll_devbrand, ll_devsize;
    private ImageView im_devimg;
    /**
     * The record being edited; every picker and the photo upload write into it, and submit sends
     * all its fields.
     */
    private DevInfo mDevInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddev);
        ViewUtil.autoFind(this);
        setClickViews(Arrays.<View>asList(tv_back, tv_submit, ll_devimg, ll_devtype, ll_devbrand, ll_devsize), this);
        // The extra is read without a null check, so callers must always pass a record, even an
        // empty one for a new device.
        mDevInfo = (DevInfo) getIntent().getSerializableExtra("mDevInfo");
        // Category and size are stored as keys and shown as names looked up in DataServer's lists.
        // Brand is looked up among the brands of the record's category.
        tv_devtype.setText(DataServer.getNameByKey(mDevInfo.getDev_category(), DataServer.getDev_Type()));
        tv_devbrand.setText(DataServer.getBrandNameByKey(mDevInfo.getDev_category(), mDevInfo.getDev_brand()));
        tv_devsize.setText(DataServer.getNameByKey(mDevInfo.getDev_size(), DataServer.getDev_Size()));
        et_devmodel.setText(mDevInfo.getDev_model());
        if (!CommUtil.isEmpty(mDevInfo.getDev_photo())) {
            ImageLoader.getInstance().displayImage(Constant.DOMAIN + mDevInfo.getDev_photo(), im_devimg, DTApplication.options);
        }
        // Uploaded photos arrive as "key#path". Only the "dev_photo" key belongs to this screen,
        // so uploads for other keys are ignored.
        on("uploadOk", new Action1<Object>() {
            @Override
            public void call(Object s) {
                if ("dev_photo".equals(((String) s).split("#")[0])) {
                    // The stored path is relative; it is shown by prefixing Constant.DOMAIN, the
                    // same way onCreate does.
                    mDevInfo.setDev_photo(((String) s).split("#")[1]);
                    ImageLoader.getInstance().displayImage(Constant.DOMAIN + mDevInfo.getDev_photo(), im_devimg, DTApplication.options);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_devimg:
                // Asks for a picture tagged "dev_photo"; the result comes back through the
                // "uploadOk" listener registered in onCreate.
                post("takePic", "dev_photo");
                break;
            case R.id.ll_devtype:
                new WheelDialog(this).builder("选择品种", new DataBuild().add(DataServer.getValueListByName("dev_type", "devtypename")).build())
                        .setonDataPicListener(new WheelDialog.onDataPicListener() {
                            @Override
                            public void onDataPic(String[] arr) {
                                tv_devtype.setText(arr[0]);
                                // arr[0] is the chosen name, and it is mapped back to its key
                                // before storing. The brand is then cleared because brands are
                                // listed per category, so the old brand may not exist in the new
                                // one.
                                mDevInfo.setDev_category(DataServer.getKeyByname(arr[0], DataServer.getDev_Type()));
                                tv_devbrand.setText("");
                                mDevInfo.setDev_brand("");
                            }
                        }).show();
                break;
            case R.id.ll_devbrand:
                // Brands are listed per category, so without a category there is nothing to offer.
                if (CommUtil.isEmpty(mDevInfo.getDev_category())) {
                    ToastUtils.show("请先选择品种");
                    return;
                }
                new WheelDialog(this).builder("选择品牌", new DataBuild().add(DataServer.getBrandListByKey(mDevInfo.getDev_category())).build())
                        .setonDataPicListener(new WheelDialog.onDataPicListener() {
                            @Override
                            public void onDataPic(String[] arr) {
                                tv_devbrand.setText(arr[0]);
                                mDevInfo.setDev_brand(DataServer.getBrandKeyByName(mDevInfo.getDev_category(), arr[0]));
                            }
                        }).show();
                break;
            case R.id.ll_devsize:
                new WheelDialog(this).builder("选择大小", new DataBuild().add(DataServer.getValueListByName("dev_size", "name")).build())
                        .setonDataPicListener(new WheelDialog.onDataPicListener() {
                            @Override
                            public void onDataPic(String[] arr) {
                                tv_devsize.setText(arr[0]);
                                mDevInfo.setDev_size(DataServer.getKeyByname(arr[0], DataServer.getDev_Size()));
                            }
                        }).show();
                break;
            case R.id.tv_submit:
                // The model is copied from the text box before the check, because the completeness
                // check inspects mDevInfo, not the views.
                mDevInfo.setDev_model(et_devmodel.getText().toString().trim());
                // "id" is excluded from the check because a new device has none yet.
                if (!ParamsUtil.isAllParamsFull(mDevInfo, "id")) {
                    ToastUtils.show("您还有必填选项未填！");
                    return;
                }
                ParamBuild params = new ParamBuild().add("usersession", SpUtil.get("session")).add("memberid", SpUtil.get("memberid"));
                for (Param p : ParamsUtil.getParamsFromObj(mDevInfo)) {
                    params.add(p);
                }
                // An empty id means a new device: id "" calls createDbDevice, while id "12" calls
                // updateDbDevice. Success closes the screen; failure keeps it open and shows the
                // server's message.
                Api.fetch(CommUtil.isEmpty(mDevInfo.getId()) ? "createDbDevice" : "updateDbDevice", params.build(), new FetchListener() {
                    @Override
                    public void onSuccess(Message msg) {
                        ToastUtils.show("提交成功");
                        finish();
                    }

                    @Override
                    public void onFail(int resultCode, String message) {
                        ToastUtils.show(message);
                    }
                });
                break;
            default:
                break;
        }
    }
}
