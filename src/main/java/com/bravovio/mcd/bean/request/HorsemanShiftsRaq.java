package com.bravovio.mcd.bean.request;

/**
 * 门店骑手排班请求
 */
public class HorsemanShiftsRaq {
    public int storeId; // 门店id
    public String queryDate; // 查询日期 yyyyMMdd
}
