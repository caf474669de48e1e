/*
 * Shows the user's devices as a paged list with pull-to-refresh and load-more, ten entries per
 * page. Each page is requested through Api.fetch with the session, the member id and a page
 * number, plus a "chdata" value from MD5Tools.GetMD5 over those parameters. The reply's
 * "devices_list" array either replaces the adapter's beans (page 1) or is appended to them.
 * onResume resets to page 1 and reloads, so coming back from the add-device screen reloads the
 * list from the start. The field begin is shared by the list listener, onResume and getData, and
 * holds the page the next request asks for.
 */
package cn.com.valvivan.activity.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.activity.adapter.DevListAdapter;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.MD5Tools;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.DevInfo;
import cn.com.valvivan.beans.Param;
import cn.com.valvivan.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的设备
 */
public class DevListActivity extends CoreActivity {
    private Activity context;
    private XListView listView;
    private TextView tv_adddev;
    private TextView tv_back;

    private DevListAdapter mDevListAdapter;
    /**
     * 1-based page number for the next request; onResume and onRefresh reset it to 1, and
     * onLoadMore increments it before calling getData.
     */
    private int begin = 1;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devlist);
        ViewUtil.autoFind(this);
        initView();
    }

    @Override
    public void onResume() {
        // Reset before fetching so the reload replaces the current list instead of appending to
        // it.
        begin = 1;
        getData();
        super.onResume();
    }

    private void getData() {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("usersession", SpUtil.get("session")));
        params.add(new Param("memberid", SpUtil.get("memberid")));
        params.add(new Param("dev_category", ""));
        params.add(new Param("begin", begin + ""));
        // The page size here must match the 10 in the size check in onSuccess, which decides when
        // load-more stops.
        params.add(new Param("count", "10"));
        // The digest covers only the parameters added so far, usersession through count, and is
        // then appended as "chdata"; a new request parameter must be added above this line to be
        // included.
        String strMD5 = MD5Tools.GetMD5(params);
        params.add(new Param("chdata", strMD5));
        // the page this request is for
        final int page = begin;

        Api.fetch("getDbDevicesList", params, new FetchListener() {

            @Override
            public void onSuccess(Message msg) {
                JSONObject obj = (JSONObject) msg.obj;

                String infos = obj.optString("devices_list");
                List<DevInfo> mDevInfos = CommUtil.getListByJson(infos, DevInfo.class);
                // page 1 replaces the list; a later page is appended.
                if (page == 1) {
                    mDevListAdapter.setBeans(mDevInfos);
                } else {
                    mDevListAdapter.addBeans(mDevInfos);
                }
                listView.stopLoadMore();
                listView.stopRefresh();

                // A short page marks the end: 7 items on page 3 stops further loading, while a
                // full page of 10 leaves load-more on until a later page returns fewer.
                if (mDevInfos.size() < 10) {
                    listView.setNoMoreData();
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
                ToastUtils.show(message);
                listView.stopLoadMore();
                listView.stopRefresh();
                // On failure paging is marked as ended as well, whichever page failed, after the
                // error message is shown.
                listView.setNoMoreData();
            }
        });
    }

    private void initView() {
        context = this;

        // The type extra is only handed to the adapter here; it is null if the launching Intent
        // did not set it.
        type = getIntent().getStringExtra("type");
        mDevListAdapter = new DevListAdapter(context, type);
        listView.setAdapter(mDevListAdapter);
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

        // 添加设备
        tv_adddev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(DevListActivity.this, AddDevActivity.class);
                Bundle bundle = new Bundle();
                // AddDevActivity always gets a freshly constructed DevInfo under "mDevInfo" from
                // this button.
                bundle.putSerializable("mDevInfo", new DevInfo());
                it.putExtras(bundle);
                startActivity(it);
            }
        });

        // 返回
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevListActivity.this.finish();
            }
        });

    }
}
