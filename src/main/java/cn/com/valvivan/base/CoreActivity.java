package cn.com.valvivan.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.com.valvivan.AppMgr;
import cn.com.valvivan.base.rxandroid.RxBus;
import cn.com.valvivan.layout.MyProgressDialog;

import java.util.List;

import rx.functions.Action1;

/**
 * 界面基类：加载框、点击绑定、事件总线（销毁时解除）、显示/隐藏视图，并登记到 AppMgr
 */
public class CoreActivity extends FragmentActivity {
    protected MyProgressDialog mCustomProgressDialog;
    private final BusEvents mEvents = new BusEvents();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppMgr.getInstance().addApp(this);
        mCustomProgressDialog = new MyProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        mEvents.clear();
        mCustomProgressDialog.dismiss();
        AppMgr.getInstance().finishApp(this);
        super.onDestroy();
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
        mEvents.on(tag, action);
        return this;
    }

    public CoreActivity showViews(View... views) {
        BusEvents.setVisibility(views, View.VISIBLE);
        return this;
    }

    public CoreActivity hideViews(View... views) {
        BusEvents.setVisibility(views, View.GONE);
        return this;
    }
}
