/*
 * City list for a picker. Each row shows the city name, plus its head letter when it starts a new
 * group. The holder is kept in the row's tag and reused on recycled rows. setCityList swaps the
 * data without a refresh.
 */
package cn.com.valvivan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.beans.CityBean;

import java.util.List;

/**
 * 城市列表：每组第一个城市上方显示首字母
 */
public class CityItemAdapt extends BaseAdapter {
    private Context mContext;
    private List<CityBean> mCityList;

    public CityItemAdapt(Context context, List<CityBean> cityList) {
        this.mContext = context;
        this.mCityList = cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        // Does not refresh the view; the caller must call notifyDataSetChanged.
        this.mCityList = cityList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mCityList == null ? 0 : mCityList.size();
    }

    @Override
    public CityBean getItem(int position) {
        return mCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first inflation the holder is bound and saved in the tag; recycled rows reuse it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_city_item, parent, false);
            holder = new ViewHolder();
            ViewUtil.autoFind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityBean city = getItem(position);
        // The header shows on row 0 and wherever the head differs from the row before. With heads
        // A, A, B it shows at rows 0 and 2. This groups correctly only when cities with the same
        // head are next to each other.
        boolean first = position == 0 || !getItem(position - 1).getHead().equals(city.getHead());
        holder.tv_head.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.tv_head.setText(city.getHead());
        holder.tv_name.setText(city.getName());
        return convertView;
    }

    class ViewHolder {
        TextView tv_head;
        TextView tv_name;
    }
}
