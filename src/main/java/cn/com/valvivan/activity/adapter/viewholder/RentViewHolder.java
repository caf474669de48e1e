/*
 * Binds one rental listing: a title from device category and model, the price with its unit,
 * address, relative time and the first photo. A tap opens RentInfoActivity with the listing id.
 */
package cn.com.valvivan.activity.adapter.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.DataServer;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.trade.RentInfoActivity;
import cn.com.valvivan.base.IVH;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ViewUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 出租ViewHold：点击打开出租详情
 */
public class RentViewHolder extends RecyclerView.ViewHolder implements IVH {
    ImageView im_dev;
    TextView tv_title;
    TextView tv_price;
    TextView tv_add;
    TextView tv_time;

    public RentViewHolder(View v) {
        super(v);
        ViewUtil.autoFind(this, v);
    }

    @Override
    public int getType() {
        return R.layout.list_lease_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final JSONObject item) {
        // The category key becomes a display name through DataServer's device type table. The
        // price unit is added only when price_type is an integer, which must then be a valid index
        // into mRentPriceTypes; otherwise the bare price shows.
        tv_title.setText("出租" + DataServer.getNameByKey(item.optString("dev_category"), DataServer.getDev_Type()) + " " + item.optString("dev_model"));
        // price_type 是 DataServer.mRentPriceTypes 的下标（1 元/小时 … 5 元/公里）
        tv_price.setText(item.optString("price") + (CommUtil.isInteger(item.optString("price_type"))
                ? DataServer.mRentPriceTypes[Integer.parseInt(item.optString("price_type"))] : ""));
        tv_add.setText(item.optString("address"));
        tv_time.setText(CommUtil.getMyTime(item.optString("create_date")));
        // 照片同出售：dev_photo 为 "目录#张数" 时取第一张
        String[] photo = item.optString("dev_photo").split("#");
        // Only a value with exactly one "#" loads a picture, e.g. "dev/12/#4" loads DOMAIN +
        // "dev/12/0.png". Any other shape leaves the image view unchanged in this bind.
        if (photo.length == 2) {
            ImageLoader.getInstance().displayImage(Constant.DOMAIN + photo[0] + "0.png", im_dev, DTApplication.options);
        }
        // Only the id is passed; the detail screen receives nothing else from the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), RentInfoActivity.class).putExtra("id", item.optString("id")));
            }
        });
    }
}
