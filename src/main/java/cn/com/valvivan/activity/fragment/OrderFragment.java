/*
 * Shows the user's orders as a row of tabs above a ViewPager, with one pull-to-refresh list page
 * per tab; the stored role picks which tab labels and order-state filters are used. Tapping a tab,
 * swiping a page, showing or resuming the fragment and pulling a list all lead into
 * selectedTabsByIndex or getData, which requests one page of ten orders for the tab held in
 * oldIndex. Paging state lives in the single begin field shared by all tabs, so each tab selection
 * resets it to 1. init must run InitViewPager before initTabs, because initTabs selects tab 0,
 * which fetches data into the adapters.
 */
package cn.com.valvivan.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.HistoryActivity;
import cn.com.valvivan.activity.adapter.MyViewPagerAdapter;
import cn.com.valvivan.activity.adapter.OrderAdapter;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreFragment;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.DpUtils;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.OrderInfo;
import cn.com.valvivan.beans.Param;
import cn.com.valvivan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 订单信息
 */
public class OrderFragment extends CoreFragment {
    /**
     * The one shared instance handed out by getInstance; it is cleared on the "FragmentClear"
     * event and in onDestroy, so the next getInstance call builds a new fragment.
     */
    private static OrderFragment mInstance;
    private List<LinearLayout> mNoOrderLinearLayouts; // 没有订单提示视图
    private List<XListView> mXListViews;    // 订单列表视图
    private List<OrderAdapter> mOrderAdapters; // 订单适配器

    private List<TextView>  mTabTxtViews;   // 订单状态tab
    private LinearLayout ll_tabs;   // 订单tab列表

    private List<View> views;

    private HorizontalScrollView hs_tab;

    private ViewPager viewPager;

    /**
     * Index of the selected tab, -1 until the first selection; getData treats -1 as tab 0, and
     * selectedTabsByIndex uses the old value to repaint the previously selected tab.
     */
    private int oldIndex = -1;

    private Activity context;

    private TextView tv_history;

    /**
     * Incremented by each load-more and reset to 1 on refresh, tab selection, resume and un-hide;
     * one counter is shared by every tab.
     */
    private int begin = 1; // 从第几页开始加载数据

    /**
     * Index-aligned with the tabs; an empty entry makes getData send type=all instead of an
     * order_state filter.
     */
    private String[] mOrder_states; // 当前状态，不同的用户角色，状态不一样

    private String[] mTabs; // 当前状态，不同的用户角色，TAB不一样

    public static Fragment getInstance() {
        if (mInstance == null) {
            mInstance = new OrderFragment();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_master, container, false);
        ViewUtil.autoFind(this, v);
        init(v);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, page 1 of the current tab is fetched.
        if (!hidden) {
            begin = 1;
            getData();
        }
    }

    @Override
    public void onResume() {
        // Only a visible fragment reloads here; a hidden one reloads later through
        // onHiddenChanged.
        if(isVisible()){
            begin = 1;
            getData();
        }
        Log.e("onResume", "onResume");

        // A non-empty "showDoingOrder" cache entry is used once: it is removed before tab 2 is
        // selected, so a later resume stays on the user's tab.
        if(!CommUtil.isEmpty((String)AppCache.getCache("showDoingOrder"))){   // 进行中的订单
            AppCache.removeCache("showDoingOrder");
            selectedTabsByIndex(2);
        }

        super.onResume();
    }

    private void getData() {
        // A request made before any tab is selected falls back to tab 0 and stores that choice.
        oldIndex = oldIndex < 0 ? 0 : oldIndex;
        // The tab and page this request is for; its answer goes to them even after a tab switch.
        final int index = oldIndex;
        final int page = begin;
        // Page size is fixed at 10, so begin = 3 asks the server for orders 21 to 30.
        Api.fetchOnce("getOrderList", new ParamBuild()
                .add(CommUtil.isEmpty(mOrder_states[oldIndex]) ? new Param("type", "all"): new Param("order_state", mOrder_states[oldIndex]))
                .add("memberid", SpUtil.get("memberid"))
                .add("role", SpUtil.get("role"))
                .add("begin", begin + "")
                .add("count", "10")
                .build(), new FetchListener() {
            @Override
            public void onSuccess(Message msg) {
                JSONObject obj = (JSONObject)msg.obj;
                String order_list = obj.optString("order_list");
                // 订单数量
                ViewUtil.setMessage(mTabTxtViews.get(3), obj.optString("order_count_3"));
                ViewUtil.setMessage(mTabTxtViews.get(4), obj.optString("order_count_4"));

                List<OrderInfo> mOrderInfos = CommUtil.getListByJson(order_list, OrderInfo.class);
                // page 1 replaces the list contents (append flag false). Any later page is
                // appended to what the adapter already holds.
                if(page == 1){ // 刷新
                    mNoOrderLinearLayouts.get(index).setVisibility(mOrderInfos.isEmpty() ? View.VISIBLE : View.GONE); //数据有了，隐藏无数据提醒！！！
                    mOrderAdapters.get(index).setBeans(mOrderInfos, false);
                }else{ // 加载更多
                    mOrderAdapters.get(index).setBeans(mOrderInfos, true);
                }
                // Both calls run whatever the request type, so the pull header and load-more
                // footer always stop their spinners.
                mXListViews.get(index).stopLoadMore();
                mXListViews.get(index).stopRefresh();
            }

            @Override
            public void onFail(int resultCode, String message) {
                ToastUtils.show(message);
                // The failure is handled with the captured tab and page, not the current fields.
                handNoData(index, page);
            }
        });
    }

