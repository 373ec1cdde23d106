/*
 * Settlement query over a time range given as formatted strings. The constructor sets a single
 * store id, and setters add optional lists of rider ids and store ids. Lists that are never set
 * stay null.
 */
package com.bravovio.mcd.bean.request;

import java.util.List;

/**
 * 骑手结算查询请求
 */
public class QuerySettlementReqBean {

    private String startTime; // 开始时间 yyyy-MM-dd HH:mm:ss
    private String endTime; // 结束时间 yyyy-MM-dd HH:mm:ss
    private int storeId; // 门店id，未选择为0
    private List<Integer> horsemanIds; // 骑手id列表
    private List<Integer> storeIds; // 门店id列表

    public QuerySettlementReqBean(String startTime, String endTime, int storeId) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.storeId = storeId;
    }

    public void setHorsemanIds(List<Integer> horsemanIds) {
        this.horsemanIds = horsemanIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
