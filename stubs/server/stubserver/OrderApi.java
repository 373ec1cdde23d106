/* Part of the stub server (stubs/server): a rider's orders. */
package stubserver;

import com.bravovio.mcd.net.util.HttpURL;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Order statuses as general/OrderStatusEntry names them: 1 waiting for the rider's answer, 2 accepted (on the way to
 * the store), 3 at the store, 31 meal taken, 4 delivering, 9 parked, 100 complete, -100 cancelled.
 * An order belongs to the rider whose hId is its horsemanId (0 = nobody). A rider's stores are the account's
 * storeIds; a store's order rules (reach check, close distance, queue radius) are in the seed list orderSettings, its
 * mark-exception switches and limit in the store settings that store management saves (StoreApi.settings).
 */
final class OrderApi {

    static final List<Integer> WAITING = Arrays.asList(1, 2, 3, 5, 31);
    static final List<Integer> DELIVERING = Arrays.asList(4, 9);
    /** Forced reaches and manual-close applications a rider has per day unless the store says otherwise. */
    static final int FORCE_REACH_TIMES = 3;
    static final int APPLY_TIMES = 3;

    static void register(StubServer server) {
        long now = System.currentTimeMillis();
        for (JsonObject order : server.state.list("orders")) {
            if (!order.has("createTime")) {
                order.addProperty("createTime", now - 10 * 60000L);
            }
            if (!order.has("finishTime")) {
                order.addProperty("finishTime", now + 30 * 60000L);
            }
        }
        server.api(HttpURL.GET_ORDERS, OrderApi::getOrders);
        server.api(HttpURL.GET_ORDER_INFO, OrderApi::orderInfo);
        server.api(HttpURL.RECEIVE_ORDER, OrderApi::accept);
        server.api(HttpURL.REJECT_ORDER, OrderApi::reject);
        server.api(HttpURL.CHECK_REACH_POP, OrderApi::checkReach);
        server.api(HttpURL.REACH_STORE_V2, OrderApi::reachStoreV2);
        server.api(HttpURL.REACH_STORE, OrderApi::reachStore);
        server.api(HttpURL.TAKE_FOOD, call -> move(call, call.num("orderId", 0), Arrays.asList(3), 31, "取餐"));
        server.api(HttpURL.DEPART_ORDER_V2, call -> move(call, call.num("orderId", 0), Arrays.asList(31), 4, "出餐"));
        server.api(HttpURL.DEPART_ORDER, OrderApi::depart);
        server.api(HttpURL.OPERATION_OF_PARKING, OrderApi::park);
        server.api(HttpURL.DELIVERY_COMPLETE, OrderApi::complete);
        server.api(HttpURL.DELIVERY_COMPLETE_v2, OrderApi::complete);
        server.api(HttpURL.TRANSFER_ORDER, OrderApi::transfer);
        server.api(HttpURL.OPERATING_RECORD, OrderApi::record);
        server.api(HttpURL.EXT_OPERATING_RECORD, OrderApi::record);
        server.api(HttpURL.GET_EXCEPTION_REASON, call -> Reply.ok(State.array(call.state.list("exceptionReasons"))));
        server.api(HttpURL.MARK_EXCEPTION, OrderApi::markException);
        server.api(HttpURL.GET_HORSEMAN_SURPLUS_APPLY_COUNT, call -> Reply.ok(applyLeft(call, call.num("storeId", 0))));
        server.api(HttpURL.APPLY_MANUAL_HANDLER_ORDER, OrderApi::applyManual);
        server.api(HttpURL.GET_CLOSE_DISTANCE, OrderApi::closeDistance);
        server.api(HttpURL.RECEIVE_ORDER_STATUS_INFO, OrderApi::receiveStatus);
        server.api(HttpURL.RIDER_ARRIVE_STORE, OrderApi::arriveStore);
        server.api(HttpURL.getCurrentPunch, OrderApi::currentPunch);
        server.api(HttpURL.getPoolingHorsemanStandByList, OrderApi::standbyRiders);
        server.api(HttpURL.GET_LINE_UP_STORES, OrderApi::lineUpStores);
        server.api(HttpURL.UPLOAD_LINE_UP_RECORD, call -> keep(call, "lineUpRecords"));
        server.api(HttpURL.UPLOAD_EXCEPTION_INFO, call -> keep(call, "exceptionReports"));
    }

