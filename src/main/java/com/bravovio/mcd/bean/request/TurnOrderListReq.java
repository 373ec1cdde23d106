/*
 * Query parameters for a paged list of transferred orders, filtered by status, day range, order
 * number and store ids.
 */
package com.bravovio.mcd.bean.request;

import java.util.List;

/**
 * 单量转单列表
 */
public class TurnOrderListReq {

    public int queryStatus; //	1 -待认领， 2-已转单
    public int queryTimeType; //	1当日，2历史
    public String orderNo; //	外卖单号
    public List<Integer> storeListIds; //  外卖门店id
    public int pageNow;
    public int pageSize;
}
