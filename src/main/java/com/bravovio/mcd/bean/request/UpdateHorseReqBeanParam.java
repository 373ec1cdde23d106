package com.bravovio.mcd.bean.request;

import java.util.List;

/**
 * 更新骑手的请求参数
 */
public class UpdateHorseReqBeanParam {
    public int horsemanId; //骑手id , 更新骑手接口必传
    public int status;  //状态 ： 1启用 0禁用， 更新骑手接口必传
    public String horsemanName;//骑手姓名string ，更新骑手接口必传
    public String password; //密码  ： ,更新骑手接口必传
    public String horsemanPhone; //手机号  ： ,注册骑手接口必传 string , 更新骑手接口必传
    /**
     * Vehicle codes run from 1 to 5; an unset vehicleId stays 0, which is none of them.
     */
    public int vehicleId;//  注册骑手接口必传 ,更新骑手接口必传  1  电动车   2 自行车 3  汽车  4 摩托车  5 其他
    public List<Integer> storeIds;  //门店id列表  ，注册骑手接口必传 , 更新骑手接口必传
}
