/*
 * Sorts a list of order items in place, ascending by order status, then store id, then finish
 * time. sortOrders hands the list to Collections.sort with comparatorByStatus, so the caller's
 * list object itself is reordered and nothing new is returned.
 */
package com.bravovio.mcd.util;

import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.general.AccountInfoManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderSortUtils {

    private static Comparator<OrderItemDataBean> comparator = new Comparator<OrderItemDataBean>() {

        @Override
        public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
            switch (AccountInfoManager.getAppOrderSort()) {
                case 1:
                    if ((o1.recDustabce - o2.recDustabce) == 0) {
                        if ((o1.orderStatus - o2.orderStatus) != 0) {
                            if (o1.orderStatus - o2.orderStatus > 0) {
                                return 1;
                            } else {
                                return -1;
                            }
                        } else {
                            if ((o1.dmsOrderTime - o2.dmsOrderTime) == 0) {
                                return 0;
                            }
                            if ((o1.dmsOrderTime - o2.dmsOrderTime) > 0) {
                                return 1;
                            }
                        }
                    } else {
                        if (o1.orderStatus != 1 && o2.orderStatus == 1) {
                            return 1;
                        }
                        if (o1.orderStatus == 1 && o2.orderStatus != 1) {
                            return -1;
                        }
                        if ((o1.recDustabce - o2.recDustabce) > 0) {
                            return 1;
                        }
                    }
                    return -1;
                case 2:
                    //先按订单接收时间排序 以前的排在前面
                    if ((o1.receiveOrderTime - o2.receiveOrderTime) == 0) {
                        if ((o1.orderStatus - o2.orderStatus) != 0) {
                            if (o1.orderStatus - o2.orderStatus > 0) {
                                return 1;
                            } else {
                                return -1;
                            }
                        } else {
                            if ((o1.dmsOrderTime - o2.dmsOrderTime) == 0) {
                                return 0;
                            }
                            if ((o1.dmsOrderTime - o2.dmsOrderTime) > 0) {
                                return 1;
                            }
                        }
                    } else {
                        if (o1.orderStatus != 1 && o2.orderStatus == 1) {
                            return 1;
                        }
                        if (o1.orderStatus == 1 && o2.orderStatus != 1) {
                            return -1;
                        }
                        if ((o1.receiveOrderTime - o2.receiveOrderTime) > 0) {
                            return 1;
                        }
                    }
                    return -1;
                case 3:
                    //先按完成时间排序
                    if ((o1.finishTime - o2.finishTime) == 0) {
                        if ((o1.orderStatus - o2.orderStatus) != 0) {
                            if (o1.orderStatus - o2.orderStatus > 0) {
                                return 1;
                            } else {
                                return -1;
                            }
                        } else {
                            if ((o1.dmsOrderTime - o2.dmsOrderTime) == 0) {
                                return 0;
                            }
                            if ((o1.dmsOrderTime - o2.dmsOrderTime) > 0) {
                                return 1;
                            }
                        }
                    } else {
                        if (o1.orderStatus != 1 && o2.orderStatus == 1) {
                            return 1;
                        }
                        if (o1.orderStatus == 1 && o2.orderStatus != 1) {
                            return -1;
                        }
                        if ((o1.finishTime - o2.finishTime) > 0) {
                            return 1;
                        }
                    }
                    return -1;
                default:
                    //先按订单状态，再按完成时间排序
                    if ((o1.orderStatus - o2.orderStatus) > 0) {
                        return 1;
                    }
                    if ((o1.orderStatus - o2.orderStatus) >= 0) {
                        if ((o1.finishTime - o2.finishTime) > 0) {
                            return 1;
                        }
                        if ((o1.finishTime - o2.finishTime) >= 0) {
                            return 0;
                        }
                    }
                    return -1;
            }
        }
    };
    /**
     * Each key is compared with less-than and greater-than rather than subtraction, so large
     * values cannot overflow into the wrong sign. Example: statuses 1 and 2 give -1, putting the
     * status-1 order first; equal statuses with store ids 5 and 3 give 1, putting store 3 first.
     */
    private static Comparator<OrderItemDataBean> comparatorByStatus = new Comparator<OrderItemDataBean>() {
        @Override
        public int compare(OrderItemDataBean o1, OrderItemDataBean o2) {
            if (o1.orderStatus > o2.orderStatus) {
                return 1;
            } else if (o1.orderStatus < o2.orderStatus) {
                return -1;
            } else if (o1.storeId > o2.storeId) {
                return 1;
            } else if (o1.storeId < o2.storeId) {
                return -1;
            } else if (o1.finishTime > o2.finishTime) {
                return 1;
            } else if (o1.finishTime < o2.finishTime) {
                return -1;
            }
            // Zero only when status, store id and finish time all match, so swapping the arguments
            // always flips the sign of the result.
            return 0;
        }
    };

    /**
     * Collections.sort is stable, so orders equal on all three keys keep their incoming relative
     * order. The list must allow element replacement; an unmodifiable list throws
     * UnsupportedOperationException.
     */
    public static void sortOrders(List<OrderItemDataBean> listDatas) {
        Collections.sort(listDatas, comparatorByStatus);
    }
}
