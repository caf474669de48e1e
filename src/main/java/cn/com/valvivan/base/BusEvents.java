/*
 * Keeps every bus registration its owner makes so that one clear call undoes them all. Also holds
 * the view helpers that CoreActivity shares.
 */
package cn.com.valvivan.base;

import android.view.View;

import cn.com.valvivan.base.rxandroid.AndroidSchedulers;
import cn.com.valvivan.base.rxandroid.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * CoreActivity、CoreFragment 和 XRecyclerView 共用：事件总线的订阅（一起解除）、点击绑定、显示/隐藏
 */
public class BusEvents {
    /**
     * The three lists are parallel: index i of each belongs to the same on call, and clear relies
     * on that.
     */
    private final List<Object> mTags = new ArrayList<Object>();
    private final List<Observable<Object>> mObservables = new ArrayList<Observable<Object>>();
    private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();

    /**
     * 在主线程接收 tag 的事件，直到 clear
     */
    public void on(Object tag, Action1<Object> action) {
        Observable<Object> observable = RxBus.$().register(tag);
        mTags.add(tag);
        mObservables.add(observable);
        mSubscriptions.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(action));
    }

    public void clear() {
        for (int i = 0; i < mTags.size(); i++) {
            // Delivery is stopped first, then the observable is removed from the bus under the tag
            // it was registered with.
            mSubscriptions.get(i).unsubscribe();
            RxBus.$().unregister(mTags.get(i), mObservables.get(i));
        }
        mTags.clear();
        mObservables.clear();
        mSubscriptions.clear();
    }

    static void setClickViews(List<View> views, View.OnClickListener listener) {
        for (View v : views) {
            // null entries are skipped, so a view missing from the layout does not stop the others
            // from being bound.
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    /**
     * Every entry must be non-null; unlike setClickViews, nulls are not skipped here.
     */
    static void setVisibility(View[] views, int visibility) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }
}
