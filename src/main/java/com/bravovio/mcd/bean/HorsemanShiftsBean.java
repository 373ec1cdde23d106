/*
 * Response listing riders' shifts at a store. Each shift carries its leave and overtime
 * adjustments and a flag for expanding them in the list. Shifts are Serializable so they can go
 * into an intent extra.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description 门店骑手排班
 */
public class HorsemanShiftsBean extends ResultBean {

    public List<HorsemanShifts> data;

    /**
     * Passed to AdjustmentActivity as a Serializable extra.
     */
    public static class HorsemanShifts implements Serializable {
        public int horsemanId;
        public String horsemanName;
        public int storeId;
        public String storeName;
        public long startTime;
        public long endTime;
        public String execTime; //yyyy-MM-dd HH:mm:ss
        public int startPoint; //1表示从系统排班开始，2表示从上一次排班开始
        /**
         * The element type must stay Serializable. Serializing a shift also serializes every
         * object it references, including each changeShifts in this list.
         */
        public List<changeShifts> changeShiftList; //请假、加班调整
        /**
         * 列表中是否展开调整记录
         */
        public boolean isShow;

        /**
         * isShow is neither static nor transient, so the expanded or collapsed state is serialized
         * along with the shift.
         */
        public void setShow(boolean show) {
            isShow = show;
        }
    }

    public static class changeShifts implements Serializable {
        public int adjustId;
        public int type; //1 请假，2 加班
        public long startTime;
        public long endTime;
    }
}
