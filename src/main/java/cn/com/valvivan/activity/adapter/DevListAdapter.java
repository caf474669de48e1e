/*
 * Shows the user's devices, one row each with photo, category and brand names, model and size.
 * Tapping a row opens AddDevActivity carrying that device so it can be edited.
 */
package cn.com.valvivan.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.master.AddDevActivity;
import cn.com.valvivan.beans.DevInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的设备列表：点一行编辑该设备
 */
public class DevListAdapter extends BeanAdapter<DevInfo> {
    public DevListAdapter(Context context, String type) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = getRow(convertView, parent, R.layout.list_dev_item, holder);
        final DevInfo dev = getItem(position);
        ImageLoader.getInstance().displayImage(Constant.DOMAIN + dev.getDev_photo(), holder.im_dev, DTApplication.options);
        // Category and size are stored as keys and turned into display names through DataServer
        // lookup tables. The brand lookup is also given the device category along with the brand
        // key.
        holder.tv_type.setText(DataServer.getNameByKey(dev.getDev_category(), DataServer.getDev_Type()) + " "
                + DataServer.getBrandNameByKey(dev.getDev_category(), dev.getDev_brand()));
        holder.tv_model.setText(dev.getDev_model() + " " + DataServer.getNameByKey(dev.getDev_size(), DataServer.getDev_Size()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device goes in as the "mDevInfo" extra, so DevInfo must be Serializable or
                // Parcelable. A new listener is set on each bind, so the row always opens the item
                // it currently shows.
                mContext.startActivity(new Intent(mContext, AddDevActivity.class).putExtra("mDevInfo", dev));
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView im_dev;
        TextView tv_type, tv_model;
    }
}
