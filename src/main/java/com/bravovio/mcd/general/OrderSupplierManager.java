/*
 * Keeps the local SupplierBean table in step with the server's orders of query type 1, fetched at
 * the position held in GlobalVariable. It follows the same flow as DeliveryOrderManager. init
 * wipes the table and fetches, and updateDeliveryOrderInfo() refetches unless the static loading
 * flag shows a request running. Each response rewrites the table: stored rows for orders still
 * returned are kept, and new orders get a row with the supplier's name and position and the
 * bluetooth distance values from the response.
 */
package com.bravovio.mcd.general;

import com.bravovio.mcd.bean.OrderItemBean;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.bean.SupplierBean;
import com.bravovio.mcd.bean.request.HorseManOrders;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.greendao.SupplierBeanDao;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderSupplierManager {

    /**
     * Set from the start of a request until either response path finishes.
     */
    private static boolean loading;

    public static void init() {
        // With the table emptied first, lookups see no suppliers until the response arrives.
        HorseManApplication.getmDaoSession().getSupplierBeanDao().deleteAll();
        getDeliveryOrderInfoNet();
    }

    private static void getDeliveryOrderInfoNet() {
        loading = true;
        HorseManOrders horseManOrders = new HorseManOrders();
        // DeliveryOrderManager asks the same endpoint for type 2 and keeps that result in its own
        // table.
        horseManOrders.queryType = 1;
        horseManOrders.latitude = GlobalVariable.lat;
        horseManOrders.longitude = GlobalVariable.lng;
        HttpUtil.post(UIUtils.getContext(), HttpURL.GET_ORDERS,
                JsonUitls.parameters(UIUtils.getContext(), horseManOrders), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        try {
                            OrderItemBean orderItemBean = new Gson().fromJson(jsonObject.toString(), OrderItemBean.class);
                            // A parse failure keeps the current rows and still clears loading
                            // below.
                            updateDeliveryOrderInfos(orderItemBean.data.orders);
                        } catch (Exception e) {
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


    public static List<SupplierBean> getSupplierBeanInfoS() {
        // Read-only; never triggers a fetch.
        return HorseManApplication.getmDaoSession().getSupplierBeanDao().queryBuilder().list();
    }

    public static SupplierBean getDeliveryOrderInfo(int orderId) {
        // Looks up by order id and returns null when nothing matches.
        return HorseManApplication.getmDaoSession().getSupplierBeanDao().queryBuilder().where(SupplierBeanDao.Properties.OrderId.eq(orderId)).unique();

    }

    public static void updateDeliveryOrderInfo(List<SupplierBean> list){
        HorseManApplication.getmDaoSession().getSupplierBeanDao().updateInTx(list);

    }

    public static void updateDeliveryOrderInfo() {
        if (!loading) {
            getDeliveryOrderInfoNet();
        }
    }


    /**
     * Deletes through a query, leaving loaded entity objects attached to the session.
     */
    public static void deleteDeliveryOrderInfo(long orderId) {
        HorseManApplication.getmDaoSession().getSupplierBeanDao().queryBuilder().where(SupplierBeanDao.Properties.OrderId.eq(orderId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * Public, so callers can rewrite the table from an order list they already hold, without a
     * network call.
     */
    public static void updateDeliveryOrderInfos(List<OrderItemDataBean> deliveryOrderInfos) {

        if (deliveryOrderInfos == null || deliveryOrderInfos.isEmpty()) {
            HorseManApplication.getmDaoSession().getSupplierBeanDao().deleteAll();
            return;
        }
        SupplierBeanDao dao = HorseManApplication.getmDaoSession().getSupplierBeanDao();
        // Every stored row can be kept, unlike the delivery order cache, which keeps only rows
        // with pass set.
        List<SupplierBean> oldDeliveryOrderInfos = dao.queryBuilder().list();
        List<SupplierBean> newDeliveryOrderInfos = new ArrayList<>();
        boolean hasSaved;
        for (OrderItemDataBean orderItemDataBean : deliveryOrderInfos) {
            hasSaved = false;
            if (null != oldDeliveryOrderInfos && !oldDeliveryOrderInfos.isEmpty()) {
                for (SupplierBean deliveryOrderInfo : oldDeliveryOrderInfos) {
                    // For example, a stored row for order 12 survives as it is when order 12 is
                    // returned, so local changes to that row are preserved.
                    if (deliveryOrderInfo.getOrderId() == orderItemDataBean.orderId) {
                        newDeliveryOrderInfos.add(deliveryOrderInfo);
                        hasSaved = true;
                        break;
                    }
                }
            }
            if (!hasSaved)
                newDeliveryOrderInfos.add(new SupplierBean(Long.valueOf(orderItemDataBean.orderId), orderItemDataBean.supplierName, orderItemDataBean.supplierLat, orderItemDataBean.supplierLng,orderItemDataBean.openBluetoothDistance,orderItemDataBean.bluetoothSpreadMin));
        }
        // Rows for orders no longer returned are dropped here.
        dao.deleteAll();
        dao.insertInTx(newDeliveryOrderInfos);
    }
}
