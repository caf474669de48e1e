/*
 * Contract for one kind of row: getType names the row layout and onBindViewHolder fills a holder
 * from one JSON item.
 */
package cn.com.valvivan.base;

import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;

/**
 * XRecyclerView 的行：getType 给出行布局，onBindViewHolder 绑定一条数据
 */
public interface IVH {
    int getType();

    void onBindViewHolder(RecyclerView.ViewHolder holder, JSONObject item);
}
