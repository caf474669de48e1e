/*
 * Lists drivers with photo, name, count of good ratings, distance and a star bar. The type given
 * at construction decides what a tap does: "home" opens the driver's page in WebViewActivity, and
 * any other value stores the driver in AppCache under "target_driverInfo" and closes the host
 * screen.
 */
package cn.com.valvivan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.WebViewActivity;
import cn.com.valvivan.base.util.CommUtil;
import cn.com.valvivan.beans.DriverInfo;
import cn.com.valvivan.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 机手列表：附近机手（type "home"）点一行打开机手主页，其它列表点一行即选中该机手（缓存 "target_driverInfo"）并关闭
 */
public class DriverAdapter extends BeanAdapter<DriverInfo> {
    /**
     * Tap mode, compared against "home" when a row is clicked; null counts as the other mode.
     */
    private String type;

    public DriverAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = getRow(convertView, parent, R.layout.list_driver_item, holder);
        final DriverInfo driver = getItem(position);
        ImageLoader.getInstance().displayImage(Constant.DOMAIN + driver.getFront_photo(), holder.im_head, DTApplication.mHeadoptions);
        holder.tv_name.setText(driver.getName());
        holder.tv_count.setText(driver.getComment_count() + "个好评");
        // An empty distance leaves the field blank instead of showing a bare "km".
        holder.tv_distance.setText(CommUtil.isEmpty(driver.getDistance()) ? "" : driver.getDistance() + "km");
        holder.rb_score.setMax(100);
        // The average score is scaled to 0–100, e.g. "3.8" gives 76; non-numeric text gives 0.
        holder.rb_score.setProgress(CommUtil.isDouble(driver.getAver()) ? (int) (Double.parseDouble(driver.getAver()) * 20) : 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("home".equals(type)) {
                    mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", driver.getName())
                            .putExtra("type", Constant.BASE_HOST + Constant.USER_LINK + driver.getMemberid()));
                } else {
                    // The cast on the next line requires the adapter's Context to be an Activity,
                    // otherwise the click throws ClassCastException.
                    AppCache.addCache("target_driverInfo", driver);
                    ((Activity) mContext).finish();
                }
            }
        });
        return view;
    }

    class ViewHolder {
        RoundImageView im_head;
        TextView tv_name, tv_count, tv_distance;
        RatingBar rb_score;
    }
}
