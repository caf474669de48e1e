/*
 * Binds one activities-list row from a JSONObject: title, end date and image, with a tap opening
 * the activity's page in WebViewActivity. getType reports the row layout id.
 */
package cn.com.valvivan.activity.adapter.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.WebViewActivity;
import cn.com.valvivan.base.IVH;
import cn.com.valvivan.base.util.ViewUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 活动列表的一行：图片、标题、截止日期，点开活动页面
 */
public class ActivitysViewHolder extends RecyclerView.ViewHolder implements IVH {

    ImageView im_activity;
    TextView tv_title;
    TextView tv_time;

    public ActivitysViewHolder(View v) {
        super(v);
        ViewUtil.autoFind(this, v);
    }

    @Override
    public int getType() {
        return R.layout.list_activitys_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final JSONObject item) {
        tv_title.setText(item.optString("title"));
        tv_time.setText("活动截止：" + item.optString("end_time"));
        // optString gives an empty string for a missing key, so a missing image leaves the address
        // as just Constant.DOMAIN.
        ImageLoader.getInstance().displayImage(Constant.DOMAIN + item.optString("image"), im_activity, DTApplication.options);
        // A new listener is set on every bind, so a recycled row opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address is passed under the "type" extra, as the other rows here that
                // open web pages do.
                v.getContext().startActivity(new Intent(v.getContext(), WebViewActivity.class)
                        .putExtra("type", item.optString("url"))
                        .putExtra("title", item.optString("title")));
            }
        });
    }
}
