/*
 * Combines pending orders that share one status and one store, and merges their timers into
 * group-level countdowns. Callers pass each member's values through the setters, then call the
 * countdown methods once per second. The receive and reject counters end at -1 to signal that
 * their action is due, while the two arrive-store counters stop at 0.
 */
package com.bravovio.mcd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一状态、同一门店的待处理订单组
 * <p>
 * The setters are called once for every member order. Counters and the finish time keep the
 * smallest positive value given; 0 means "no counter". The two select flags start true and only
 * the callers clear or set them.
 */
public class OrderGroup {

    /**
     * Together with storeId this identifies the group; OrderItemDataBean.groupId uses the same
     * pair.
     */
    private int orderStatus;
    private int storeId;
    private String storeName;
    /**
     * Each counter is 0 when unset, positive while running, and the receive and reject ones are -1
     * when expired.
     */
    private int countDownReceive; //自动接单倒计时(秒)
    private int countDownReject; //自动拒单倒计时(秒)
    private int countDownArriveStore; //到店剩余秒数
    private int countDownArriveStoreWarn; //到店预警剩余秒数
    private long minFinishTime;
    /**
     * Both flags start true, and only their setters change them.
     */
    private boolean selectedAll = true;
    private boolean unSelectedAll = true;
    /**
     * Created empty and exposed only through the getter, so callers add members to this list
     * directly; nothing replaces it.
     */
    private List<OrderItemDataBean> listOrderChild = new ArrayList<>();

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getCountDownReceive() {
        return countDownReceive;
    }

    public void setCountDownReceive(int countDownReceive) {
        // Example: members with 30, 0 and 12 seconds give 30, then still 30 because 0 is ignored,
        // then 12.
        this.countDownReceive = keepSmallest(this.countDownReceive, countDownReceive);
    }

    /**
     * One second less; on reaching 0 it becomes -1, which means the automatic receive is due.
     */
    public void countDownReceive() {
        if (countDownReceive > 0) {
            // Decrement first, then test. 2 becomes 1; 1 becomes 0, which is stored as -1. The > 0
            // guard means 0 and -1 never change again.
            countDownReceive = --countDownReceive != 0 ? countDownReceive : -1;
        }
    }

    public int getCountDownReject() {
        return countDownReject;
    }

    public void setCountDownReject(int countDownReject) {
        // A group already at -1 takes a new positive value, because keepSmallest treats -1 as
        // unset. So feeding a member after expiry restarts the countdown.
        this.countDownReject = keepSmallest(this.countDownReject, countDownReject);
    }

    /**
     * One second less; on reaching 0 it becomes -1, which means the automatic reject is due.
     */
    public void countDownReject() {
        if (countDownReject > 0) {
            countDownReject = --countDownReject != 0 ? countDownReject : -1;
        }
    }

    public int getCountDownArriveStore() {
        return countDownArriveStore;
    }

    public void setCountDownArriveStore(int countDownArriveStore) {
        this.countDownArriveStore = keepSmallest(this.countDownArriveStore, countDownArriveStore);
    }

    public void countDownArriveStore() {
        if (countDownArriveStore > 0) {
            // Unlike receive and reject, this stops at 0 and never turns to -1. So 0 means both
            // "no counter" and "time is up".
            countDownArriveStore--;
        }
    }

    public int getCountDownArriveStoreWarn() {
        return countDownArriveStoreWarn;
    }

    public void setCountDownArriveStoreWarn(int countDownArriveStoreWarn) {
        this.countDownArriveStoreWarn = keepSmallest(this.countDownArriveStoreWarn, countDownArriveStoreWarn);
    }

    public void countDownArriveStoreWarn() {
        // Same stop-at-0 rule as countDownArriveStore, so callers cannot tell an expired warning
        // from an absent one.
        if (countDownArriveStoreWarn > 0) {
            countDownArriveStoreWarn--;
        }
    }

    public long getMinFinishTime() {
        return minFinishTime;
    }

    public void setMinFinishTime(long minFinishTime) {
        // Same rule as keepSmallest but for long. For example, 1700, 0 and 1500 leave 1500; zero
        // or negative inputs never change the value.
        if (minFinishTime > 0 && (this.minFinishTime <= 0 || minFinishTime < this.minFinishTime)) {
            this.minFinishTime = minFinishTime;
        }
    }

    public boolean isSelectedAll() {
        return selectedAll;
    }

    public void setSelectedAll(boolean selectedAll) {
        this.selectedAll = selectedAll;
    }

    public boolean isUnSelectedAll() {
        return unSelectedAll;
    }

    public void setUnSelectedAll(boolean unSelectedAll) {
        this.unSelectedAll = unSelectedAll;
    }

    public List<OrderItemDataBean> getListOrderChild() {
        return listOrderChild;
    }

    private static int keepSmallest(int current, int value) {
        // Replaces current only with a positive value, and only when current is unset (0 or less,
        // including the expired -1) or larger. Examples: current 0 and value 20 gives 20; current
        // 20 and value 25 keeps 20; current 20 and value -3 keeps 20.
        if (value > 0 && (current <= 0 || value < current)) {
            return value;
        }
        return current;
    }
}
