package com.bravovio.mcd.bean.request;

import java.util.List;

/**
 * Fields are public and unchecked; adjustId, needed only when editing, stays 0 when not set.
 */
public class ShiftsAdjustSaveReq {

    //调整开始/调整结束/执行时间
    public String adjustStartTime; //yyyy-MM-dd
    public String adjustEndTime;
    public String execTime; //yyyy-MM-dd HH:mm:ss
    public int type; // 	暂定手动调整类型为1
    public int startPoint; //	1表示从系统排班开始，2表示从上一次排班开始
    public int adjustId; // 调整排班的id（编辑时需要）
    public List<Integer> horsemanIds; //骑手id列表
    public List<Integer> storeIds;//门店id列表
}
