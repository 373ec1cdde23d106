/* Part of the stub server (stubs/server): a store manager's orders: assignment, turn orders, timeout orders, order query. */
package stubserver;

import com.bravovio.mcd.net.util.HttpURL;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The manager sees the orders of the stores in its account's storeIds (all stores when absent). Riders are the
 * accounts with horsemanRole 1; a rider works for the stores in its storeIds and takes at most maxOrderNumber
 * (default 5) unfinished orders. Statuses are OrderApi's (100 complete, -100 cancelled = finished).
 * An order handed to a delivery company (a turn order) carries extCompanyId/extCompanyName and extStatus (the codes of
 * R.array.turn_orders_status: 0 waiting for the company, 2 taken by it, ...) and no rider. A big order (isBigOrder 2)
 * split between riders keeps its first share; each further rider gets a copy with parentOrderId; bigOrderSplitNum is
 * the rider's number of shares. Seed keys overdueMinutes / completeMinutesAgo set finishTime / completeTime from now.
 */
final class AssignApi {

    static final int DEFAULT_MAX_ORDERS = 5;

    private final StubServer server;

    private AssignApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        AssignApi api = new AssignApi(server);
        long now = System.currentTimeMillis();
        for (JsonObject order : server.state.list("orders")) {
            if (order.has("overdueMinutes")) {
                order.addProperty("finishTime", now - order.get("overdueMinutes").getAsLong() * 60000L);
            }
            if (order.has("completeMinutesAgo")) {
                order.addProperty("completeTime", now - order.get("completeMinutesAgo").getAsLong() * 60000L);
            }
        }
        server.api(HttpURL.ORDER_ASSIGN_LIST, api::assignList);
        server.api(HttpURL.REASSIGN_ORDER, api::withdraw);
        server.api(HttpURL.GET_ASSIGN_LIST, api::riders);
        server.api(HttpURL.SPLIT_ORDER_RIDERS, api::riders);
        server.api(HttpURL.ASSIGN_ORDER, api::assign);
        server.api(HttpURL.GET_SPLIT_ORDER_ASSIGN_RESTRICT, api::splitRestrict);
        server.api(HttpURL.ASSIGN_BIG_ORDER, api::assignBigOrder);
        server.api(HttpURL.OBTAIN_TURN_ORDER_LIST, api::turnOrders);
        server.api(HttpURL.CANCEL_EXTORDER, api::cancelTurn);
        server.api(HttpURL.ADD_TIP, api::addTip);
        server.api(HttpURL.GET_BIND_COMPANY, api::companies);
        server.api(HttpURL.ASSIGN_ORDER_EXTCOMPANY, api::turnToCompany);
        server.api(HttpURL.GET_EXTORDER_INFO, api::turnOrderInfo);
        server.api(HttpURL.OBTAIN_TIMEOUT_ORDERS, api::timeoutOrders);
        server.api(HttpURL.CHECK_ORDER_STATUS, api::orderStatuses);
        server.api(HttpURL.FORCE_COMPLETE_ORDERS, api::forceComplete);
        server.api(HttpURL.COMPLETE_EXCEPTION_ORDER, api::completeException);
        server.api(HttpURL.TIMEOUT_DELIVERY_COMPLETE, api::deliveredLate);
        server.api(HttpURL.ORDER_QUERY, api::storeOrderQuery);
        server.api(HttpURL.QUERY_ORDER, api::ownOrderQuery);
    }

    // ---------------------------------------------------------------- order assignment list

    /** {listType 0..3, queryTimeType 0 today | 1 two days, storeId?, serialNumber?, pageNow, pageSize} -> OrderAssignBean.data. */
    Reply assignList(Call call) {
        int listType = call.num("listType", 0);
        int storeId = call.num("storeId", 0);
        String serial = call.str("serialNumber");
        long since = dayStart(call.num("queryTimeType", 0) == 0 ? 0 : -1);
        int[] counts = new int[4];
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : managedOrders(call)) {
            if (storeId != 0 && num(order, "storeId") != storeId || serial != null && !str(order, "serialNumber").contains(serial)
                    || order.has("createTime") && order.get("createTime").getAsLong() < since) {
                continue;
            }
            int tab = tab(order);
            counts[tab]++;
            if (tab == listType) {
                rows.add(assignRow(call.state, order));
            }
        }
        JsonObject data = page(call, rows);
        data.addProperty("unallocated", counts[0]);
        data.addProperty("assigned", counts[1]);
        data.addProperty("followupmanually", counts[2]);
        data.addProperty("enddelivery", counts[3]);
        return Reply.ok(data);
    }

    /** 0 waiting for a rider, 1 with a rider or a delivery company, 2 needing a person (exception, unclaimed big order), 3 finished. */
    static int tab(JsonObject order) {
        if (finished(order)) {
            return 3;
        }
        if (turned(order)) {
            return 1;
        }
        if (num(order, "isException") != 0 || num(order, "isBigOrder") == 2 && num(order, "horsemanId") == 0) {
            return 2;
        }
        return num(order, "horsemanId") == 0 ? 0 : 1;
    }

    static JsonObject assignRow(State state, JsonObject order) {
        JsonObject row = order.deepCopy();
        JsonObject store = state.find("stores", "storeId", num(order, "storeId"));
        row.addProperty("storeName", store == null ? "" : str(store, "storeName"));
        row.addProperty("receiverAddress", str(order, "consigneeAddress"));
        row.addProperty("totalAmount", order.has("cargoPrice") ? order.get("cargoPrice").getAsDouble() : 0);
        row.addProperty("expectedFinishTime", order.has("finishTime") ? order.get("finishTime").getAsLong() : 0);
        row.addProperty("payType", num(order, "payed"));
        row.addProperty("vipOrder", num(order, "isVipOrder"));
        row.addProperty("completeExceptionOrder", num(order, "isException") == 2 ? 1 : 0);
        // The manager's list has codes of its own (R.array.assign_orders_status): 3 accepted, 6 cancelled.
        int status = num(order, "orderStatus");
        row.addProperty("orderStatus", status == 5 ? 3 : status == -100 ? 6 : status);
        if (turned(order)) {
            row.addProperty("orderStatus", -113);
            row.addProperty("horsemanName", str(order, "extCompanyName"));
        } else {
            JsonObject rider = rider(state, num(order, "horsemanId"));
            row.addProperty("horsemanName", rider == null ? "" : str(rider, "name"));
        }
        return row;
    }

    /** OrderIdReqBean {orderId}: takes the order back from its rider; it waits for a rider again. */
    Reply withdraw(Call call) {
        JsonObject order = managedOrder(call, call.num("orderId", 0));
        if (order == null || finished(order) || turned(order) || num(order, "horsemanId") == 0) {
            return Reply.error(-1, "该订单不能撤回");
        }
        int oldRider = num(order, "horsemanId");
        order.addProperty("horsemanId", 0);
        order.addProperty("orderStatus", 1);
        order.remove("bigOrderSplitNum");
        push(oldRider, 1);
        return Reply.ok();
    }

    // ---------------------------------------------------------------- riders and assignment

    /**
     * {storeId, orderId?} -> the store's riders, for GET_ASSIGN_LIST (OrderSpecificAssignBean, GetAssignListBean) and
     * SPLIT_ORDER_RIDERS (also SplitOrderRiders): loads, the rider's group (0 delivered today, 1 on duty without
     * orders today, 2 off duty) and, for the order's riders, isSelected 1 and their shares.
     */
    Reply riders(Call call) {
        JsonObject order = call.state.find("orders", "orderId", call.num("orderId", 0));
        int storeId = call.num("storeId", order == null ? 0 : num(order, "storeId"));
        List<JsonObject> parts = order == null ? new ArrayList<>() : parts(call.state, root(call.state, order));
        long today = dayStart(0);
        JsonArray list = new JsonArray();
        for (JsonObject rider : call.state.findAll("accounts", "horsemanRole", 1)) {
            if (!worksFor(rider, storeId)) {
                continue;
            }
            int id = num(rider, "hId");
            int waiting = 0;
            int delivering = 0;
            boolean deliveredToday = false;
            for (JsonObject o : call.state.findAll("orders", "horsemanId", id)) {
                int status = num(o, "orderStatus");
                waiting += OrderApi.WAITING.contains(status) ? 1 : 0;
                delivering += OrderApi.DELIVERING.contains(status) ? 1 : 0;
                deliveredToday |= o.has("createTime") && o.get("createTime").getAsLong() >= today;
            }
            int max = maxOrders(rider);
            int shares = 0;
            for (JsonObject part : parts) {
                shares += num(part, "horsemanId") == id ? Math.max(1, num(part, "bigOrderSplitNum")) : 0;
            }
            JsonObject item = new JsonObject();
            item.addProperty("horsemanId", id);
            item.addProperty("horsemanName", str(rider, "name"));
            item.addProperty("deliveryStatus", num(rider, "deliveryStatus"));
            item.addProperty("horsemanDeliveryType", deliveredToday ? 0 : num(rider, "workStatus") == 1 ? 1 : 2);
            item.addProperty("isSelected", shares > 0 ? 1 : 0);
            item.addProperty("splitNumber", shares);
            item.addProperty("currentOrderNumber", waiting);
            item.addProperty("currentDeliveryOrderNumber", delivering);
            item.addProperty("maxOrderNumber", max);
            item.addProperty("remainCanAcceptOrderCount", max - waiting - delivering);
            item.addProperty("receiveOrders", waiting + delivering);
            item.addProperty("maxReceiveOrders", max);
            item.addProperty("distance", 0);
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** AssignReqBean {horsemanId, orderId}: the order goes to the rider (waiting for the rider's answer). -143 = rider full. */
    Reply assign(Call call) {
        JsonObject order = managedOrder(call, call.num("orderId", 0));
        if (order == null || finished(order)) {
            return Reply.error(-1, "订单不存在或已完结");
        }
        if (turned(order)) {
            return Reply.error(-1, "订单已转给配送公司");
        }
        int riderId = call.num("horsemanId", 0);
        JsonObject rider = rider(call.state, riderId);
        if (rider == null || !worksFor(rider, num(order, "storeId"))) {
            return Reply.error(-1, "该骑手不属于订单所在门店");
        }
        if (num(order, "horsemanId") == riderId) {
            return Reply.error(-1, "订单已指派给该骑手");
        }
        if (activeOrders(call.state, riderId) >= maxOrders(rider)) {
            return Reply.code(-143, "骑手负载已超过上限");
        }
        giveTo(order, riderId);
        return Reply.ok();
    }

    void giveTo(JsonObject order, int riderId) {
        int oldRider = num(order, "horsemanId");
        order.addProperty("horsemanId", riderId);
        order.addProperty("orderStatus", 1);
        order.addProperty("receiveOrderTime", System.currentTimeMillis());
        if (oldRider != 0 && oldRider != riderId) {
            push(oldRider, 1);
        }
        push(riderId, 3);
    }

    /** SplitOrderRidersReq {orderId, storeId} -> SplitAssignRestrictBean.data, from the store's split rule and the amount. */
    Reply splitRestrict(Call call) {
        JsonObject order = managedOrder(call, call.num("orderId", 0));
        if (order == null || num(order, "isBigOrder") != 2) {
            return Reply.error(-1, "该订单不是大单");
        }
        return Reply.ok(restrict(call.state, root(call.state, order)));
    }

    static JsonObject restrict(State state, JsonObject order) {
        JsonObject rule = state.find("splitRules", "storeId", num(order, "storeId"));
        JsonObject data = new JsonObject();
        double eachMoney = rule == null ? 0 : rule.get("orderSplitEachMoney").getAsDouble();
        data.addProperty("riderIsDeliveryMultiple", rule == null ? 0 : num(rule, "riderIsDeliveryMultiple"));
        data.addProperty("orderSplitNumberMatching", rule == null ? 1 : num(rule, "orderSplitNumberMatching"));
        data.addProperty("orderSplitEachMoney", eachMoney);
        data.addProperty("splitNumber", eachMoney > 0
                ? (int) Math.ceil(order.get("cargoPrice").getAsDouble() / eachMoney) : rule == null ? 20 : num(rule, "splitNumber"));
        return data;
    }

    /** AssignBigOrderReq {orderId, riderIds: one id per share}: splits the big order between the riders, checked against the rule. */
    Reply assignBigOrder(Call call) {
        JsonObject order = managedOrder(call, call.num("orderId", 0));
        if (order == null || finished(order) || num(order, "isBigOrder") != 2) {
            return Reply.error(-1, "该订单不能拆单指派");
        }
        JsonObject root = root(call.state, order);
        JsonObject rule = restrict(call.state, root);
        Map<Integer, Integer> shares = new LinkedHashMap<>();
        JsonArray ids = call.has("riderIds") ? call.body.getAsJsonArray("riderIds") : new JsonArray();
        for (JsonElement id : ids) {
            shares.merge(id.getAsInt(), 1, Integer::sum);
        }
        int n = ids.size();
        int splitNumber = num(rule, "splitNumber");
        boolean countOk = rule.get("orderSplitEachMoney").getAsDouble() == 0 ? n >= 1 && n <= 20
                : num(rule, "orderSplitNumberMatching") == 1 ? n >= 1 && n <= splitNumber : n == splitNumber;
        if (!countOk) {
            return Reply.error(-1, "拆单份数不符合要求");
        }
        if (num(rule, "riderIsDeliveryMultiple") == 0 && shares.size() < n) {
            return Reply.error(-1, "同一骑手不能配送多份");
        }
        for (int riderId : shares.keySet()) {
            JsonObject rider = rider(call.state, riderId);
            if (rider == null || !worksFor(rider, num(root, "storeId"))) {
                return Reply.error(-1, "该骑手不属于订单所在门店");
            }
        }
        List<JsonObject> parts = parts(call.state, root);
        for (JsonObject part : parts) {
            if (!shares.containsKey(num(part, "horsemanId")) && num(part, "horsemanId") != 0) {
                push(num(part, "horsemanId"), 1);
            }
            if (part != root) {
                call.state.list("orders").remove(part);
            }
        }
        boolean first = true;
        for (Map.Entry<Integer, Integer> share : shares.entrySet()) {
            JsonObject part = root;
            if (!first) {
                part = root.deepCopy();
                part.addProperty("orderId", (int) call.state.nextId());
                part.addProperty("parentOrderId", num(root, "orderId"));
                call.state.list("orders").add(part);
            }
            first = false;
            part.addProperty("bigOrderSplitNum", share.getValue());
            part.addProperty("horsemanId", 0);
            giveTo(part, share.getKey());
        }
        return Reply.ok();
    }

    // ---------------------------------------------------------------- turn orders (delivery companies)

    /** TurnOrderListReq {queryStatus 1 waiting for the company | 2 taken, queryTimeType 1 today | 2 before, orderNo?, storeListIds?, pageNow, pageSize}. */
    Reply turnOrders(Call call) {
        boolean taken = call.num("queryStatus", 1) == 2;
        boolean today = call.num("queryTimeType", 1) == 1;
        long start = dayStart(0);
        String orderNo = call.str("orderNo");
        JsonArray storeIds = call.has("storeListIds") ? call.body.getAsJsonArray("storeListIds") : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : managedOrders(call)) {
            long created = order.has("createTime") ? order.get("createTime").getAsLong() : start;
            if (!turned(order) || (num(order, "extStatus") != 0) != taken || created >= start != today
                    || orderNo != null && !str(order, "orderNo").contains(orderNo)
                    || storeIds != null && !storeIds.contains(order.get("storeId"))) {
                continue;
            }
            JsonObject row = assignRow(call.state, order);
            row.addProperty("orderStatus", num(order, "extStatus"));
            row.addProperty("tips", tips(order));
            rows.add(row);
        }
        return Reply.ok(page(call, rows));
    }

    /** OrderIdReqBean {orderId}: the company gives the order back before it is on the way; the store's riders take it again. */
    Reply cancelTurn(Call call) {
        JsonObject order = managedOrder(call, call.num("orderId", 0));
        if (order == null || !turned(order) || finished(order) || num(order, "extStatus") != 0 && num(order, "extStatus") != 2) {
            return Reply.error(-1, "该订单不能取消转单");
        }
        for (String key : new String[]{"extCompanyId", "extCompanyName", "extStatus", "deliveryNoExt"}) {
            order.remove(key);
        }
        order.addProperty("orderStatus", 1);
        return Reply.ok();
    }

    /** {orderId, tips}: more tip for an order no company has taken yet. */
    Reply addTip(Call call) {
        JsonObject order = managedOrder(call, call.num("orderId", 0));
        double tips = call.dbl("tips", 0);
        if (order == null || !turned(order) || num(order, "extStatus") != 0) {
            return Reply.error(-1, "该订单不能加小费");
        }
        if (tips < 1) {
            return Reply.error(-1, "小费不能少于1元");
        }
        order.addProperty("tips", Math.round((tips(order) + tips) * 10) / 10.0);
        return Reply.ok();
    }

    /** {storeId} -> [{companyId, companyName}] of the delivery companies bound to the store. */
    Reply companies(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject company : call.state.list("deliveryCompanies")) {
            if (company.getAsJsonArray("storeIds").contains(call.body.get("storeId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("companyId", num(company, "companyId"));
                item.addProperty("companyName", str(company, "companyName"));
                list.add(item);
            }
        }
        return Reply.ok(list);
    }

    /** {orderId, companyId}: hands the order (or a turn order no company has taken) to a company bound to its store. */
    Reply turnToCompany(Call call) {
        JsonObject order = managedOrder(call, call.num("orderId", 0));
        JsonObject company = call.state.find("deliveryCompanies", "companyId", call.num("companyId", 0));
        if (order == null || finished(order) || turned(order) && num(order, "extStatus") != 0) {
            return Reply.error(-1, "该订单不能转单");
        }
        if (company == null || !company.getAsJsonArray("storeIds").contains(order.get("storeId"))) {
            return Reply.error(-1, "该配送公司未绑定订单所在门店");
        }
        if (num(order, "extCompanyId") == num(company, "companyId")) {
            return Reply.error(-1, "订单已转给该配送公司");
        }
        if (num(order, "horsemanId") != 0) {
            push(num(order, "horsemanId"), 1);
        }
        order.addProperty("horsemanId", 0);
        order.addProperty("extCompanyId", num(company, "companyId"));
        order.addProperty("extCompanyName", str(company, "companyName"));
        order.addProperty("extStatus", 0);
        return Reply.ok();
    }

    /** OrderHandleRequest {orderId} -> ExtOrderDetailInfoBean. */
    Reply turnOrderInfo(Call call) {
        JsonObject order = managedOrder(call, call.num("orderId", 0));
        if (order == null) {
            return Reply.error(-1, "订单不存在");
        }
        JsonObject store = call.state.find("stores", "storeId", num(order, "storeId"));
        JsonObject rider = rider(call.state, num(order, "horsemanId"));
        JsonObject info = new JsonObject();
        for (String key : new String[]{"orderNo", "serialNumber", "deliveryNoExt", "extCompanyName", "supplierName"}) {
            info.addProperty(key, str(order, key));
        }
        info.addProperty("orderStatus", turned(order) ? num(order, "extStatus") : num(order, "orderStatus"));
        info.addProperty("expectedFinishTime", order.has("finishTime") ? order.get("finishTime").getAsLong() : 0);
        info.addProperty("receiverName", str(order, "consigneeName"));
        info.addProperty("receiverAddress", str(order, "consigneeAddress"));
        info.addProperty("receiverPhone", str(order, "consigneePhone"));
        info.add("receiverLat", order.get("consigneeLat"));
        info.add("receiverLng", order.get("consigneeLng"));
        info.addProperty("supplierAddress", store == null ? "" : str(store, "storeAddress"));
        info.addProperty("supplierPhone", store == null ? "" : str(store, "storePhone"));
        info.add("storeLat", order.get("supplierLat"));
        info.add("storeLng", order.get("supplierLng"));
        info.addProperty("payType", num(order, "payed"));
        info.addProperty("isOnlinePay", num(order, "payed") == 0 ? 1 : 0);
        info.add("payAmount", order.get("cargoPrice"));
        info.add("totalAmount", order.get("cargoPrice"));
        info.addProperty("tips", tips(order));
        info.addProperty("horsemanName", rider == null ? "" : str(rider, "name"));
        info.addProperty("horsemanPhone", rider == null ? "" : str(rider, "phone"));
        JsonObject products = new JsonObject();
        products.add("product", order.has("products") ? order.get("products") : new JsonArray());
        products.addProperty("extra", 0);
        products.addProperty("note", str(order, "orderNote"));
        info.add("products", products);
        return Reply.ok(info);
    }

    // ---------------------------------------------------------------- timeout orders

    /** {} -> the unfinished orders of the manager's stores past their due time (exception and turn orders left out), earliest first, with their store's mark-exception switches. */
    Reply timeoutOrders(Call call) {
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : managedOrders(call)) {
            if (!finished(order) && !turned(order) && num(order, "isException") == 0
                    && order.has("finishTime") && order.get("finishTime").getAsLong() < now) {
                list.add(order);
            }
        }
        list.sort(Comparator.comparingLong(o -> o.get("finishTime").getAsLong()));
        JsonArray rows = new JsonArray();
        for (JsonObject order : list) {
            JsonObject row = order.deepCopy();
            OrderApi.markFlags(row, StoreApi.settings(call.state, num(order, "storeId")));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** {orderIds} -> [{orderId, orderStatus}]. */
    Reply orderStatuses(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement id : call.body.getAsJsonArray("orderIds")) {
            JsonObject order = managedOrder(call, id.getAsInt());
            if (order != null) {
                JsonObject item = new JsonObject();
                item.addProperty("orderId", id.getAsInt());
                item.addProperty("orderStatus", num(order, "orderStatus"));
                list.add(item);
            }
        }
        return Reply.ok(list);
    }

    /** {orderIds, reason}: the orders are finished without the rider's confirmation; all or none. */
    Reply forceComplete(Call call) {
        String reason = call.str("reason");
        if (reason == null || reason.trim().isEmpty()) {
            return Reply.error(-1, "请填写强制完成的原因");
        }
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement id : call.body.getAsJsonArray("orderIds")) {
            JsonObject order = managedOrder(call, id.getAsInt());
            if (order == null || finished(order)) {
                return Reply.error(-1, "订单不存在或已完结");
            }
            orders.add(order);
        }
        for (JsonObject order : orders) {
            finish(order);
            order.addProperty("forceCompleteReason", reason);
        }
        return Reply.ok();
    }

    /** MarkExceptionRequest {orderId, exceptionNote}: the overdue order is finished as an exception order. */
    Reply completeException(Call call) {
        JsonObject order = managedOrder(call, call.num("orderId", 0));
        String note = call.str("exceptionNote");
        if (order == null || finished(order)) {
            return Reply.error(-1, "订单不存在或已完结");
        }
        if (note == null || note.isEmpty()) {
            return Reply.error(-1, "请选择异常原因");
        }
        finish(order);
        order.addProperty("isException", 2);
        order.addProperty("exceptionNote", note);
        return Reply.ok();
    }

    /** OrderHandleRequest {orderId}: the rider confirms an overdue order of its own as delivered (Timeout2RemindDialog). */
    Reply deliveredLate(Call call) {
        JsonObject order = call.state.find("orders", "orderId", call.num("orderId", 0));
        if (order == null || num(order, "horsemanId") != call.hId() || finished(order)) {
            return Reply.error(-1, "订单不存在或已完结");
        }
        order.addProperty("orderStatus", 100);
        order.addProperty("completeTime", System.currentTimeMillis());
        return Reply.ok();
    }

    void finish(JsonObject order) {
        order.addProperty("orderStatus", 100);
        order.addProperty("completeTime", System.currentTimeMillis());
        if (num(order, "horsemanId") != 0) {
            push(num(order, "horsemanId"), 1);
        }
    }

    // ---------------------------------------------------------------- order query

    /** {queryDate "yyyy-MM-dd", storeId?, pageNow, pageSize} -> the stores' orders completed that day. */
    Reply storeOrderQuery(Call call) {
        return query(call, managedOrders(call), call.num("storeId", 0));
    }

    /** The same for the caller's own deliveries. */
    Reply ownOrderQuery(Call call) {
        return query(call, call.state.findAll("orders", "horsemanId", call.hId()), 0);
    }

    static Reply query(Call call, List<JsonObject> orders, int storeId) {
        long start;
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(call.str("queryDate")));
            start = day.getTimeInMillis();
        } catch (ParseException | NullPointerException e) {
            return Reply.error(-1, "日期格式不正确");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : orders) {
            long done = order.has("completeTime") ? order.get("completeTime").getAsLong() : -1;
            if (num(order, "orderStatus") == 100 && done >= start && done < start + 86400000L
                    && (storeId == 0 || num(order, "storeId") == storeId)) {
                JsonObject row = new JsonObject();
                row.addProperty("orderId", num(order, "orderId"));
                row.addProperty("serialNumber", str(order, "serialNumber"));
                row.addProperty("orderNo", str(order, "orderNo"));
                row.addProperty("completeTime", done);
                row.addProperty("dataType", 0);
                row.addProperty("receiverAddress", str(order, "consigneeAddress"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(o -> -o.get("completeTime").getAsLong()));
        return Reply.ok(page(call, rows).get("rows"));
    }

    // ---------------------------------------------------------------- helpers

    /** The orders of the stores the caller manages (its storeIds; all stores when it has none). */
    static List<JsonObject> managedOrders(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : call.state.list("orders")) {
            if (!call.account.has("storeIds") || worksFor(call.account, num(order, "storeId"))) {
                list.add(order);
            }
        }
        list.sort(Comparator.comparingInt(o -> num(o, "orderId")));
        return list;
    }

    static JsonObject managedOrder(Call call, int orderId) {
        JsonObject order = call.state.find("orders", "orderId", orderId);
        return order != null && managedOrders(call).contains(order) ? order : null;
    }

    /** {page, pageSize, pages, total, rows} of the rows for pageNow/pageSize. */
    static JsonObject page(Call call, List<JsonObject> rows) {
        int size = Math.max(1, call.num("pageSize", 20));
        int pageNow = Math.max(1, call.num("pageNow", 1));
        JsonObject data = new JsonObject();
        data.addProperty("page", pageNow);
        data.addProperty("pageSize", size);
        data.addProperty("pages", Math.max(1, (rows.size() + size - 1) / size));
        data.addProperty("total", rows.size());
        data.add("rows", State.array(rows.subList(Math.min(rows.size(), (pageNow - 1) * size), Math.min(rows.size(), pageNow * size))));
        return data;
    }

    /** The first share of a split big order (the order itself otherwise). */
    static JsonObject root(State state, JsonObject order) {
        JsonObject parent = order.has("parentOrderId") ? state.find("orders", "orderId", num(order, "parentOrderId")) : null;
        return parent == null ? order : parent;
    }

    static List<JsonObject> parts(State state, JsonObject root) {
        List<JsonObject> parts = state.findAll("orders", "parentOrderId", num(root, "orderId"));
        parts.add(0, root);
        return parts;
    }

    static JsonObject rider(State state, int hId) {
        JsonObject account = hId == 0 ? null : state.find("accounts", "hId", hId);
        return account != null && num(account, "horsemanRole") == 1 ? account : null;
    }

    static boolean worksFor(JsonObject account, int storeId) {
        return account.has("storeIds") && account.getAsJsonArray("storeIds").contains(new JsonPrimitive(storeId));
    }

    static int maxOrders(JsonObject rider) {
        return rider.has("maxOrderNumber") ? num(rider, "maxOrderNumber") : DEFAULT_MAX_ORDERS;
    }

    static int activeOrders(State state, int riderId) {
        int count = 0;
        for (JsonObject o : state.findAll("orders", "horsemanId", riderId)) {
            int status = num(o, "orderStatus");
            count += OrderApi.WAITING.contains(status) || OrderApi.DELIVERING.contains(status) ? 1 : 0;
        }
        return count;
    }

    static boolean finished(JsonObject order) {
        int status = num(order, "orderStatus");
        return status == 100 || status == -100;
    }

    static boolean turned(JsonObject order) {
        return order.has("extCompanyId");
    }

    static double tips(JsonObject order) {
        return order.has("tips") ? order.get("tips").getAsDouble() : 0;
    }

    /** Midnight of today plus the given days (-1 = yesterday). */
    static long dayStart(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /** Tells a rider's app about its orders through the push server (1 refresh the order lists, 3 a new assignment). */
    void push(int riderId, int type) {
        server.push(riderId, type, type == 3 ? "您有新的指派订单" : "订单已变更");
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
