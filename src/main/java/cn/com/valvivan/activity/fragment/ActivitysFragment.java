/*
 * Shows the activity list. The view inflates its layout and binds child views to fields through
 * ViewUtil.autoFind. Its XRecyclerView then loads ActivitysViewHolder items from a page address
 * that carries the stored role. One instance is cached in a static field and dropped when the
 * fragment is destroyed or when a FragmentClear event arrives, so the next getInstance call builds
 * a fresh fragment.
 */
package cn.com.valvivan.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.activity.MainActivity;
import cn.com.valvivan.activity.adapter.viewholder.ActivitysViewHolder;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.view.XRecyclerView;

import java.util.Arrays;

import rx.functions.Action1;

/**
 * 活动界面
 */
public class ActivitysFragment extends CoreFragment implements View.OnClickListener {

    private static ActivitysFragment mInstance;
    private XRecyclerView xrecyclerview;
    private TextView tv_back;

    public static Fragment getInstance() {
        if (mInstance == null) {
            mInstance = new ActivitysFragment();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activitys, container, false);
        ViewUtil.autoFind(this, v);
        // init uses the fields that autoFind filled, so it must run after it.
        init(v);
        initRxBus();
        return v;
    }

    /**
     * 初始化观察者
     */
    private void initRxBus() {
        on("FragmentClear", new Action1<Object>() {
            @Override
            public void call(Object args) {
                mInstance = null;
            }
        });
    }

    private void init(View v) {
        setClickViews(Arrays.asList(new View[]{tv_back}), this);
        // The role is read from SpUtil only when the view is created, so a role changed later
        // shows only after the view is built again.
        xrecyclerview.setView(ActivitysViewHolder.class).to("http://cms.example/db_cms/trunk/Article/huodong.html?app_id=2&role=" + SpUtil.get("role") + "&page=").fetch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInstance = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            // The back tap posts "fragmentBack" under MainActivity's class name rather than
            // removing the fragment itself.
            post(MainActivity.class.getName(), "fragmentBack");
            break;
        default:
            break;
        }
    }
}
