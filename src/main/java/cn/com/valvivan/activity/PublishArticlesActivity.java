/*
 * Form for posting an article with text, one tag and photos. The add button asks MainActivity, via
 * the "takePic" bus event, to open the picker with key "jyq_photo". Each finished upload comes
 * back as "uploadOk" with payload "key#path", which adds the path and a thumbnail. Submit sends
 * everything to C.CREATE_JYQ and closes on success.
 */
package cn.com.valvivan.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.C;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.DpUtils;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.layout.DataBuild;
import cn.com.valvivan.layout.WheelDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

/**
 * 发布机友圈（爆料）：文字、标签和图片
 */
public class PublishArticlesActivity extends CoreActivity implements View.OnClickListener {
    private TextView tv_back, tv_tag, tv_submit;
    private EditText et_content;
    private LinearLayout ll_tag, ll_photos;
    private ImageView im_add;
    /**
     * Empty until a tag is picked, and sent as is either way.
     */
    private String tag_id = "";
    /**
     * Uploaded paths in arrival order, joined with "#" on submit.
     */
    private List<String> photos = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_articles);
        ViewUtil.autoFind(this);
        setClickViews(Arrays.<View>asList(tv_back, tv_submit, ll_tag, im_add), this);
        on("uploadOk", new Action1<Object>() {
            @Override
            public void call(Object s) {
                // The payload is split on "#": "jyq_photo#p" gives key "jyq_photo" and path "p".
                // Payloads with other keys are ignored.
                String[] arr = ((String) s).split("#");
                if ("jyq_photo".equals(arr[0])) {
                    photos.add(arr[1]);
                    ImageView im = new ImageView(PublishArticlesActivity.this);
                    // Adds a 70 dp thumbnail just before the last child of ll_photos, so the last
                    // child stays at the end. With 2 children the thumbnail goes in at index 1.
                    ll_photos.addView(im, ll_photos.getChildCount() - 1, new LinearLayout.LayoutParams(DpUtils.dipToPx(70), DpUtils.dipToPx(70)));
                    ImageLoader.getInstance().displayImage(Constant.DOMAIN + arr[1], im, DTApplication.options);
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
            case R.id.im_add:
                // The photo is uploaded elsewhere, and the result arrives through the "uploadOk"
                // handler above.
                post("takePic", "jyq_photo");
                break;
            case R.id.ll_tag:
                // The choices are the "tag_text" values of the JyqTag init data. The chosen name
                // is mapped back to its id by CommUtil.getTagIdByName.
                new WheelDialog(this).builder("选择标签", new DataBuild().add(DataServer.getValueListByName("JyqTag", "tag_text")).build())
                        .setonDataPicListener(new WheelDialog.onDataPicListener() {
                            @Override
                            public void onDataPic(String[] arr) {
                                tv_tag.setText(arr[0]);
                                tag_id = CommUtil.getTagIdByName(arr[0]);
                            }
                        }).show();
                break;
            case R.id.tv_submit:
                // Content is trimmed. Photos join with "#": paths p1 and p2 become "p1#p2", and no
                // photos gives "".
                Api.fetch(C.CREATE_JYQ, new ParamBuild().add("usersession", SpUtil.get("session")).add("memberid", SpUtil.get("memberid"))
                        .add("content", et_content.getText().toString().trim()).add("tag_id", tag_id).add("photos", TextUtils.join("#", photos)).build(), new FetchListener() {
                    @Override
                    public void onSuccess(Message msg) {
                        ToastUtils.show("发布成功");
                        finish();
                    }

                    @Override
                    public void onFail(int resultCode, String message) {
                        // On failure the toast is the only response, so the typed content and
                        // photos stay for another try.
                        ToastUtils.show(message);
                    }
                });
                break;
            default:
                break;
        }
    }
}