    /** 请求失败或无数据时的处理 **/
    private void handNoData(int index, int page){
        if(page == 1){
            // A failed refresh clears the list before the emptiness check below.
            mOrderAdapters.get(index).setBeans(null, false);
        }
        // The empty hint appears only when the adapter holds nothing, so a failed load-more on a
        // filled list keeps its rows.
        if(mOrderAdapters.get(index).getCount() == 0){
            mNoOrderLinearLayouts.get(index).setVisibility(View.VISIBLE);
        }
        mXListViews.get(index).stopLoadMore();
        mXListViews.get(index).stopRefresh();

        // Every failure disables further load-more on that tab's list.
        mXListViews.get(index).setNoMoreData();
    }

    public OrderFragment() {
    }

    /** 初始化 **/
    private void init(View v) {
        context = getActivity();

        // 机械管家/司机
        mOrder_states = SpUtil.get("role").equals(Constant.ROLE_MASTER) ? DataServer.mMasterOrder_states : DataServer.mDriverOrder_states;

        mTabs = SpUtil.get("role").equals(Constant.ROLE_MASTER) ? DataServer.mMasterTabs : DataServer.mDriverTabs;

        InitViewPager(); // 初始化订单列表
        initTabs(); // 初始tabs

        // 获取订单数据
        getData();

        // Subscribes to the "FragmentClear" event through CoreFragment's on helper; the handler
        // only drops the static instance and leaves this fragment's views alone.
        on("FragmentClear", new Action1<Object>() {
            @Override
            public void call(Object event) {
                mInstance = null;
            }
        });
    }

    /** 初始化订单列表 **/
    @SuppressLint("InlinedApi")
    private void InitViewPager() {
        views = new ArrayList<View>();
        mOrderAdapters = new ArrayList<>();
        mNoOrderLinearLayouts = new ArrayList<>();
        mXListViews = new ArrayList<>();
        // For each tab one page view, list, adapter and empty-hint layout are added in the same
        // order, so index i in every list belongs to tab i.
        for (int i=0; i<mTabs.length; i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.order_page_item, null);
            XListView mXListView = (XListView)v.findViewById(R.id.listView);
            LinearLayout ll_no_order = (LinearLayout)v.findViewById(R.id.ll_no_order);
            OrderAdapter adapter = new OrderAdapter(context);
            mXListView.setAdapter(adapter);
            mOrderAdapters.add(adapter);
            mNoOrderLinearLayouts.add(ll_no_order);
            views.add(v);
            mXListView.setPullLoadEnable(true);
            mXListView.setPullRefreshEnable(true);
            mXListView.setRefreshTime(CommUtil.getDate());
            mXListView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    begin = 1;
                    getData();
                }

                @Override
                public void onLoadMore() {
                    // Load-more bumps the shared page counter; getData takes the tab from
                    // oldIndex, which matches this list because the pager and the tab selection
                    // are kept in step.
                    begin++;
                    getData();
                }
            });
            mXListViews.add(mXListView);
        }

        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        // Every page change is routed through selectedTabsByIndex.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /** 初始tabs **/
    private void initTabs(){
        mTabTxtViews = new ArrayList<>();
        // Tabs share the screen width equally: on a 1080 px wide screen with 5 tabs, each TextView
        // is 216 px wide and 40 dp high.
        int width = CommUtil.getSrceenParams(context).widthPixels / mTabs.length;
        for (int i=0; i<mTabs.length; i++) {
            String tab = mTabs[i];
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, DpUtils.dipToPx(40));
            tv.setGravity(Gravity.CENTER);
            tv.setText(tab);
            tv.setLayoutParams(lp);
            tv.setTextColor(Color.parseColor("#333333"));
            // Each tab starts with a count of 0 until a response fills in tabs 3 and 4.
            ViewUtil.setMessage(tv, "0");
            ll_tabs.addView(tv);
            mTabTxtViews.add(tv);
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTabsByIndex(index);
                }
            });
        }
        // Selecting tab 0 here also issues a fetch, so the adapters must already exist.
        selectedTabsByIndex(0);

        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, HistoryActivity.class);
                it.putExtra("type", "order");
                context.startActivity(it);
            }
        });
    }

    /** 根据当前下标选中tab **/
    private void selectedTabsByIndex(int i) {
        // Scrolls so the tab to the left of the selected one sits at the left edge: a 1080 px
        // screen with 5 tabs and i = 3 gives 1080 * 2 / 5 = 432 px.
        hs_tab.smoothScrollTo(CommUtil.getSrceenParams(context).widthPixels * (i - 1) / mTabs.length, 0);
        // The first selection has no earlier tab to reset.
        if (oldIndex != -1) {
            mTabTxtViews.get(oldIndex).setTextColor(Color.parseColor("#333333"));
            mTabTxtViews.get(oldIndex).setBackgroundColor(Color.WHITE);
        }
        mTabTxtViews.get(i).setTextColor(Color.parseColor("#ff6600"));
        mTabTxtViews.get(i).setBackgroundResource(R.drawable.index_shape);
        oldIndex = i;
        // Keeps the pager in step with the tab row; after a swipe the pager is already on position
        // i.
        viewPager.setCurrentItem(i);

        // Every selection, including one caused by a swipe, refetches page 1 of the newly selected
        // tab.
        begin = 1;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInstance = null;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes take the same path as tab taps, so the highlight, the scroll position and the
            // data refresh all follow the page.
            selectedTabsByIndex(position);
        }
    }
}
