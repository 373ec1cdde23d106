/*
 * Records whether the rider can receive orders. receiveAble takes LOADING, CAN_RECRIVER or
 * CANT_RECRIVER, and reasonType and reasonStr list the blocking reasons as codes and display
 * texts.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 骑手接单状态
 */
public class ReceiverStatus {


    /**
     * canRecriver : 0  0 加载中  1 可接单 2不可接单
     * msg : ""
     * isDistanceLimit : true //超出接单范围为false，未配骑手/未营业/超出接单量/配送中止分为为true
     * reasonType : [1,2,3,4,5]
     * reasonStr : ["未接单","超出接单距离","未营业","超出接单量","配送任务停止派单"]
     */


    public static final int REASON_NO_DELIVERY = 1;
    public static final int REASON_OUT_OF_RANGE = 2;
    public static final int REASON_NO_STORE = 3;
    public static final int REASON_OVERLOAD = 4;
    public static final int REASON_DISTRIBUTION = 5;
    /**
     * REASON_OFF_DUTY uses 0, the same value as LOADING. A bare 0 therefore means different things
     * depending on whether it came from reasonType or receiveAble.
     */
    public static final int REASON_OFF_DUTY = 0;
    public static final int CAN_RECRIVER = 1;
    public static final int CANT_RECRIVER = 2;
    public static final int LOADING = 0;
    private int receiveAble;
    private String msg;
    private boolean isDistanceLimit;
    private List<Integer> reasonType;
    private List<String> reasonStr;

    public int getReceiveAble() {
        return receiveAble;
    }

    public void setReceiveAble(int receiveAble) {
        this.receiveAble = receiveAble;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isDistanceLimit() {
        return isDistanceLimit;
    }

    /**
     * The setter drops the "is" prefix, so the bean property is distanceLimit while the field is
     * isDistanceLimit. Tools that read fields and tools that read accessors will see different
     * names.
     */
    public void setDistanceLimit(boolean distanceLimit) {
        isDistanceLimit = distanceLimit;
    }

    public List<Integer> getReasonType() {
        return reasonType;
    }

    public void setReasonType(List<Integer> reasonType) {
        this.reasonType = reasonType;
    }

    public List<String> getReasonStr() {
        return reasonStr;
    }

    public void setReasonStr(List<String> reasonStr) {
        this.reasonStr = reasonStr;
    }
}