    /** HorseManOrders {queryType: 1 waiting, 2 delivering, 3 cancelled, 4 all unfinished (overdue check)} -> OrderItemPageBean. */
    static Reply getOrders(Call call) {
        int queryType = call.num("queryType", 1);
        JsonArray orders = new JsonArray();
        int waiting = 0;
        int delivering = 0;
        int cancelled = 0;
        int exceptional = 0;
        for (JsonObject order : call.state.findAll("orders", "horsemanId", call.hId())) {
            int status = num(order, "orderStatus");
            boolean isWaiting = WAITING.contains(status);
            boolean isDelivering = DELIVERING.contains(status);
            waiting += isWaiting ? 1 : 0;
            delivering += isDelivering ? 1 : 0;
            cancelled += status == -100 ? 1 : 0;
            exceptional += (isWaiting || isDelivering) && num(order, "isException") != 0 ? 1 : 0;
            if (queryType == 1 && isWaiting || queryType == 2 && isDelivering || queryType == 3 && status == -100
                    || queryType == 4 && (isWaiting || isDelivering)) {
                JsonObject row = order.deepCopy();
                row.remove("processes");
                row.addProperty("recDustabce", (int) distance(dbl(order, "supplierLat"), dbl(order, "supplierLng"),
                        dbl(order, "consigneeLat"), dbl(order, "consigneeLng")));
                countdowns(row, order);
                orders.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("orders", orders);
        data.addProperty("waitDeliveryNumber", waiting);
        data.addProperty("deliveryNumber", delivering);
        data.addProperty("cancelNumber", cancelled);
        data.addProperty("exceptionalNumber", exceptional);
        data.addProperty("deliveryStatus", num(call.account, "deliveryStatus"));
        data.addProperty("workStatus", num(call.account, "workStatus"));
        data.addProperty("canDelivery", num(call.account, "canDelivery"));
        return Reply.ok(data);
    }

    /** OrderHandleRequest {orderId} -> OrderDetailInfo.data (OrderDetailInfoBean names). */
    static Reply orderInfo(Call call) {
        JsonObject order = call.state.find("orders", "orderId", call.num("orderId", 0));
        if (order == null) {
            return Reply.error(-1, "订单不存在");
        }
        JsonObject store = call.state.find("stores", "storeId", num(order, "storeId"));
        JsonObject rider = call.state.find("accounts", "hId", num(order, "horsemanId"));
        int status = num(order, "orderStatus");
        JsonObject d = new JsonObject();
        d.addProperty("orderId", order.get("orderId").getAsString());
        for (String key : new String[]{"orderNo", "serialNumber", "orderStatus", "storeId", "supplierName", "horsemanId",
                "isBigOrder", "isException", "rejectTime", "autoRejectTime", "reachType", "useNewReachType", "expectReachTime",
                "bluetoothSpreadMin", "openBluetoothDistance", "preDeliveryTime", "canNoTouchDelivery", "kvsNo", "isRedelivery",
                "forwardOrder", "applyManualHandleOrder", "departureTime"}) {
            if (order.has(key)) {
                d.add(key, order.get(key));
            }
        }
        countdowns(d, order);
        d.add("receiverName", order.get("consigneeName"));
        d.add("receiverAddress", order.get("consigneeAddress"));
        d.add("receiverPhone", order.get("consigneePhone"));
        d.add("receiverLat", order.get("consigneeLat"));
        d.add("receiverLng", order.get("consigneeLng"));
        d.add("storeLat", order.get("supplierLat"));
        d.add("storeLng", order.get("supplierLng"));
        d.add("totalAmount", order.get("cargoPrice"));
        d.add("payAmount", order.get("cargoPrice"));
        d.addProperty("payType", num(order, "payed") == 0 ? 0 : 1);
        d.addProperty("isOnlinePay", num(order, "payed") == 0 ? 1 : 0);
        d.add("expectedFinishTime", order.get("finishTime"));
        d.add("createTimeExt", order.get("createTime"));
        d.addProperty("countDownSecond", ((long) dbl(order, "finishTime") - System.currentTimeMillis()) / 1000);
        if (store != null) {
            d.add("supplierAddress", store.get("storeAddress"));
            d.add("supplierPhone", store.get("storePhone"));
        }
        markFlags(d, StoreApi.settings(call.state, num(order, "storeId")));
        if (rider != null) {
            d.add("horsemanName", rider.get("name"));
            d.add("horsemanPhone", rider.get("phone"));
        }
        d.addProperty("isOperation", num(order, "horsemanId") == call.hId()
                && (WAITING.contains(status) || DELIVERING.contains(status)) ? 1 : 0);
        JsonObject products = order.has("products") ? order.getAsJsonObject("products").deepCopy() : new JsonObject();
        if (!products.has("product")) {
            products.add("product", new JsonArray());
            products.add("total", order.get("cargoPrice"));
        }
        products.add("note", order.get("orderNote"));
        d.add("products", products);
        return Reply.ok(d);
    }

    /** OrderStatus {orderId, rejectNote}: the order goes back to nobody, waiting to be assigned again. */
    static Reply reject(Call call) {
        JsonObject order = own(call, call.num("orderId", 0));
        if (order == null || num(order, "orderStatus") != 1) {
            return Reply.error(-1, "订单状态已变更");
        }
        step(order, call, "拒单：" + call.str("rejectNote"));
        order.addProperty("horsemanId", 0);
        order.addProperty("rejectNote", call.str("rejectNote"));
        return Reply.ok();
    }

    /** Map {orderIds, storeId, horsemanLng, horsemanLat} -> ResultNewBean<ReachCheckBean>. */
    static Reply checkReach(Call call) {
        JsonObject setting = setting(call, call.num("storeId", 0));
        JsonObject data = new JsonObject();
        data.addProperty("checkConfig", num(setting, "reachDistance") > 0);
        data.addProperty("canReachFullTime", num(setting, "canReachFullTime") == 1);
        boolean belongs = true;
        for (JsonElement id : call.body.getAsJsonArray("orderIds")) {
            JsonObject order = own(call, id.getAsInt());
            belongs &= order != null && num(order, "orderStatus") == 2;
        }
        data.addProperty("belongHorseman", belongs);
        data.addProperty("currentDistance", storeDistance(call));
        data.addProperty("needDistance", num(setting, "reachDistance"));
        data.addProperty("residueForceReachTimes", FORCE_REACH_TIMES - num(call.account, "forceReachUsed"));
        data.addProperty("dispatchPeriodSecond", num(setting, "dispatchPeriodSecond"));
        return Reply.ok(data);
    }

    /** Map {orderIds, storeId, horsemanLng, horsemanLat, forceReach 0/1}: too far is refused unless forced (counted). */
    static Reply reachStoreV2(Call call) {
        JsonObject setting = setting(call, call.num("storeId", 0));
        int need = num(setting, "reachDistance");
        if (call.num("forceReach", 0) == 1) {
            int used = num(call.account, "forceReachUsed");
            if (used >= FORCE_REACH_TIMES) {
                return Reply.error(-1, "今日强制到店次数已用完");
            }
            call.account.addProperty("forceReachUsed", used + 1);
        } else if (need > 0 && num(setting, "canReachFullTime") != 1 && storeDistance(call) > need) {
            return Reply.error(-1, "请进入门店" + need + "米范围内到店");
        }
        List<Integer> ids = new ArrayList<>();
        call.body.getAsJsonArray("orderIds").forEach(id -> ids.add(id.getAsInt()));
        return moveAll(call, ids, Arrays.asList(2), 3, call.num("forceReach", 0) == 1 ? "强制到店" : "到店");
    }

    /** ReachStoreBean {orderId: ids joined by commas}. */
    static Reply reachStore(Call call) {
        List<Integer> ids = new ArrayList<>();
        for (String id : call.str("orderId").split(",")) {
            ids.add(Integer.parseInt(id.trim()));
        }
        return moveAll(call, ids, Arrays.asList(2), 3, "到店");
    }

    /** DepartOrderBean {orderIds}: at the store (or meal taken) -> delivering. */
    static Reply depart(Call call) {
        List<Integer> ids = new ArrayList<>();
        call.body.getAsJsonArray("orderIds").forEach(id -> ids.add(id.getAsInt()));
        return moveAll(call, ids, Arrays.asList(3, 31), 4, "离店");
    }

    /** ParkedReq {orderId, stopCarLat, stopCarLng}. */
    static Reply park(Call call) {
        Reply reply = move(call, call.num("orderId", 0), Arrays.asList(4), 9, "停车");
        JsonObject order = own(call, call.num("orderId", 0));
        if (order != null && num(order, "orderStatus") == 9) {
            order.addProperty("stopCarLat", call.dbl("stopCarLat", 0));
            order.addProperty("stopCarLng", call.dbl("stopCarLng", 0));
        }
        return reply;
    }

    /**
     * OrderHandleRequest / v2 map {orderId, latitude, longitude, [pass, passLatitude, passLongitude],
     * [canNoTouchDelivery, remark, mealPictureUri]}. The store's close distance (completeLimitMeter) is checked
     * against the position sent, or the recorded pass position.
     */
    static Reply complete(Call call) {
        JsonObject order = own(call, call.num("orderId", 0));
        if (order == null || !DELIVERING.contains(num(order, "orderStatus"))) {
            return Reply.error(-1, "订单状态已变更");
        }
        int limit = num(setting(call, num(order, "storeId")), "completeLimitMeter");
        boolean pass = call.has("pass") && call.body.get("pass").getAsBoolean();
        double lat = call.dbl(pass ? "passLatitude" : "latitude", 0);
        double lng = call.dbl(pass ? "passLongitude" : "longitude", 0);
        if (limit > 0 && distance(lat, lng, dbl(order, "consigneeLat"), dbl(order, "consigneeLng")) > limit) {
            return Reply.error(-1, "距离顾客地址超过" + limit + "米，暂不能完成订单");
        }
        if (call.num("canNoTouchDelivery", 0) == 1) {
            // the app sends the OSS object key without the bucket's prefix and the contactless folder
            if (call.state.find("files", "ref", FilesApi.OSS_BUCKET + "/" + FilesApi.OSS_PREFIX + "contactless/" + call.str("mealPictureUri")) == null) {
                return Reply.error(-1, "收餐图片不存在");
            }
            order.addProperty("mealPictureUri", call.str("mealPictureUri"));
            order.addProperty("remark", call.str("remark"));
        }
        order.addProperty("completeTime", System.currentTimeMillis());
        return move(call, num(order, "orderId"), DELIVERING, 100, call.num("canNoTouchDelivery", 0) == 1 ? "无接触送达" : "送达");
    }

    /** TransferOrderReq {orderId}: an unfinished order not yet in delivery goes back to be assigned again. */
    static Reply transfer(Call call) {
        JsonObject order = own(call, call.num("orderId", 0));
        if (order == null || !WAITING.contains(num(order, "orderStatus"))) {
            return Reply.error(-1, "订单状态已变更");
        }
        step(order, call, "改派");
        order.addProperty("horsemanId", 0);
        order.addProperty("orderStatus", 1);
        return Reply.ok();
    }

    /** OperatingRecordReq {orderId} -> OperatingRecordBean.data. */
    static Reply record(Call call) {
        JsonObject order = call.state.find("orders", "orderId", call.num("orderId", 0));
        if (order == null) {
            return Reply.error(-1, "订单不存在");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"orderStatus", "serialNumber", "createTime", "finishTime"}) {
            data.add(key, order.get(key));
        }
        data.add("processes", order.has("processes") ? order.get("processes") : new JsonArray());
        return Reply.ok(data);
    }

    /** MarkExceptionRequest {orderId, exceptionNote}. */
    static Reply markException(Call call) {
        JsonObject order = own(call, call.num("orderId", 0));
        if (order == null || !(WAITING.contains(num(order, "orderStatus")) || DELIVERING.contains(num(order, "orderStatus")))) {
            return Reply.error(-1, "订单状态已变更");
        }
        if (num(order, "isException") != 0) {
            return Reply.error(-1, "订单已标记异常");
        }
        order.addProperty("isException", 1);
        order.addProperty("exceptionNote", call.str("exceptionNote"));
        step(order, call, "标记异常：" + call.str("exceptionNote"));
        return Reply.ok();
    }

    /** The store's exceptionNumberLimit (its settings, default APPLY_TIMES) less the rider's applications for that store. */
    static int applyLeft(Call call, int storeId) {
        JsonObject settings = StoreApi.settings(call.state, storeId);
        int limit = settings.has("exceptionNumberLimit") ? num(settings, "exceptionNumberLimit") : APPLY_TIMES;
        int used = 0;
        for (JsonObject order : call.state.findAll("orders", "storeId", storeId)) {
            used += order.has("manualApply") && num(order.getAsJsonObject("manualApply"), "hId") == call.hId() ? 1 : 0;
        }
        return Math.max(0, limit - used);
    }

    /** ApplyManualHandlerOrderReq {orderId, horsemanLat, horsemanLng, imgUrl}: the rider asks for a manual close. */
    static Reply applyManual(Call call) {
        JsonObject order = own(call, call.num("orderId", 0));
        if (order == null || !DELIVERING.contains(num(order, "orderStatus"))) {
            return Reply.error(-1, "订单状态已变更");
        }
        if (order.has("manualApply")) {
            return Reply.error(-1, "该订单已发起关单申请");
        }
        if (applyLeft(call, num(order, "storeId")) <= 0) {
            return Reply.error(-1, "申请次数已用完");
        }
        if (call.state.find("files", "ref", call.str("imgUrl")) == null) {
            return Reply.error(-1, "请上传图片");
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("hId", call.hId());
        apply.addProperty("horsemanLat", call.dbl("horsemanLat", 0));
        apply.addProperty("horsemanLng", call.dbl("horsemanLng", 0));
        apply.addProperty("imgUrl", call.str("imgUrl"));
        order.add("manualApply", apply);
        order.addProperty("applyManualHandleOrder", true);
        step(order, call, "申请人工关单");
        return Reply.ok();
    }

    /** CloseDistanceReq {storeIds: [] = all the rider's stores} -> [{storeId, completeLimitMeter, reverseCheckCoord}]. */
    static Reply closeDistance(Call call) {
        JsonArray asked = call.body.getAsJsonArray("storeIds");
        JsonArray list = new JsonArray();
        for (JsonObject setting : call.state.list("orderSettings")) {
            int storeId = num(setting, "storeId");
            if (asked == null || asked.size() == 0 ? storeIds(call).contains(storeId) : asked.contains(setting.get("storeId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("storeId", storeId);
                row.addProperty("completeLimitMeter", num(setting, "completeLimitMeter"));
                row.addProperty("reverseCheckCoord", num(setting, "reverseCheckCoord"));
                list.add(row);
            }
        }
        return Reply.ok(list);
    }

    /** ReceiveOrderStatusBean.data: the rider's stores (alreadyToShop once arrived there), order limit and sort. */
    static Reply receiveStatus(Call call) {
        JsonArray stores = new JsonArray();
        for (int storeId : storeIds(call)) {
            JsonObject store = call.state.find("stores", "storeId", storeId);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"storeId", "storeName", "storeLat", "storeLng"}) {
                row.add(key, store.get(key));
            }
            row.addProperty("alreadyToShop", num(call.account, "arrivedStoreId") == storeId ? 1 : 0);
            stores.add(row);
        }
        int active = 0;
        for (JsonObject order : call.state.findAll("orders", "horsemanId", call.hId())) {
            active += WAITING.contains(num(order, "orderStatus")) || DELIVERING.contains(num(order, "orderStatus")) ? 1 : 0;
        }
        int max = num(call.account, "maxOrderNumber");
        JsonObject data = new JsonObject();
        data.addProperty("orderLimit", max > 0 && active >= max ? 1 : 0);
        data.addProperty("appDeliveryLimit", max > 0 ? 1 : 0);
        data.addProperty("appOrderSort", num(call.account, "appOrderSort"));
        data.add("storeInfos", stores);
        return Reply.ok(data);
    }

    /** RecordArriveReq {horsemanLat, horsemanLng, storeId, storeName, storeLat, storeLng}: the rider is at one of their stores. */
    static Reply arriveStore(Call call) {
        int storeId = call.num("storeId", 0);
        if (!storeIds(call).contains(storeId)) {
            return Reply.error(-1, "不是您的门店");
        }
        call.account.addProperty("arrivedStoreId", storeId);
        return Reply.ok();
    }

    /** -> ResultNewBean<Map>: punchType "1" when the rider is on duty in a rider pool. */
    static Reply currentPunch(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("punchType", num(call.account, "workStatus") == 1 ? String.valueOf(num(call.account, "punchType")) : "0");
        return Reply.ok(data);
    }

    /** -> [StandbyRiderStore {storeName, standbyRiderList}]: on-duty riders of the caller's stores with no unfinished order. */
    static Reply standbyRiders(Call call) {
        JsonArray list = new JsonArray();
        for (int storeId : storeIds(call)) {
            JsonArray riders = new JsonArray();
            for (JsonObject rider : call.state.list("accounts")) {
                if (num(rider, "workStatus") == 1 && rider.has("storeIds") && storeIdsOf(rider).contains(storeId) && idle(call, rider)) {
                    JsonObject r = new JsonObject();
                    r.add("hId", rider.get("hId"));
                    r.add("name", rider.get("name"));
                    riders.add(r);
                }
            }
            JsonObject row = new JsonObject();
            row.add("storeName", call.state.find("stores", "storeId", storeId).get("storeName"));
            row.add("standbyRiderList", riders);
            list.add(row);
        }
        return Reply.ok(list);
    }

    /** -> LineUpStoresBean.data: the rider's stores with their queue radius. */
    static Reply lineUpStores(Call call) {
        JsonArray list = new JsonArray();
        for (int storeId : storeIds(call)) {
            JsonObject store = call.state.find("stores", "storeId", storeId);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"storeId", "extStoreId", "storeName", "storeLat", "storeLng"}) {
                row.add(key, store.get(key));
            }
            row.addProperty("distance", num(setting(call, storeId), "queueDistance"));
            list.add(row);
        }
        return Reply.ok(list);
    }

