/*
 * Lists drivers in pages of ten, in one of three modes chosen by the Intent's "type" extra.
 * "interview" asks getGrabDbDriverList for the order given by "order_num". "home" asks
 * getDbNearlyDrivers around the lat/lon saved in SpUtil, and any other value asks the same
 * endpoint with the lat/lon held in AppCache's store. The mode also picks the title, the JSON key
 * the list is read from, and whether the bottom bar with the temp and long order buttons shows. A
 * progress dialog is shown in initView and dismissed by both callbacks; outside "home", onResume
 * closes the screen once AppCache holds "target_driverInfo".
 */
package cn.com.valvivan.activity.master;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.adapter.DriverAdapter;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.DriverInfo;
import cn.com.valvivan.beans.Param;
import cn.com.valvivan.view.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 机手列表（附近机手 / 应聘机手）
 */
public class NearDriversActivity extends CoreActivity implements View.OnClickListener {
    private Activity context;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_temp;
    private TextView tv_long;
    private LinearLayout ll_bottom;

    private XListView listView;
    private DriverAdapter mDriverAdapter;
    /**
     * 1-based page number; onRefresh resets it to 1 and onLoadMore increments it before calling
     * getData.
     */
    private int begin = 1;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neardriver);
        ViewUtil.autoFind(this);
        initView();
        // Must run after initView, because getData branches on type, which initView reads from the
        // Intent.
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside home mode, once any value is cached under "target_driverInfo" this screen closes
        // when it comes back to the foreground.
        if (!"home".equals(type)) {
            if (AppCache.getCache("target_driverInfo") != null) {
                context.finish();
            }
        }
    }

    private void getData() {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("usersession", SpUtil.get("session")));
        // Only interview mode sends memberid and order_num; the other two modes send a position
        // instead, from SpUtil for home and from AppCache otherwise.
        if ("interview".equals(type)) {
            params.add(new Param("memberid", SpUtil.get("memberid")));
            params.add(new Param("order_num", getIntent().getStringExtra("order_num")));
        } else if ("home".equals(type)) {
            params.add(new Param("lat", SpUtil.get("lat")));
            params.add(new Param("lon", SpUtil.get("lon")));
        } else {
            params.add(new Param("lat", AppCache.getAppStore().lat));
            params.add(new Param("lon", AppCache.getAppStore().lon));
        }
        params.add(new Param("begin", begin + ""));
        params.add(new Param("count", "10"));
        // The digest covers the parameters added so far and is appended last as "chdata", so new
        // parameters must be added above this line to be included.
        String strMD5 = MD5Tools.GetMD5(params);
        params.add(new Param("chdata", strMD5));

        // The same mode test picks the endpoint here and the reply key in onSuccess ("order_list"
        // for interview, "infos" otherwise); both must change together.
        Api.fetch("interview".equals(type) ? "getGrabDbDriverList" : "getDbNearlyDrivers", params, new FetchListener() {

            @Override
            public void onSuccess(Message msg) {
                mCustomProgressDialog.dismiss();
                JSONObject obj = (JSONObject) msg.obj;

                String infos = obj.optString("interview".equals(type) ? "order_list" : "infos");
                List<DriverInfo> mDriverInfos = CommUtil.getListByJson(infos, DriverInfo.class);
                // Page 1 replaces the adapter's beans; any later page is appended.
                if (begin == 1) {
                    mDriverAdapter.setBeans(mDriverInfos);
                } else {
                    mDriverAdapter.addBeans(mDriverInfos);
                }
                listView.stopLoadMore();
                listView.stopRefresh();

                // Fewer than 10 drivers means the last page was reached, so load-more stops.
                if (mDriverInfos.size() < 10) {
                    listView.setNoMoreData();
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
                ToastUtils.show(message);
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setNoMoreData();

                // Dismissed on failure too, so the dialog shown in initView does not stay on
                // screen.
                mCustomProgressDialog.dismiss();
            }
        });
    }

    @SuppressLint("InlinedApi")
    private void initView() {
        context = this;

        // type may be null; every comparison is written as "literal".equals(type), so null falls
        // into the default mode.
        type = getIntent().getStringExtra("type");
        if ("interview".equals(type)) {
            tv_title.setText("应聘机手");
        } else if ("home".equals(type)) {
            tv_title.setText("附近机手");
        } else {
            tv_title.setText("周边机手");
        }

        mDriverAdapter = new DriverAdapter(context, type);
        listView.setAdapter(mDriverAdapter);

        setClickViews(Arrays.<View>asList(tv_temp, tv_long, tv_back), this);

        // The order buttons tv_temp and tv_long sit in this bar, so they can only be reached in
        // home mode.
        ll_bottom.setVisibility("home".equals(type) ? View.VISIBLE : View.GONE);
        mCustomProgressDialog.show();

        listView.setPullLoadEnable(true);// 上拉加载
        listView.setPullRefreshEnable(true);// 下拉刷新
        listView.setRefreshTime(CommUtil.getDate());

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                begin = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                begin = begin + 1;
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_temp:
                // Both order buttons open SubmitOrderActivity and differ only in the type extra,
                // "temp" or "long".
                Intent ittemp = new Intent(context, SubmitOrderActivity.class);
                ittemp.putExtra("type", "temp");
                startActivity(ittemp);
                break;
            case R.id.tv_long:
                Intent itlong = new Intent(context, SubmitOrderActivity.class);
                itlong.putExtra("type", "long");
                startActivity(itlong);
                break;
            default:
                break;
        }
    }
}
