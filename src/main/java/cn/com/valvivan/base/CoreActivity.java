/*
 * Base activity that the screens above extend. onCreate registers with AppMgr and creates the
 * progress dialog; onDestroy undoes both and drops every bus subscription made through on. Picked
 * images come back through onActivityResult and are uploaded by upload. Their stored path is then
 * broadcast as "uploadOk", so the screen that asked can pick it up by its key.
 */
package cn.com.valvivan.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.com.valvivan.AppMgr;
import cn.com.valvivan.Constant;
import cn.com.valvivan.base.rxandroid.AndroidSchedulers;
import cn.com.valvivan.base.rxandroid.RxBus;
import cn.com.valvivan.base.util.HttpUtils;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.layout.MyProgressDialog;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 界面基类：加载框、点击绑定、事件总线（销毁时解除）、显示/隐藏视图、上传相册交回的图片，并登记到 AppMgr
 */
public class CoreActivity extends FragmentActivity {
    protected MyProgressDialog mCustomProgressDialog;
    private final BusEvents mEvents = new BusEvents();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppMgr.getInstance().addApp(this);
        // The dialog is created here, so subclasses may use it only after calling super.onCreate.
        mCustomProgressDialog = new MyProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cleared before the activity goes away, so no event reaches a destroyed
        // screen.
        mEvents.clear();
        mCustomProgressDialog.dismiss();
        AppMgr.getInstance().finishApp(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on the result code, not the request code. The "key" extra names the field
        // the picture belongs to, and "url" is the local file.
        if (resultCode == Constant.PICIMAGE && data != null) {
            upload(data.getStringExtra("key"), data.getStringExtra("url"));
        }
    }

    /**
     * 上传选中的图片，成功后发 "uploadOk"："key#上传后的路径"
     */
    private void upload(final String key, final String file) {
        mCustomProgressDialog.show();
        // The millisecond prefix keeps uploads of files with the same name apart: head.jpg is
        // stored as APP_DIR, a slash, the current milliseconds, an underscore and head.jpg.
        final String path = Constant.APP_DIR + "/" + System.currentTimeMillis() + "_" + new File(file).getName();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    JSONObject data = new JSONObject(HttpUtils.upload(Constant.DOMAIN + path, new File(file))).getJSONObject("data");
                    // Emits the server's "key" field, which is the stored path, not the local one.
                    subscriber.onNext(data.getString("key"));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String uploaded) {
                mCustomProgressDialog.dismiss();
                // Listeners split the payload on '#': key "selfphoto" with path "a/b.jpg" is
                // posted as "selfphoto#a/b.jpg".
                post("uploadOk", key + "#" + uploaded);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                mCustomProgressDialog.dismiss();
                // Any failure, whether network or parsing, ends with the dialog closed and a
                // toast.
                ToastUtils.show("图片上传失败");
            }
        });
    }

    public void setClickViews(List<View> views, View.OnClickListener listener) {
        BusEvents.setClickViews(views, listener);
    }

    public void post(Object tag, Object content) {
        RxBus.$().post(tag, content);
    }

    /**
     * 在主线程接收 tag 的事件，直到本界面销毁
     */
    public CoreActivity on(Object tag, Action1<Object> action) {
        // Returns this so that calls can be chained.
        mEvents.on(tag, action);
        return this;
    }

    public CoreActivity showViews(View... views) {
        BusEvents.setVisibility(views, View.VISIBLE);
        return this;
    }

    public CoreActivity hideViews(View... views) {
        // Uses GONE, so hidden views also give up their layout space.
        BusEvents.setVisibility(views, View.GONE);
        return this;
    }
}
