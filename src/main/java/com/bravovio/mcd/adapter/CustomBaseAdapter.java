/*
 * Base for list adapters that keep a data list and a row layout id. It supplies count, item and
 * id, while each subclass builds its rows in getView with the shared inflater and redId.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：保存数据和行布局，子类在 getView 里用 inflater 加载 redId
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;
    /**
     * 行布局
     */
    protected int redId;
    private List<T> datas;

    public CustomBaseAdapter(Context context, List<T> datas, int redId) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.redId = redId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }
}
