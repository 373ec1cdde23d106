/*
 * Names the store for which the rider's remaining manual close requests are counted.
 */
package com.bravovio.mcd.bean.request;

/**
 * 骑手剩余申请人工关单次数请求
 */
public class HorsemanSurplusApplyCountRaq {
    public int storeId; // 门店id
}
