/*
 * Binds the header of a rating list. The rated person's name and photo come from the host
 * Activity's Intent, and the average score comes from the JSON item. The photo's display options
 * depend on whether the rated person is an owner or a driver.
 */
package cn.com.valvivan.activity.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.valvivan.C;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.R;
import cn.com.valvivan.base.IVH;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 评价列表的头部：被评价人（宿主页面 intent 的 name、image_url、t_type）和第一页返回的平均分
 */
public class CommentHeadVH extends RecyclerView.ViewHolder implements IVH {
    RoundImageView im;
    TextView name;
    RatingBar rb;
    TextView tv_score;

    public CommentHeadVH(View v) {
        super(v);
        ViewUtil.autoFind(this, v);
    }

    @Override
    public int getType() {
        return R.layout.list_comment_head;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, JSONObject item) {
        // The row's Context must be the Activity that was started with these extras, or the cast
        // throws.
        Intent it = ((Activity) holder.itemView.getContext()).getIntent();
        name.setText(it.getStringExtra(C.NAME));
        // t_type "2" 为机主，其它为机手
        ImageLoader.getInstance().displayImage(it.getStringExtra(C.IMAGE_URL), im,
                "2".equals(it.getStringExtra(C.COMMENT_TYPE)) ? DTApplication.mMasteroptions : DTApplication.mDriveroptions);
        rb.setMax(100);
        // E.g. "4.5" gives progress 90 and the text "4.5分". When the score is not numeric, the bar
        // and the score text keep whatever they held before.
        if (CommUtil.isDouble(item.optString(C.SCORE))) {
            // 5 分制换成 0-100
            rb.setProgress((int) (Double.parseDouble(item.optString(C.SCORE)) * 20.0));
            tv_score.setText(item.optString(C.SCORE) + "分");
        }
    }
}
