/*
 * Fills each row of the list of ratings a driver has received from a CommentInfo: the rater's
 * photo and nickname, a relative time, the text and a star bar. Each row comes from BeanAdapter's
 * getRow with a fresh holder, and each item from getItem.
 */
package cn.com.valvivan.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.R;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.beans.CommentInfo;
import cn.com.valvivan.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 机手收到的评价
 */
public class CommentAdapter extends BeanAdapter<CommentInfo> {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = getRow(convertView, parent, R.layout.list_comment_item, holder);
        CommentInfo comment = getItem(position);
        // The photo and nickname are set only when user_info is present; otherwise this call
        // leaves those views untouched.
        if (comment.getUser_info() != null) {
            ImageLoader.getInstance().displayImage(Constant.DOMAIN + comment.getUser_info().getSelfphoto(), holder.im, DTApplication.mMasteroptions);
            holder.name.setText(comment.getUser_info().getNickname());
        }
        holder.tv_time.setText(CommUtil.getMyTime(comment.getComment_create_time()));
        holder.des.setText(comment.getComment_content());
        holder.rb.setMax(100);
        // A numeric score is scaled onto the 0–100 bar, e.g. "4.5" gives 90; any other text gives
        // 0.
        holder.rb.setProgress(CommUtil.isDouble(comment.getScore()) ? (int) (Double.parseDouble(comment.getScore()) * 20) : 0);
        return view;
    }

    class ViewHolder {
        RoundImageView im;
        TextView name, tv_time, des;
        RatingBar rb;
    }
}
