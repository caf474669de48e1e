/*
 * Lists orders with type and device, state, start time and address. A tap opens the order details
 * screen chosen by the stored role, with the order passed as "mOrderInfo". The two-argument
 * setBeans lets paging either append a page or replace the whole list.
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
import cn.com.valvivan.activity.driver.DriverOrderInfoActivity;
import cn.com.valvivan.activity.master.MasterOrderInfoActivity;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.OrderInfo;

import java.util.List;

/**
 * 订单列表：点一行按角色打开订单详情（机主 MasterOrderInfoActivity，机手 DriverOrderInfoActivity）
 */
public class OrderAdapter extends BeanAdapter<OrderInfo> {

    public OrderAdapter(Context context) {
        super(context);
    }

    /**
     * append true adds the page after the current items via addBeans; false replaces everything
     * via setBeans.
     */
    public void setBeans(List<OrderInfo> beans, boolean append) {
        if (append) {
            addBeans(beans);
        } else {
            setBeans(beans);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = getRow(convertView, parent, R.layout.list_order_item, holder);
        final OrderInfo order = getItem(position);
        holder.tv_type.setText((order.getOrder_type().equals(Constant.LONG_ORDER) ? "长期 " : "临时 ")
                + DataServer.getNameByKey(order.getDev_type(), DataServer.getDev_Type()));
        // order_state must parse as an integer and is shifted by one to index mStates, e.g. "0"
        // shows mStates[1] and "-1" shows mStates[0]. Non-numeric text throws
        // NumberFormatException.
        holder.tv_state.setText(DataServer.mStates[Integer.parseInt(order.getOrder_state()) + 1]);
        holder.tv_time.setText(order.getDb_start_time());
        holder.tv_add.setText(order.getDb_position());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "role" value must be stored, because equals is called on it. Any role other
                // than Constant.ROLE_MASTER opens the driver screen.
                mContext.startActivity(new Intent(mContext, SpUtil.get("role").equals(Constant.ROLE_MASTER) ? MasterOrderInfoActivity.class
                        : DriverOrderInfoActivity.class).putExtra("mOrderInfo", order));
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_type, tv_state, tv_time, tv_add;
    }
}
