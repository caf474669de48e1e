/*
 * Paged record list chosen by the "type" extra. "order" and "comment" are only forwarded to their
 * own screens. "notice", "voucher" and any other type each pick a title, an API name and an
 * adapter. getData asks for page begin with 10 rows, using the stored memberid and role. Page 1
 * replaces the rows and later pages append them. Pull-to-refresh resets begin, and load-more
 * advances it.
 */
package cn.com.valvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.adapter.BeanAdapter;
import cn.com.valvivan.activity.adapter.VoucherListAdapter;
import cn.com.valvivan.activity.driver.CommentActivity;
import cn.com.valvivan.activity.master.HistoryOrderActivity;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.FetchListener;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.Voucher;
import cn.com.valvivan.view.XListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 记录列表（"type"）：notice 消息、voucher 代金券、integral 积分；order 历史订单和 comment 我的评价另有页面
 */
public class HistoryActivity extends CoreActivity {
    private TextView tv_back, tv_title;
    private XListView listView;
    /**
     * The extra read in onCreate; it drives the title, the API, the adapter and the notice icon.
     */
    private String type;
    private BaseAdapter mAdapter;
    /**
     * 1-based page number sent as "begin". onRefresh sets it back to 1 and onLoadMore adds 1
     * before fetching.
     */
    private int begin = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        // These two types finish here, before any layout is set, so none of the list setup below
        // runs for them.
        if (type.equals("order") || type.equals("comment")) {
            startActivity(new Intent(this, type.equals("order") ? HistoryOrderActivity.class : CommentActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_history);
        ViewUtil.autoFind(this);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(type.equals("notice") ? "消息" : type.equals("voucher") ? "代金券" : "积分记录");
        // Vouchers get VoucherListAdapter. Every other type gets RecordAdapter, and the casts in
        // onSuccess rely on this choice.
        mAdapter = type.equals("voucher") ? new VoucherListAdapter(this) : new RecordAdapter();
        listView.setAdapter(mAdapter);
        listView.setRefreshTime(CommUtil.getDate());
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                begin = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                begin++;
                getData();
            }
        });
        getData();
    }

    private void getData() {
        // Same type mapping as the title: notice, voucher, and anything else means integral.
        String api = type.equals("notice") ? "getNoticeList" : type.equals("voucher") ? "getCouponList" : "getIntegralList";
        // Page size is fixed at 10, and the end-of-data check in onSuccess uses the same 10.
        Api.fetch(api, new ParamBuild().add("memberid", SpUtil.get("memberid")).add("role", SpUtil.get("role"))
                .add("begin", begin + "").add("count", "10").build(), new FetchListener() {
            @Override
            public void onSuccess(Message msg) {
                // The rows come from the "list" field of the response. They are parsed into
                // Voucher or JsonRow, depending on the adapter.
                String list = ((JSONObject) msg.obj).optString("list");
                if (mAdapter instanceof VoucherListAdapter) {
                    List<Voucher> vouchers = CommUtil.getListByJson(list, Voucher.class);
                    // Page 1 replaces the rows; later pages append them.
                    if (begin == 1) {
                        ((VoucherListAdapter) mAdapter).setBeans(vouchers);
                    } else {
                        ((VoucherListAdapter) mAdapter).addBeans(vouchers);
                    }
                } else if (begin == 1) {
                    ((RecordAdapter) mAdapter).setBeans(CommUtil.getListByJson(list, JsonRow.class));
                } else {
                    ((RecordAdapter) mAdapter).addBeans(CommUtil.getListByJson(list, JsonRow.class));
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                // 不足一页（10 条）即最后一页，不再加载更多
                if (mAdapter.getCount() < begin * 10) {
                    // Example: begin is 2 and the adapter holds 25 rows. 25 < 20 is false, so
                    // loading more stays on. With 15 rows it is true, and paging stops.
                    listView.setNoMoreData();
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
                ToastUtils.show(message);
                listView.stopRefresh();
                listView.stopLoadMore();
                // A failure also stops paging. A pull-to-refresh sets begin back to 1 and tries
                // again.
                listView.setNoMoreData();
            }
        });
    }

    /**
     * 消息或积分的一条
     */
    static class JsonRow {
        /**
         * Every field defaults to an empty string, so a row whose JSON lacks a key still shows
         * text.
         */
        String type = "", title = "", create_time = "", integral = "";
    }

    private class RecordAdapter extends BeanAdapter<JsonRow> {
        RecordAdapter() {
            super(HistoryActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call and bound to the new or recycled row by getRow.
            ViewHolder holder = new ViewHolder();
            View view = getRow(convertView, parent, R.layout.list_history_item, holder);
            JsonRow row = getItem(position);
            holder.tv_title.setText(row.title);
            holder.tv_time.setText(CommUtil.getMyTime(row.create_time));
            // The value column shows the integral field for both notices and integral records.
            holder.tv_value.setText(row.integral);
            // The icon is shown only for notices.
            holder.im_icon.setVisibility(type.equals("notice") ? View.VISIBLE : View.GONE);
            // An integer type below the array length picks that icon: "2" uses mNoticeIcon[2]. A
            // non-integer, or a value at or above the length, sets no image, so a recycled row
            // keeps its old one.
            if (CommUtil.isInteger(row.type) && Integer.parseInt(row.type) < DataServer.mNoticeIcon.length) {
                holder.im_icon.setImageResource(DataServer.mNoticeIcon[Integer.parseInt(row.type)]);
            }
            return view;
        }
    }

    class ViewHolder {
        ImageView im_icon;
        TextView tv_title, tv_time, tv_value;
    }
}
