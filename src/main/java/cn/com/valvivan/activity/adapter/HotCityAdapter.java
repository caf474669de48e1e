/*
 * Shows hot cities as plain text rows inside the host Activity. When the host was started with a
 * "type" extra, a tap hands the city back to the caller as an Activity result. Otherwise the tap
 * stores the city as JSON in SpUtil under "JYCity". Either way the host then finishes; setBeans
 * swaps in a new list and refreshes.
 */
package cn.com.valvivan.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.util.SpUtil;
import cn.com.valvivan.beans.JYCity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门城市：选中时和城市列表一样交回（选城市模式）或记为上次的城市，然后关闭
 */
public class HotCityAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<JYCity> mCitys = new ArrayList<JYCity>();

    public HotCityAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public void setBeans(List<JYCity> citys) {
        // The list is kept by reference; passing null makes getCount throw.
        this.mCitys = citys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCitys.size();
    }

    @Override
    public JYCity getItem(int position) {
        return mCitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, because both a recycled row and a freshly
        // inflated one are cast to it.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(R.layout.list_hotcity_item, parent, false));
        final JYCity city = getItem(position);
        tv.setText(city.name);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity.getIntent().getStringExtra("type") != null) {
                    // The result carries the city's name and id back to the caller's
                    // onActivityResult.
                    mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("city_name", city.name).putExtra("city_id", city.id));
                } else {
                    SpUtil.push("JYCity", new Gson().toJson(city));
                }
                mActivity.finish();
            }
        });
        return tv;
    }
}
