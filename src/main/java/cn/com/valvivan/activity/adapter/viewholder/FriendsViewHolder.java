/*
 * Binds one post in the friends-circle feed: author avatar and name, relative time, tag, content
 * and comment count. A tap opens ArticleInfoActivity for the post's id.
 */
package cn.com.valvivan.activity.adapter.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.activity.ArticleInfoActivity;
import cn.com.valvivan.base.IVH;
import cn.com.valvivan.base.service.Actions;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.view.RoundImageView;

import org.json.JSONObject;

/**
 * 机友圈帖子ViewHold：点击打开文章页
 */
public class FriendsViewHolder extends RecyclerView.ViewHolder implements IVH {
    RoundImageView im;
    TextView name;
    TextView tv_time;
    TextView tv_tag;
    TextView tv_content;
    TextView tv_comment;

    public FriendsViewHolder(View v) {
        super(v);
        ViewUtil.autoFind(this, v);
    }

    @Override
    public int getType() {
        return R.layout.list_friends_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final JSONObject item) {
        // The author's avatar and name are filled by Actions from the post's member type, member
        // id and user_info string, not set directly here.
        Actions.getAction().setDbUserInfo(item.optString("m_type"), item.optString("memberid"), item.optString("user_info"), im, name);
        tv_time.setText(CommUtil.getMyTime(item.optString("create_time")));
        tv_tag.setText(item.optString("tag_text"));
        tv_content.setText(item.optString("content"));
        // A missing comment_count shows "评论 0" instead of a blank count.
        tv_comment.setText("评论 " + item.optString("comment_count", "0"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is passed only by its id under "jyq_id", not as the whole JSON object.
                v.getContext().startActivity(new Intent(v.getContext(), ArticleInfoActivity.class).putExtra("jyq_id", item.optString("id")));
            }
        });
    }
}
