package com.bravovio.mcd.adapter.wheelWidget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * convertView may be null in getItem and getEmptyItem, so both must be able to build a fresh view
 * instead of reusing one.
 */
public interface WheelViewAdapter {

    /**
     * 获取项目总数
     * @return 项目数
     */
    int getItemsCount();

    /**
     * 获取项目视图
     * @param index 项目索引
     * @param convertView 可重用视图，可能为空
     * @param parent 父项目
     * @return index对应的view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取一个空项目视图
     * @param convertView 可重用视图，可能为空
     * @param parent 父项目
     * @return 空项目视图
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个DataSetObserver来监听更改
     * @param dataSetObserver 数据集观察员注册
     */
    void registerDataSetObserver(DataSetObserver dataSetObserver);

    /**
     * 取消注册DataSetObserver
     * @param dataSetObserver 数据集取消注册观察员
     */
    void unregisterDataSetObserver(DataSetObserver dataSetObserver);
}
