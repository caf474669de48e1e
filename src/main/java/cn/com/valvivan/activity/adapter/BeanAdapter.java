/*
 * Base list adapter holding beans in its own list. setBeans replaces the list and addBeans appends
 * to it, and both refresh the view. getRow gives subclasses a recycled or inflated row, with the
 * holder's fields bound to views by name.
 */
package cn.com.valvivan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.valvivan.base.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：setBeans 替换、addBeans 追加（null 当作空）；行视图按 holder 的字段名自动绑定
 */
public abstract class BeanAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> beans = new ArrayList<T>();

    public BeanAdapter(Context context) {
        this.mContext = context;
    }

    public void setBeans(List<T> beans) {
        // Copies into a new list, so later addBeans calls never change the caller's list; null
        // becomes an empty list.
        this.beans = beans == null ? new ArrayList<T>() : new ArrayList<T>(beans);
        notifyDataSetChanged();
    }

    public void addBeans(List<T> beans) {
        // A null page adds nothing, but the view still refreshes.
        if (beans != null) {
            this.beans.addAll(beans);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public T getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    /**
     * 复用或新建行视图，holder 的视图字段按 id 同名绑定
     */
    protected View getRow(View convertView, ViewGroup parent, int layout, Object holder) {
        // No tag is stored on the row, so fields are bound again on every call; callers pass a
        // holder each time.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false);
        ViewUtil.autoFind(holder, view);
        return view;
    }
}
