/*
 * One order in the rider's list. Public fields carry the server data on the order, store,
 * customer, timing and exceptions. Four private fields with setters hold list state: whether the
 * order is ticked, its group key, its position, and its row type.
 */
package com.bravovio.mcd.bean;

/**
 * 骑手订单列表的一单
 */
public class OrderItemDataBean {

    public int orderId;
    public String orderNo;
    public String serialNumber;
    public int orderStatus;
    public int storeId;
    public String supplierName;
    public double supplierLat;
    public double supplierLng;
    public int sendType; //1 预约单
    public int channel; //订单渠道
    public String consigneeAddress;
    public String consigneePhone;
    public double consigneeLat;
    public double consigneeLng;
    public int recDustabce; //收货距离(米)
    public String orderNote;
    public double cargoPrice;
    public int payed; //0 在线支付
    public int isBigOrder; //1 大单，2 拆分单
    public int bigOrderSplitNum;
    public int isVipOrder;
    public int isRedelivery;
    public int isHasten; //催单
    public int hastenFrequency;
    public int isException;
    public String kvsNo;
    public String missedTips; //漏餐提示
    public long readyTime;
    public long finishTime; //要求送达时间(毫秒)
    /**
     * finishTime and receiveOrderTime are in milliseconds, but this field is in seconds. Multiply
     * by 1000 before comparing; for example, 1800 s is 1800000 ms.
     */
    public long preDeliveryTime; //预计送达时间(秒)
    public long receiveOrderTime; //接单时间(毫秒)
    public long dmsOrderTime;
    public long expectReachTime;
    /**
     * Same meaning and unit as OrderGroup's countDownReceive, which keeps the smallest positive
     * value across a group.
     */
    public int rejectTime; //自动接单倒计时(秒)
    public int autoRejectTime; //自动拒单倒计时(秒)
    public int reachType;
    public int useNewReachType;
    public int canNoTouchDelivery; //1 无接触配送
    public int openBluetoothDistance;
    public int bluetoothSpreadMin;
    public String takenType;
    public String takenCode; //取餐码
    public String takenNos;
    public String takenRemark;
    public int canMarkException;
    public int exceptionInReadyToStore;
    public int exceptionInTakeMeal;
    public int exceptionInDelivery;
    /**
     * Boxed so that null can be told apart. Comparing with == 1 unboxes and throws on null, and
     * null also means "show", so test for null first.
     */
    public Integer isShowSendButton; //null 或 1 显示

    /**
     * 列表中的勾选状态，默认选中
     */
    private boolean selected = true;
    /**
     * Built from status and store; for example, status 2 at store 15 gives "2_15", matching one
     * OrderGroup.
     */
    private String groupId; //orderStatus_storeId
    private int groupPosition;
    /**
     * Example: a group of three orders is typed 1, 2, 3 from top to bottom, while an order alone
     * is 0.
     */
    private int viewType; //0 单独一单，1 组首，2 组中，3 组尾

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
