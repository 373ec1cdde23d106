package com.bravovio.mcd.bean.request;

import java.util.List;

/**
 * 骑手列表请求
 */
public class HorsemanInfoRequest {
    public int pageNow; // 当前页
    public int pageSize; // 每页条数
    public Integer horsemanSource; // 骑手来源，不筛选时为null
    public String nameOrPhone; // 姓名或手机号
    public List<Integer> storeIds; // 门店id列表
    public int healthCardQueryType; // 健康证状态
    public int natCardStatus; // 核酸状态
    public int vaccinationCardStatus; // 疫苗状态
}
