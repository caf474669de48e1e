/*
 * Binds one of the user's own comments on friends-circle posts: the comment text, its relative
 * time, and the commented post's text after "评论了：". No tap action is set, so these rows are
 * display-only.
 */
package cn.com.valvivan.activity.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.IVH;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ViewUtil;

import org.json.JSONObject;

/**
 * 我对机友圈帖子的评论VH：评论内容、时间和所评的帖子
 */
public class MyCommentVH extends RecyclerView.ViewHolder implements IVH {
    TextView tv_content;
    TextView tv_time;
    TextView tv_article;

    public MyCommentVH(View v) {
        super(v);
        ViewUtil.autoFind(this, v);
    }

    @Override
    public int getType() {
        return R.layout.list_mycomment_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, JSONObject item) {
        tv_content.setText(item.optString("content"));
        tv_time.setText(CommUtil.getMyTime(item.optString("create_time")));
        // A missing jyq_content leaves just the "评论了：" prefix, since optString returns an empty
        // string.
        tv_article.setText("评论了：" + item.optString("jyq_content"));
    }
}