    /** Keeps what the app reports (line-up records, self-check failures) with the rider and the time. */
    static Reply keep(Call call, String list) {
        JsonObject item = call.body.deepCopy();
        item.remove("accessToken");
        item.addProperty("hId", call.hId());
        item.addProperty("time", System.currentTimeMillis());
        call.state.list(list).add(item);
        return Reply.ok();
    }

    /** OrderStatus {orderId}: the rider accepts (1 -> 2); the time to reach the store counts from now. */
    static Reply accept(Call call) {
        Reply reply = move(call, call.num("orderId", 0), Arrays.asList(1), 2, "接单");
        JsonObject order = own(call, call.num("orderId", 0));
        if (order != null && num(order, "orderStatus") == 2) {
            order.addProperty("receiveOrderTime", System.currentTimeMillis());
        }
        return reply;
    }

    static Reply move(Call call, int orderId, List<Integer> from, int to, String title) {
        return moveAll(call, Arrays.asList(orderId), from, to, title);
    }

    /** Moves all the rider's orders from one of the statuses to the next one, or none (status -1: changed). */
    static Reply moveAll(Call call, List<Integer> orderIds, List<Integer> from, int to, String title) {
        List<JsonObject> orders = new ArrayList<>();
        for (int id : orderIds) {
            JsonObject order = own(call, id);
            if (order == null || !from.contains(num(order, "orderStatus"))) {
                return Reply.error(-1, "订单状态已变更");
            }
            orders.add(order);
        }
        for (JsonObject order : orders) {
            order.addProperty("orderStatus", to);
            if (to == 4) {
                order.addProperty("departureTime", System.currentTimeMillis());
            } else if (to == 3) {
                order.addProperty("reachStoreTime", System.currentTimeMillis());
            }
            step(order, call, title);
        }
        return Reply.ok();
    }

