/*
 * Mirrors the server's order list (query type 2, at the last known position) into the local
 * DeliveryOrderInfo table through greenDAO. init empties the table and fetches;
 * updateDeliveryOrderInfo() refetches unless the static loading flag shows a request running. Each
 * response rewrites the whole table. Stored orders with pass set keep their row, other returned
 * orders get a new row, and stored orders missing from the response are dropped. The other methods
 * read, update or delete rows directly.
 */
package com.bravovio.mcd.general;

import com.bravovio.mcd.bean.DeliveryOrderInfo;
import com.bravovio.mcd.bean.OrderItemBean;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.bean.request.HorseManOrders;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.greendao.DeliveryOrderInfoDao;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeliveryOrderManager {

    /**
     * Set while a request is in flight; cleared on success, on parse failure and on error alike.
     */
    private static boolean loading;

    public static void init() {
        // With the table emptied first, readers see no orders until the response is stored.
        HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().deleteAll();
        getDeliveryOrderInfoNet();
    }

    private static void getDeliveryOrderInfoNet() {
        loading = true;
        HorseManOrders horseManOrders = new HorseManOrders();
        horseManOrders.queryType = 2;
        // The position is whatever was last written to GlobalVariable, 0,0 if nothing was.
        horseManOrders.latitude = GlobalVariable.lat;
        horseManOrders.longitude = GlobalVariable.lng;
        HttpUtil.post(UIUtils.getContext(), HttpURL.GET_ORDERS,
                JsonUitls.parameters(UIUtils.getContext(), horseManOrders), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        try {
                            OrderItemBean orderItemBean = new Gson().fromJson(jsonObject.toString(), OrderItemBean.class);
                            // Any exception here, including a missing data object, leaves the
                            // table as it was.
                            updateDeliveryOrderInfos(orderItemBean.data.orders);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loading = false;
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        loading = false;
                    }
                });
    }


    public static List<DeliveryOrderInfo> getDeliveryOrderInfos() {
        // Reads the table only and never triggers a fetch.
        return HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().queryBuilder().list();
    }

    public static DeliveryOrderInfo getDeliveryOrderInfo(int orderId) {
        // unique() returns null when no row matches.
        return HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().queryBuilder().where(DeliveryOrderInfoDao.Properties.OrderId.eq(orderId)).unique();

    }

    public static void updateDeliveryOrderInfo(List<DeliveryOrderInfo> list){
        // Writes all the given entities in one transaction.
        HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().updateInTx(list);

    }

    public static void updateDeliveryOrderInfo() {
        if (!loading) {
            getDeliveryOrderInfoNet();
        }
    }


    public static void deleteDeliveryOrderInfo(long orderId) {
        // Deletes through a query, so entity objects already loaded for the order are not detached
        // from the session.
        HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().queryBuilder().where(DeliveryOrderInfoDao.Properties.OrderId.eq(orderId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    private static void updateDeliveryOrderInfos(List<OrderItemDataBean> deliveryOrderInfos) {

        // An empty or missing list clears the table, since no order is current.
        if (deliveryOrderInfos == null || deliveryOrderInfos.isEmpty()) {
            HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao().deleteAll();
            return;
        }
        DeliveryOrderInfoDao dao = HorseManApplication.getmDaoSession().getDeliveryOrderInfoDao();
        // Only rows with pass set can be kept; unpassed rows are rebuilt from the response every
        // time.
        List<DeliveryOrderInfo> oldDeliveryOrderInfos = dao.queryBuilder().where(DeliveryOrderInfoDao.Properties.Pass.eq(true)).list();
        List<DeliveryOrderInfo> newDeliveryOrderInfos = new ArrayList<>();
        boolean hasSaved;
        for (OrderItemDataBean orderItemDataBean:deliveryOrderInfos){
            hasSaved = false;
            if (null!=oldDeliveryOrderInfos && !oldDeliveryOrderInfos.isEmpty()){
                for (DeliveryOrderInfo deliveryOrderInfo:oldDeliveryOrderInfos){
                    // Matching is by order id: with a stored pass row for order 12 and order 12 in
                    // the response, the stored row is reused unchanged.
                    if (deliveryOrderInfo.getOrderId() == orderItemDataBean.orderId){
                        newDeliveryOrderInfos.add(deliveryOrderInfo);
                        hasSaved = true;
                        break;
                    }
                }
            }
            if (!hasSaved)
                newDeliveryOrderInfos.add(new DeliveryOrderInfo(Long.valueOf(orderItemDataBean.orderId),orderItemDataBean.consigneeLat,orderItemDataBean.consigneeLng,0,0,0,
                        orderItemDataBean.finishTime,orderItemDataBean.consigneeAddress,false,0,orderItemDataBean.storeId));
        }
        // Delete then insert makes the table hold exactly the response's orders, in response
        // order.
        dao.deleteAll();
        dao.insertInTx(newDeliveryOrderInfos);
    }
}
