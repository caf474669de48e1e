/*
 * Base fragment that creates a progress dialog in onCreate and dismisses it in onDestroy, and
 * sends events through the RxBus singleton. Its own registrations are held in a BusEvents instance
 * that onDestroy clears. Click binding and show or hide go to static BusEvents helpers, and on,
 * showViews and hideViews return this so calls can be chained.
 */
package cn.com.valvivan.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.com.valvivan.base.rxandroid.RxBus;
import cn.com.valvivan.layout.MyProgressDialog;

import java.util.List;

import rx.functions.Action1;

/**
 * Fragment 基类：同 CoreActivity 的加载框、点击绑定、事件总线（销毁时解除）和显示/隐藏视图
 */
public class CoreFragment extends Fragment {
    /**
     * Null until onCreate runs, so subclasses may use it only from onCreate onward.
     */
    protected MyProgressDialog mCustomProgressDialog;
    private final BusEvents mEvents = new BusEvents();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustomProgressDialog = new MyProgressDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        // Ends the registrations made through on, which live only in mEvents.
        mEvents.clear();
        mCustomProgressDialog.dismiss();
        super.onDestroy();
    }

    public void setClickViews(List<View> views, View.OnClickListener listener) {
        BusEvents.setClickViews(views, listener);
    }

    public void post(Object tag, Object content) {
        // Any registration for tag anywhere in the app receives content, not only this fragment's.
        RxBus.$().post(tag, content);
    }

    /**
     * 在主线程接收 tag 的事件，直到本 Fragment 销毁
     */
    public CoreFragment on(Object tag, Action1<Object> action) {
        mEvents.on(tag, action);
        return this;
    }

    public CoreFragment showViews(View... views) {
        BusEvents.setVisibility(views, View.VISIBLE);
        return this;
    }

    public CoreFragment hideViews(View... views) {
        BusEvents.setVisibility(views, View.GONE);
        return this;
    }
}