    static void step(JsonObject order, Call call, String title) {
        if (!order.has("processes")) {
            order.add("processes", new JsonArray());
        }
        JsonObject step = new JsonObject();
        step.add("operator", call.account.get("name"));
        step.addProperty("title", title);
        step.addProperty("createTime", System.currentTimeMillis());
        order.getAsJsonArray("processes").add(step);
    }

    /** The order if it belongs to the caller. */
    static JsonObject own(Call call, int orderId) {
        JsonObject order = call.state.find("orders", "orderId", orderId);
        return order != null && num(order, "horsemanId") == call.hId() ? order : null;
    }

    static boolean idle(Call call, JsonObject rider) {
        for (JsonObject order : call.state.findAll("orders", "horsemanId", num(rider, "hId"))) {
            if (WAITING.contains(num(order, "orderStatus")) || DELIVERING.contains(num(order, "orderStatus"))) {
                return false;
            }
        }
        return true;
    }

    static List<Integer> storeIds(Call call) {
        return storeIdsOf(call.account);
    }

    static List<Integer> storeIdsOf(JsonObject account) {
        List<Integer> ids = new ArrayList<>();
        if (account.has("storeIds")) {
            account.getAsJsonArray("storeIds").forEach(id -> ids.add(id.getAsInt()));
        }
        return ids;
    }

