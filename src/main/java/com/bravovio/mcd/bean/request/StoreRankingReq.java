/*
 * Holds a store ordering request as two ints: menuType is meant to hold one of the TYPE_ constants
 * and sortType either POSITIVE or INVERTED. Neither setter checks the value against these
 * constants.
 */
package com.bravovio.mcd.bean.request;

/**
 * 门店排序请求接口
 */
public class StoreRankingReq {

    public static final int TYPE_ONTIME = 0; // 按订单接单时间排序
    public static final int TYPE_MANUAL = 1; // 人工干预
    public static final int TYPE_CANCEL = 2; // 取消后重新叫号
    public static final int TYPE_PER = 3; // 按人数

    public static final int POSITIVE = 0; // 正序
    public static final int INVERTED = 1; // 倒序

    private int menuType;
    /**
     * Left unset, this is 0, the same as POSITIVE.
     */
    private int sortType;

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
