/*
 * Part of the stub server (stubs/server): monitoring and store management.
 * A manager sees the stores listed in its account's "storeIds"; a store's riders are the rider accounts
 * (horsemanRole 1) that list the store. A rider is on duty when its "workStatus" is 1 and is on the map
 * when it has a position ("lat"/"lng", as the heartbeat keeps it); "arrivedStoreId" marks it at a store.
 * Figures are today's, computed from the orders of the store (orderStatus as OrderApi names them;
 * "createTime", "finishTime" = when it is due, "completeTime", "isException", "manualAssign" = assigned
 * by hand). Store settings, merge ranges and assignment rules are kept in storeadmin.json's lists, times
 * of day as minutes ("startMinute"/"endMinute"). GET_STORE_LIST also serves RiderApi's store choice.
 */
package stubserver;

import com.bravovio.mcd.net.util.HttpURL;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class StoreApi {

    private static final String[] SETTINGS = {"assignDistanceLimit", "completeLimitMeter", "intervalLimit",
            "syncHorsemanSetting", "isForward", "deliveryReceive"};
    private static final String[] MARK_ABNORM = {"exceptionNumberLimit", "exceptionDistanceLimit",
            "allowMarkExceptionInReadyToStore", "allowMarkExceptionInTakeMeal", "allowMarkExceptionInDelivery"};

    static void register(StubServer server) {
        server.api(HttpURL.GET_RIDER_LOCATION, StoreApi::riderLocations);
        server.api(HttpURL.GET_STORE_RIDER_LIST_OnWork, call -> riderPage(call, 1));
        server.api(HttpURL.GET_STORE_RIDER_LIST_OffWork, call -> riderPage(call, 0));
        server.api(HttpURL.OPERATE_ARRIVE_STORE, StoreApi::arriveStore);
        server.api(HttpURL.OPERATE_OFF_WORK2, call -> setWork(call, 0));
        server.api(HttpURL.OPERATE_ON_WORK, call -> setWork(call, 1));

        server.api(HttpURL.OBTAIN_PANDECT_DATA, StoreApi::pandect);
        server.api(HttpURL.OBTAIN_REALTIME_DATA, StoreApi::realtimeDelivery);
        server.api(HttpURL.OBTAIN_CHART_COMPARISON_DATA, StoreApi::rateComparison);
        server.api(HttpURL.STORE_REAL_TIME, StoreApi::realTime);
        server.api(HttpURL.GET_AVG_DELIVERY_KPI, StoreApi::avgDeliveryKpi);
        server.api(HttpURL.STORE_TREND, StoreApi::storeTrend);
        server.api(HttpURL.INCOME_ORDERS, StoreApi::incomeOrders);
        server.api(HttpURL.ONTIME_PROP, StoreApi::onTimeProp);
        server.api(HttpURL.PUNCTUALITY_TREND, StoreApi::punctualityTrend);
        server.api(HttpURL.STORE_RANKING, StoreApi::storeRanking);
        server.api(HttpURL.STORE_DELIVERY_MONITORING, StoreApi::deliveryMonitoring);

        server.api(HttpURL.GET_STORE_LIST, StoreApi::storePage);
        server.api(HttpURL.GET_STORE_DETAIL, StoreApi::storeDetail);
        server.api(HttpURL.SET_STORE_INFO, StoreApi::setStoreInfo);
        server.api(HttpURL.UpdateStoreStatus, StoreApi::updateStoreStatus);
        server.api(HttpURL.GET_MARKABNORM_SET, StoreApi::markAbnormSet);
        server.api(HttpURL.SET_MARKABNORM_SET, StoreApi::setMarkAbnormSet);
        server.api(HttpURL.GET_ASSIGN_RULE, StoreApi::assignRules);
        server.api(HttpURL.UPDATE_ASSIGN_RULES_SETTING, StoreApi::updateAssignRules);
        server.api(HttpURL.GET_MERGE_TIMES, StoreApi::mergeTimes);
        server.api(HttpURL.SET_MERGE_TIMES, StoreApi::setMergeTimes);
    }

    // ---- the account's stores and their riders

    static List<JsonObject> stores(Call call) {
        List<JsonObject> stores = new ArrayList<>();
        if (call.account.has("storeIds")) {
            for (JsonElement id : call.account.getAsJsonArray("storeIds")) {
                JsonObject store = call.state.find("stores", "storeId", id.getAsInt());
                if (store != null) {
                    stores.add(store);
                }
            }
        }
        return stores;
    }

    /** The account's store named by the key, or null when it isn't one of them. */
    static JsonObject store(Call call, String key) {
        int storeId = call.num(key, 0);
        for (JsonObject store : stores(call)) {
            if (num(store, "storeId") == storeId) {
                return store;
            }
        }
        return null;
    }

    static Reply notYours() {
        return Reply.error(-1, "无权查看或操作该门店");
    }

    static List<JsonObject> riders(State state, int storeId) {
        List<JsonObject> riders = new ArrayList<>();
        for (JsonObject account : state.list("accounts")) {
            if (num(account, "horsemanRole") == 1 && account.has("storeIds")) {
                for (JsonElement id : account.getAsJsonArray("storeIds")) {
                    if (id.getAsInt() == storeId) {
                        riders.add(account);
                    }
                }
            }
        }
        return riders;
    }

    // ---- rider monitoring

    static Reply riderLocations(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        JsonArray list = new JsonArray();
        for (JsonObject rider : riders(call.state, num(store, "storeId"))) {
            if (num(rider, "workStatus") == 1 && rider.has("lat") && rider.has("lng")) {
                JsonObject item = new JsonObject();
                item.add("horsemanName", rider.get("name"));
                item.add("latitude", rider.get("lat"));
                item.add("longitude", rider.get("lng"));
                list.add(item);
            }
        }
        return Reply.ok(list);
    }

    /** StoreRiderListReqBean {storeId, pageNow (1-based), pageSize} -> {pages, total, rows}: the store's riders on or off duty. */
    static Reply riderPage(Call call, int workStatus) {
        JsonObject store = store(call, "storeId");
        int pageNow = call.num("pageNow", 1);
        int pageSize = call.num("pageSize", 20);
        if (store == null) {
            return notYours();
        }
        if (pageNow < 1 || pageSize < 1) {
            return Reply.error(-1, "分页参数错误");
        }
        int storeId = num(store, "storeId");
        List<JsonObject> riders = new ArrayList<>();
        for (JsonObject rider : riders(call.state, storeId)) {
            if (num(rider, "workStatus") == workStatus) {
                riders.add(rider);
            }
        }
        JsonArray rows = new JsonArray();
        long now = System.currentTimeMillis();
        for (int i = (pageNow - 1) * pageSize; i < Math.min(riders.size(), pageNow * pageSize); i++) {
            JsonObject rider = riders.get(i);
            int load = 0, overTime = 0, complete = 0, exception = 0, todayOverTime = 0;
            for (JsonObject order : call.state.findAll("orders", "horsemanId", num(rider, "hId"))) {
                if (num(order, "storeId") != storeId) {
                    continue;
                }
                boolean open = isOpen(order);
                load += open ? 1 : 0;
                overTime += open && isOverTime(order, now) ? 1 : 0;
                exception += open && num(order, "isException") != 0 ? 1 : 0;
                if (isToday(order, now)) {
                    complete += num(order, "orderStatus") == 100 ? 1 : 0;
                    todayOverTime += isOverTime(order, now) ? 1 : 0;
                }
            }
            JsonObject row = new JsonObject();
            row.add("horsemanId", rider.get("hId"));
            row.add("horsemanName", rider.get("name"));
            row.add("horsemanPhone", rider.get("phone"));
            row.addProperty("deliveryStatus", workStatus);
            row.addProperty("canDelivery", num(rider, "canDelivery"));
            row.addProperty("currentLoadOrderCount", load);
            row.addProperty("currentOverTimeOrderCount", overTime);
            row.addProperty("completeOrderCount", complete);
            row.addProperty("currentExceptionOrderCount", exception);
            row.addProperty("todayOverTimeOrderCount", todayOverTime);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", riders.size());
        data.addProperty("pages", (riders.size() + pageSize - 1) / pageSize);
        data.add("rows", rows);
        return Reply.ok(data);
    }

    /** The store's rider named by horsemanId, or null. */
    static JsonObject rider(Call call, JsonObject store) {
        for (JsonObject rider : riders(call.state, num(store, "storeId"))) {
            if (num(rider, "hId") == call.num("horsemanId", 0)) {
                return rider;
            }
        }
        return null;
    }

    /** OperateArriveStoreReqBean {horsemanId, latitude, longitude, storeId}: the rider is at the store now. */
    static Reply arriveStore(Call call) {
        JsonObject store = store(call, "storeId");
        JsonObject rider = store == null ? null : rider(call, store);
        if (rider == null) {
            return Reply.error(-1, "该骑手不属于此门店");
        }
        if (num(rider, "workStatus") != 1) {
            return Reply.error(-1, "骑手未上班，不能操作到店");
        }
        rider.addProperty("lat", call.dbl("latitude", 0));
        rider.addProperty("lng", call.dbl("longitude", 0));
        rider.addProperty("arrivedStoreId", num(store, "storeId"));
        return Reply.ok();
    }

    /** OperateOffWorkReqBean {horsemanId, storeId}: puts the rider off (0) or on (1) duty; not off while it has open orders. */
    static Reply setWork(Call call, int workStatus) {
        JsonObject store = store(call, "storeId");
        JsonObject rider = store == null ? null : rider(call, store);
        if (rider == null) {
            return Reply.error(-1, "该骑手不属于此门店");
        }
        if (num(rider, "workStatus") == workStatus) {
            return Reply.error(-1, workStatus == 1 ? "骑手已在上班中" : "骑手未上班");
        }
        if (workStatus == 0) {
            for (JsonObject order : call.state.findAll("orders", "horsemanId", num(rider, "hId"))) {
                if (isOpen(order)) {
                    return Reply.code(-42, "骑手还有未完成的订单，不能下班");
                }
            }
            rider.remove("arrivedStoreId");
            rider.remove("punchStoreIds");
            rider.remove("poolingId");
        } else {
            JsonArray punched = new JsonArray();
            punched.add(num(store, "storeId"));
            rider.add("punchStoreIds", punched);
        }
        rider.addProperty("workStatus", workStatus);
        rider.addProperty("canDelivery", 0);
        rider.addProperty("punchType", 0);
        return Reply.ok();
    }

    // ---- figures

    static boolean isOpen(JsonObject order) {
        int status = num(order, "orderStatus");
        return OrderApi.WAITING.contains(status) || OrderApi.DELIVERING.contains(status);
    }

    static boolean isToday(JsonObject order, long now) {
        return time(order, "createTime", now) >= startOfDay(now);
    }

    static boolean isOverTime(JsonObject order, long now) {
        int status = num(order, "orderStatus");
        if (status == -100 || !order.has("finishTime")) {
            return false;
        }
        long doneAt = status == 100 ? time(order, "completeTime", now) : now;
        return doneAt > time(order, "finishTime", now);
    }

    /** Today's figures of one store. */
    static final class Figures {
        final JsonObject store;
        int goWork, confirmed, delivering, complete, overTime, cancel, manual, total, onTime;
        long deliveryMinutes;
        final Set<Integer> deliverers = new HashSet<>();

        Figures(State state, JsonObject store, long now) {
            this.store = store;
            int storeId = num(store, "storeId");
            for (JsonObject rider : riders(state, storeId)) {
                goWork += num(rider, "workStatus") == 1 ? 1 : 0;
            }
            for (JsonObject order : state.findAll("orders", "storeId", storeId)) {
                if (!isToday(order, now)) {
                    continue;
                }
                int status = num(order, "orderStatus");
                total++;
                confirmed += OrderApi.WAITING.contains(status) ? 1 : 0;
                delivering += OrderApi.DELIVERING.contains(status) ? 1 : 0;
                cancel += status == -100 ? 1 : 0;
                manual += num(order, "manualAssign") != 0 ? 1 : 0;
                boolean late = isOverTime(order, now);
                overTime += late ? 1 : 0;
                if (status == 100) {
                    complete++;
                    onTime += late ? 0 : 1;
                    deliveryMinutes += (time(order, "completeTime", now) - time(order, "createTime", now)) / 60000;
                    deliverers.add(num(order, "horsemanId"));
                }
            }
        }

        float onTimeRate() {
            return rate(onTime, complete);
        }

        float cancelRate() {
            return rate(cancel, total);
        }

        float manualRate() {
            return rate(manual, total);
        }

        /** 人效: completed orders per rider who completed any. */
        float perRate() {
            return deliverers.isEmpty() ? 0 : Math.round(complete * 100f / deliverers.size()) / 100f;
        }
    }

    static float rate(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 10000f / whole) / 100f;
    }

    static List<Figures> allFigures(Call call, long now) {
        List<Figures> all = new ArrayList<>();
        for (JsonObject store : stores(call)) {
            all.add(new Figures(call.state, store, now));
        }
        return all;
    }

    static Reply pandect(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        Figures f = new Figures(call.state, store, System.currentTimeMillis());
        JsonObject data = storeCounts(f);
        data.addProperty("overTimeOrders", f.overTime);
        data.addProperty("cancelOrders", f.cancel);
        return Reply.ok(data);
    }

    static JsonObject storeCounts(Figures f) {
        JsonObject data = new JsonObject();
        data.add("storeId", f.store.get("storeId"));
        data.add("storeName", f.store.get("storeName"));
        data.addProperty("goWorkCount", f.goWork);
        data.addProperty("confirmedOrders", f.confirmed);
        data.addProperty("deliveryOrders", f.delivering);
        data.addProperty("completeOrders", f.complete);
        return data;
    }

    /** One point per hour of today that received orders: those orders, how many are on the way and done. */
    static Reply realtimeDelivery(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        JsonArray list = new JsonArray();
        for (List<JsonObject> hour : hours(call.state, num(store, "storeId"))) {
            int delivering = 0, complete = 0;
            for (JsonObject order : hour) {
                delivering += OrderApi.DELIVERING.contains(num(order, "orderStatus")) ? 1 : 0;
                complete += num(order, "orderStatus") == 100 ? 1 : 0;
            }
            JsonObject point = new JsonObject();
            point.addProperty("createTime", hourOf(hour.get(0)));
            point.addProperty("deliveryOrders", delivering);
            point.addProperty("completeOrders", complete);
            list.add(point);
        }
        return Reply.ok(list);
    }

    /** Today's orders of the store grouped by the hour they came in, earliest first. */
    static List<List<JsonObject>> hours(State state, int storeId) {
        long now = System.currentTimeMillis();
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : state.findAll("orders", "storeId", storeId)) {
            if (isToday(order, now)) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparingLong(StoreApi::hourOf));
        List<List<JsonObject>> hours = new ArrayList<>();
        for (JsonObject order : orders) {
            if (hours.isEmpty() || hourOf(hours.get(hours.size() - 1).get(0)) != hourOf(order)) {
                hours.add(new ArrayList<>());
            }
            hours.get(hours.size() - 1).add(order);
        }
        return hours;
    }

    static long hourOf(JsonObject order) {
        long created = time(order, "createTime", System.currentTimeMillis());
        return created - Math.floorMod(created - startOfDay(created), 3600000L);
    }

    /** {incomeCount, horsemanCount} of one hour: orders received, riders they went to. */
    static JsonObject income(List<JsonObject> hour) {
        Set<Integer> riders = new HashSet<>();
        for (JsonObject order : hour) {
            if (num(order, "horsemanId") != 0) {
                riders.add(num(order, "horsemanId"));
            }
        }
        JsonObject node = new JsonObject();
        node.addProperty("createTime", hourOf(hour.get(0)));
        node.addProperty("incomeCount", hour.size());
        node.addProperty("horsemanCount", riders.size());
        return node;
    }

    static Reply rateComparison(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        long now = System.currentTimeMillis();
        Figures f = new Figures(call.state, store, now);
        float onTime = 0, cancel = 0, manual = 0;
        List<Figures> all = allFigures(call, now);
        for (Figures other : all) {
            onTime += other.onTimeRate();
            cancel += other.cancelRate();
            manual += other.manualRate();
        }
        JsonObject data = new JsonObject();
        data.addProperty("onTimeRate", f.onTimeRate());
        data.addProperty("cancelRate", f.cancelRate());
        data.addProperty("manualRate", f.manualRate());
        data.addProperty("avgOnTimeRate", Math.round(onTime * 100 / all.size()) / 100f);
        data.addProperty("avgCancelRate", Math.round(cancel * 100 / all.size()) / 100f);
        data.addProperty("avgManualRate", Math.round(manual * 100 / all.size()) / 100f);
        return Reply.ok(data);
    }

    static Reply realTime(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        long now = System.currentTimeMillis();
        Figures f = new Figures(call.state, store, now);
        JsonArray incomeDetails = new JsonArray();
        for (List<JsonObject> hour : hours(call.state, num(store, "storeId"))) {
            incomeDetails.add(income(hour));
        }
        JsonObject data = new JsonObject();
        data.addProperty("topCountTime", now);
        data.add("storeName", store.get("storeName"));
        data.add("extStoreId", store.get("extStoreId"));
        data.addProperty("completeOrders", f.complete);
        data.addProperty("cancelOrders", f.cancel);
        data.addProperty("overTimeOrders", f.overTime);
        data.add("incomeDetails", incomeDetails);
        return Reply.ok(data);
    }

    static Reply avgDeliveryKpi(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        Figures f = new Figures(call.state, store, System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("avgDeliveryTime", f.complete == 0 ? 0 : f.deliveryMinutes / f.complete);
        data.addProperty("kpiDeliveryTime", num(settings(call.state, num(store, "storeId")), "kpiDeliveryTime"));
        return Reply.ok(data);
    }

    static Reply storeTrend(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        JsonArray list = new JsonArray();
        for (List<JsonObject> hour : hours(call.state, num(store, "storeId"))) {
            list.add(income(hour));
        }
        return Reply.ok(list);
    }

    /** {storeId, startTime, endTime} -> the number of the store's orders received in the range. */
    static Reply incomeOrders(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        long start = time(call.body, "startTime", -1);
        long end = time(call.body, "endTime", -1);
        if (start < 0 || end < start) {
            return Reply.error(-1, "开始时间不能晚于结束时间");
        }
        long now = System.currentTimeMillis();
        int count = 0;
        for (JsonObject order : call.state.findAll("orders", "storeId", num(store, "storeId"))) {
            long created = time(order, "createTime", now);
            count += created >= start && created <= end + 59999 ? 1 : 0;
        }
        return Reply.ok(count);
    }

    /** How many of the account's stores (with completed orders) fall in each on-time band: >=90, 80, 70, 60, below. */
    static Reply onTimeProp(Call call) {
        long now = System.currentTimeMillis();
        int[] bands = new int[5];
        for (Figures f : allFigures(call, now)) {
            if (f.complete > 0) {
                float rate = f.onTimeRate();
                bands[rate >= 90 ? 0 : rate >= 80 ? 1 : rate >= 70 ? 2 : rate >= 60 ? 3 : 4]++;
            }
        }
        String[] names = {"first", "second", "third", "fourth", "fifth"};
        JsonObject data = new JsonObject();
        data.addProperty("createTime", now);
        for (int i = 0; i < names.length; i++) {
            data.addProperty(names[i] + "OntTimeStoreNum", bands[i]);
        }
        return Reply.ok(data);
    }

    /** The on-time rate of the account's orders completed in each hour of today. */
    static Reply punctualityTrend(Call call) {
        long now = System.currentTimeMillis();
        List<JsonObject> done = new ArrayList<>();
        for (JsonObject store : stores(call)) {
            for (JsonObject order : call.state.findAll("orders", "storeId", num(store, "storeId"))) {
                if (num(order, "orderStatus") == 100 && time(order, "completeTime", now) >= startOfDay(now)) {
                    done.add(order);
                }
            }
        }
        JsonArray points = new JsonArray();
        for (long hour = startOfDay(now); hour <= now; hour += 3600000L) {
            int count = 0, onTime = 0;
            for (JsonObject order : done) {
                long at = time(order, "completeTime", now);
                if (at >= hour && at < hour + 3600000L) {
                    count++;
                    onTime += isOverTime(order, now) ? 0 : 1;
                }
            }
            if (count > 0) {
                JsonObject point = new JsonObject();
                point.addProperty("createTime", hour);
                point.addProperty("ontTimeRate", rate(onTime, count));
                points.add(point);
            }
        }
        JsonObject data = new JsonObject();
        data.add("data", points);
        return Reply.ok(data);
    }

    /** StoreRankingReq {menuType 0 on-time, 1 manual, 2 cancel, 3 per rider; sortType 0 ascending, 1 descending}. */
    static Reply storeRanking(Call call) {
        int menuType = call.num("menuType", 0);
        int sortType = call.num("sortType", 1);
        if (menuType < 0 || menuType > 3 || sortType < 0 || sortType > 1) {
            return Reply.error(-1, "排名类型错误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Figures f : allFigures(call, System.currentTimeMillis())) {
            JsonObject row = new JsonObject();
            row.add("storeName", f.store.get("storeName"));
            row.add("extStoreId", f.store.get("extStoreId"));
            row.addProperty("sumOnTimeRate", f.onTimeRate());
            row.addProperty("sumManualRate", f.manualRate());
            row.addProperty("sumCancelRate", f.cancelRate());
            row.addProperty("sumPerRate", f.perRate());
            rows.add(row);
        }
        String key = new String[]{"sumOnTimeRate", "sumManualRate", "sumCancelRate", "sumPerRate"}[menuType];
        Comparator<JsonObject> order = Comparator.comparingDouble(row -> row.get(key).getAsDouble());
        rows.sort(sortType == 0 ? order : order.reversed());
        JsonObject data = new JsonObject();
        data.add("monitorList", State.array(rows));
        return Reply.ok(data);
    }

    static Reply deliveryMonitoring(Call call) {
        JsonArray list = new JsonArray();
        for (Figures f : allFigures(call, System.currentTimeMillis())) {
            list.add(storeCounts(f));
        }
        return Reply.ok(list);
    }

    // ---- store management

    /** The store's settings (storeadmin.json "storeSettings"), made from the first store's on first use. */
    static JsonObject settings(State state, int storeId) {
        JsonObject settings = state.find("storeSettings", "storeId", storeId);
        if (settings == null) {
            settings = state.list("storeSettings").get(0).deepCopy();
            settings.addProperty("storeId", storeId);
            state.list("storeSettings").add(settings);
        }
        return settings;
    }

    /** Map {pageNow, pageSize, storeName? (part of the name), areaId?} -> StoreManageBean.data {page, pages, pageSize, total, rows}. */
    static Reply storePage(Call call) {
        int pageNow = call.num("pageNow", 1);
        int pageSize = call.num("pageSize", 20);
        if (pageNow < 1 || pageSize < 1) {
            return Reply.error(-1, "分页参数错误");
        }
        String name = call.str("storeName");
        int areaId = call.num("areaId", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject store : stores(call)) {
            if ((name == null || store.get("storeName").getAsString().contains(name))
                    && (areaId == 0 || num(store, "areaId") == areaId)) {
                found.add(store);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (pageNow - 1) * pageSize; i < Math.min(found.size(), pageNow * pageSize); i++) {
            JsonObject store = found.get(i);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"storeId", "storeName", "storeAddress", "status"}) {
                row.add(key, store.get(key));
            }
            row.addProperty("storeNumberOfPeople", riders(call.state, num(store, "storeId")).size());
            row.add("syncHorsemanSetting", settings(call.state, num(store, "storeId")).get("syncHorsemanSetting"));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", pageNow);
        data.addProperty("pageSize", pageSize);
        data.addProperty("total", found.size());
        data.addProperty("pages", (found.size() + pageSize - 1) / pageSize);
        data.add("rows", rows);
        return Reply.ok(data);
    }

    static Reply storeDetail(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        JsonObject settings = settings(call.state, num(store, "storeId"));
        JsonObject data = new JsonObject();
        for (String key : new String[]{"storeId", "storeName", "storeAddress", "status"}) {
            data.add(key, store.get(key));
        }
        for (String key : SETTINGS) {
            data.add(key, settings.get(key));
        }
        return Reply.ok(data);
    }

    /** SetStoreInfoReq: distances in metres (>= 0), syncHorsemanSetting and isForward 1/0, deliveryReceive 1/2 when sent. */
    static Reply setStoreInfo(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        for (String key : new String[]{"assignDistanceLimit", "completeLimitMeter", "intervalLimit"}) {
            if (call.num(key, -1) < 0) {
                return Reply.error(-1, "距离不能为空或小于0");
            }
        }
        if (call.num("syncHorsemanSetting", 0) > 1 || call.num("isForward", 0) > 1
                || call.has("deliveryReceive") && call.num("deliveryReceive", 0) != 1 && call.num("deliveryReceive", 0) != 2) {
            return Reply.error(-1, "设置值错误");
        }
        JsonObject settings = settings(call.state, num(store, "storeId"));
        for (String key : SETTINGS) {
            if (call.has(key)) {
                settings.addProperty(key, call.num(key, 0));
            }
        }
        return Reply.ok();
    }

    /** UpdateStoreStatusReqBean {store_status 1 open / 0 closed, store_id, update_user}. */
    static Reply updateStoreStatus(Call call) {
        JsonObject store = store(call, "store_id");
        int status = call.num("store_status", -1);
        if (store == null) {
            return notYours();
        }
        if (status != 0 && status != 1) {
            return Reply.error(-1, "门店状态错误");
        }
        store.addProperty("status", status);
        return Reply.ok();
    }

    static Reply markAbnormSet(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        JsonObject settings = settings(call.state, num(store, "storeId"));
        JsonObject data = new JsonObject();
        for (String key : MARK_ABNORM) {
            data.add(key, settings.get(key));
        }
        return Reply.ok(data);
    }

    /** The five keys of MarkAbnormSet: two limits >= 0, three switches 1/0. */
    static Reply setMarkAbnormSet(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        for (int i = 0; i < MARK_ABNORM.length; i++) {
            int value = call.num(MARK_ABNORM[i], -1);
            if (value < 0 || i >= 2 && value > 1) {
                return Reply.error(-1, "标记异常设置错误");
            }
        }
        JsonObject settings = settings(call.state, num(store, "storeId"));
        for (String key : MARK_ABNORM) {
            settings.addProperty(key, call.num(key, 0));
        }
        return Reply.ok();
    }

    /** Map {storeId, weekType 1..7} -> {assignRuleTypes, assignRules of that day}. */
    static Reply assignRules(Call call) {
        JsonObject store = store(call, "storeId");
        int weekType = call.num("weekType", 0);
        if (store == null) {
            return notYours();
        }
        if (weekType < 1 || weekType > 7) {
            return Reply.error(-1, "星期错误");
        }
        JsonArray rules = new JsonArray();
        for (JsonObject rule : call.state.findAll("assignRules", "storeId", num(store, "storeId"))) {
            if (num(rule, "weekType") == weekType) {
                JsonObject item = rule.deepCopy();
                item.remove("storeId");
                item.addProperty("startTime", todayAt(num(rule, "startMinute")));
                item.addProperty("endTime", todayAt(num(rule, "endMinute")));
                item.remove("startMinute");
                item.remove("endMinute");
                rules.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("assignRuleTypes", State.array(call.state.list("assignRuleTypes")));
        data.add("assignRules", rules);
        return Reply.ok(data);
    }

    /**
     * Map {storeId, weekTypes [1..7], assignRules}: replaces the rules of each day. A rule's start is not after its
     * end, the ranges of a day don't overlap, its code is a known type; code 4 needs 10..180 degrees, code 5 a distance.
     */
    static Reply updateAssignRules(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        JsonArray weekTypes = call.has("weekTypes") ? call.body.getAsJsonArray("weekTypes") : new JsonArray();
        JsonArray given = call.has("assignRules") ? call.body.getAsJsonArray("assignRules") : new JsonArray();
        if (weekTypes.size() == 0) {
            return Reply.error(-1, "请选择一个日期");
        }
        for (JsonElement week : weekTypes) {
            if (week.getAsInt() < 1 || week.getAsInt() > 7) {
                return Reply.error(-1, "星期错误");
            }
        }
        List<JsonObject> rules = new ArrayList<>();
        for (JsonElement element : given) {
            JsonObject rule = element.getAsJsonObject();
            int code = num(rule, "assignRule");
            int start = minuteOf(time(rule, "startTime", 0));
            int end = minuteOf(time(rule, "endTime", 0));
            if (start > end) {
                return Reply.error(-1, "开始时间不能晚于结束时间");
            }
            for (JsonObject other : rules) {
                if (start <= num(other, "endMinute") && num(other, "startMinute") <= end) {
                    return Reply.error(-1, "时间段不能重叠");
                }
            }
            if (call.state.find("assignRuleTypes", "id", code) == null) {
                return Reply.error(-1, "请选择分单规则");
            }
            if (code == 4 && (num(rule, "degrees") < 10 || num(rule, "degrees") > 180) || code == 5 && num(rule, "exactlyLimit") <= 0) {
                return Reply.error(-1, "规则参数错误");
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("storeId", num(store, "storeId"));
            kept.addProperty("startMinute", start);
            kept.addProperty("endMinute", end);
            for (String key : new String[]{"assignRule", "degrees", "exactlyLimit", "exactlyNearStoreLimit", "exactlyMergeOrderLimit"}) {
                kept.addProperty(key, num(rule, key));
            }
            rules.add(kept);
        }
        List<JsonObject> all = call.state.list("assignRules");
        for (JsonElement week : weekTypes) {
            all.removeIf(rule -> num(rule, "storeId") == num(store, "storeId") && num(rule, "weekType") == week.getAsInt());
            for (JsonObject rule : rules) {
                JsonObject copy = rule.deepCopy();
                copy.addProperty("weekType", week.getAsInt());
                all.add(copy);
            }
        }
        return Reply.ok();
    }

    /** GetMergeTimesReq {storeId} -> MergeTimeSetting {isOrderCombination (minutes, 0 off), orderCombinationList [{startTime, endTime}]}. */
    static Reply mergeTimes(Call call) {
        JsonObject store = store(call, "storeId");
        if (store == null) {
            return notYours();
        }
        JsonObject settings = settings(call.state, num(store, "storeId"));
        JsonArray list = new JsonArray();
        for (JsonElement element : settings.getAsJsonArray("mergeRanges")) {
            JsonObject range = element.getAsJsonObject();
            JsonObject times = new JsonObject();
            times.addProperty("startTime", todayAt(num(range, "startMinute")));
            times.addProperty("endTime", todayAt(num(range, "endMinute")));
            list.add(times);
        }
        JsonObject data = new JsonObject();
        data.add("isOrderCombination", settings.get("isOrderCombination"));
        data.add("orderCombinationList", list);
        return Reply.ok(data);
    }

    /** SetMergeTimesReq {storeId, isOrderCombination 0 or 1..30 minutes, orderCombinationData? (kept when absent)}. */
    static Reply setMergeTimes(Call call) {
        JsonObject store = store(call, "storeId");
        int window = call.num("isOrderCombination", -1);
        if (store == null) {
            return notYours();
        }
        if (window < 0 || window > 30) {
            return Reply.error(-1, "合单时长应为1-30分钟");
        }
        JsonObject settings = settings(call.state, num(store, "storeId"));
        if (call.has("orderCombinationData")) {
            JsonArray ranges = new JsonArray();
            for (JsonElement element : call.body.getAsJsonArray("orderCombinationData")) {
                JsonObject times = element.getAsJsonObject();
                JsonObject range = new JsonObject();
                range.addProperty("startMinute", minuteOf(time(times, "startTime", 0)));
                range.addProperty("endMinute", minuteOf(time(times, "endTime", 0)));
                if (num(range, "startMinute") > num(range, "endMinute")) {
                    return Reply.error(-1, "开始时间不能晚于结束时间");
                }
                ranges.add(range);
            }
            settings.add("mergeRanges", ranges);
        }
        settings.addProperty("isOrderCombination", window);
        return Reply.ok();
    }

    // ---- values

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long time(JsonObject o, String key, long otherwise) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsLong();
    }

    static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The minute of the day (local time) of a timestamp; only the hour and minute of the app's times matter. */
    static int minuteOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    static long todayAt(int minute) {
        return startOfDay(System.currentTimeMillis()) + minute * 60000L;
    }
}
