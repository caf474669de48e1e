/*
 * Lists orders open for grabbing: type and device, start time with length, address and distance.
 * Tapping a row opens GrabOrderInfoActivity with the order as "mGrabOrder".
 */
package cn.com.valvivan.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.driver.GrabOrderInfoActivity;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.beans.GrabOrder;

/**
 * 可抢订单列表：点一行看订单并抢单
 */
public class GrabOrderAdapter extends BeanAdapter<GrabOrder> {

    public GrabOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = getRow(convertView, parent, R.layout.list_graborder_item, holder);
        final GrabOrder order = getItem(position);
        // The order type must be non-null because equals is called on it. Only Constant.LONG_ORDER
        // counts as long-term; every other value reads as temporary.
        holder.tv_type.setText((order.getOrder_type().equals(Constant.LONG_ORDER) ? "长期 " : "临时 ")
                + DataServer.getNameByKey(order.getDev_type(), DataServer.getDev_Type()));
        // Long orders show their length in days and others in hours, e.g. 3 days appends " 共3天"
        // and 8 hours appends " 8小时".
        holder.tv_time.setText(order.getDb_start_time() + (order.getOrder_type().equals(Constant.LONG_ORDER) ? " 共" + order.getDb_days() + "天" : " " + order.getDb_hours() + "小时"));
        holder.tv_add.setText(order.getDb_position());
        // An empty distance shows nothing rather than a bare "km".
        holder.tv_distance.setText(CommUtil.isEmpty(order.getDistance()) ? "" : order.getDistance() + "km");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, GrabOrderInfoActivity.class).putExtra("mGrabOrder", order));
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_type, tv_time, tv_add, tv_distance;
    }
}