    static JsonObject setting(Call call, int storeId) {
        JsonObject setting = call.state.find("orderSettings", "storeId", storeId);
        return setting != null ? setting : new JsonObject();
    }

    /** Metres from the rider (horsemanLat/Lng) to the store (storeId) of the request. */
    static int storeDistance(Call call) {
        JsonObject store = call.state.find("stores", "storeId", call.num("storeId", 0));
        return store == null ? 0 : (int) distance(call.dbl("horsemanLat", 0), call.dbl("horsemanLng", 0),
                dbl(store, "storeLat"), dbl(store, "storeLng"));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /**
     * An order waiting for the rider's answer counts its rejectTime / autoRejectTime (seconds) down from when it was given
     * to him (receiveOrderTime; for an order the seed gives, its first answer). Once run out it answers 1, so the app acts
     * on its next tick.
     */
    static void countdowns(JsonObject row, JsonObject order) {
        if (num(order, "orderStatus") != 1) {
            return;
        }
        if (!order.has("receiveOrderTime")) {
            order.addProperty("receiveOrderTime", System.currentTimeMillis());
        }
        long passed = (System.currentTimeMillis() - order.get("receiveOrderTime").getAsLong()) / 1000;
        for (String key : new String[]{"rejectTime", "autoRejectTime"}) {
            if (num(order, key) > 0) {
                row.addProperty(key, Math.max(1, num(order, key) - passed));
            }
        }
    }

    static int flag(JsonObject o, String key) {
        return o.has(key) ? num(o, key) : 1;
    }

    /** The store's mark-exception switches (as store management saves them) under the names the order beans read. */
    static void markFlags(JsonObject order, JsonObject settings) {
        order.addProperty("exceptionInReadyToStore", flag(settings, "allowMarkExceptionInReadyToStore"));
        order.addProperty("exceptionInTakeMeal", flag(settings, "allowMarkExceptionInTakeMeal"));
        order.addProperty("exceptionInDelivery", flag(settings, "allowMarkExceptionInDelivery"));
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? 1 : 0) : e.getAsInt();
    }
}
