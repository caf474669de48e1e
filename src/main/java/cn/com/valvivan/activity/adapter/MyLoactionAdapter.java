/*
 * Lists past service addresses, each row showing the city name and detailed address of a Data
 * item. The list is passed in once and read directly, so later changes to it show after
 * notifyDataSetChanged.
 */
package cn.com.valvivan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.Data;

import java.util.ArrayList;

/**
 * 历史服务地址：每行城市和详细地址
 */
public class MyLoactionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and never copied; it must not be null because getCount reads its size.
     */
    private ArrayList<Data> mList;

    public MyLoactionAdapter(Context context, ArrayList<Data> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Data getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated, its holder is bound once by ViewUtil.autoFind, and the holder is
        // stored as the row's tag. Recycled rows take the holder back from the tag instead of
        // searching for views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_location_item, parent, false);
            holder = new ViewHolder();
            ViewUtil.autoFind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_city.setText(getItem(position).getCityName());
        holder.tv_address.setText(getItem(position).getAddressDetail());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_city;
        TextView tv_address;
    }
}
