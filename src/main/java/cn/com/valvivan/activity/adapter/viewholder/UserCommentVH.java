package cn.com.valvivan.activity.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.IVH;
import cn.com.valvivan.base.service.Actions;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.view.RoundImageView;

import org.json.JSONObject;

/**
 * 用户评论VH
 */
public class UserCommentVH extends RecyclerView.ViewHolder implements IVH {
    RoundImageView im;
    TextView name;
    TextView tv_time;
    TextView des;
    RatingBar rb;
    public UserCommentVH(View v) {
        super(v);
        ViewUtil.autoFind(this,v);
    }

    @Override
    public int getType() {
        return R.layout.list_comment_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, JSONObject item) {
        // Avatar and name loading is handed to Actions, keyed by m_type and memberid.
        Actions.getAction().setDbUserInfo(item.optString("m_type"),item.optString("memberid"),item.optString("user_info"),im,name);
        tv_time.setText(CommUtil.getMyTime(item.optString("comment_create_time")));
        des.setText(item.optString("comment_content"));
        // The maximum is set before progress, so the values below are on a 0-100 scale.
        rb.setMax(100);
        // scores are out of 5, scaled to the 0-100 progress range; two partial scores are averaged
        if(CommUtil.isDouble(item.optString("score"))){
            // A 5-point score is multiplied by 20, so 4.5 becomes progress 90.
            rb.setProgress((int)(Double.parseDouble(item.optString("score"))*20.0));
        }else if(CommUtil.isDouble(item.optString("service_score")) && CommUtil.isDouble(item.optString("oil_score"))){
            // The two scores are summed and multiplied by 10, which equals their average times 20;
            // for example, 4 and 5 give 90. If neither form parses, no stars show.
            rb.setProgress((int)((Double.parseDouble(item.optString("service_score"))+Double.parseDouble(item.optString("oil_score")))*10.0));
        }else{
            rb.setProgress(0);
        }

    }
}
