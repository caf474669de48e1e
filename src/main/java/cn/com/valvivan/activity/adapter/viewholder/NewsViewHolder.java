/*
 * Binds one news item on the discover page: title, relative time and image. A tap opens the item's
 * URL in WebViewActivity, titled with the news title.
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
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ViewUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 发现资讯ViewHold：点击在网页中打开
 */
public class NewsViewHolder extends RecyclerView.ViewHolder implements IVH {
    ImageView im;
    TextView tv_title;
    TextView tv_time;

    public NewsViewHolder(View v) {
        super(v);
        ViewUtil.autoFind(this, v);
    }

    @Override
    public int getType() {
        return R.layout.list_news_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final JSONObject item) {
        tv_title.setText(item.optString("title"));
        tv_time.setText(CommUtil.getMyTime(item.optString("create_time")));
        // Image paths are relative and get Constant.DOMAIN prepended; with no "image" key, only
        // the domain is requested.
        ImageLoader.getInstance().displayImage(Constant.DOMAIN + item.optString("image"), im, DTApplication.options);
        // The listener is replaced on every bind, so a recycled row opens the news item it now
        // displays.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL goes under the "type" extra and the title under "title", matching the
                // other list rows that open web pages.
                v.getContext().startActivity(new Intent(v.getContext(), WebViewActivity.class)
                        .putExtra("type", item.optString("url")).putExtra("title", item.optString("title")));
            }
        });
    }
}
