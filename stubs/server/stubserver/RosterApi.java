/* Part of the stub server (stubs/server): roster, settlement, star rating, reports, materials. */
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Shifts (seed "shifts": a rider's weekly shift at a store, weekdays 1 Monday .. 7 Sunday) and the leave (type 1) or
 * overtime (type 2) adjustments saved on them ("shiftAdjusts"). The figures come from the orders: finished = orderStatus
 * 100 with completeTime, cancelled = -100; createTime is when the order came in, finishTime when it was due (ms);
 * deliveryFee is what the rider earns on it, payed 1 = paid online; isHasten / complaint mark a reminder or complaint;
 * receiveOrderTime / reachStoreTime are when the rider took it and reached the store (seed receiveAt / reachAt).
 * Work hours come from "punches". Seeded orders and punches with daysAgo get their "HH:mm" times on that day.
 */
final class RosterApi {

    private static final long DAY = 24 * 3600 * 1000L;

    static void register(StubServer server) {
        for (JsonObject order : server.state.list("orders")) {
            if (order.has("daysAgo")) {
                order.addProperty("createTime", at(order, "createAt"));
                order.addProperty("finishTime", at(order, "dueAt"));
                order.addProperty("completeTime", at(order, "completeAt"));
                if (order.has("reachAt")) {
                    order.addProperty("receiveOrderTime", at(order, "receiveAt"));
                    order.addProperty("reachStoreTime", at(order, "reachAt"));
                }
            }
        }
        for (JsonObject punch : server.state.list("punches")) {
            punch.addProperty("onTime", at(punch, "on"));
            punch.addProperty("offTime", at(punch, "off"));
        }
        server.api(HttpURL.STORE_LIST, RosterApi::storeList);
        server.api(HttpURL.LIST_HORSEMAN_SHIFTS, RosterApi::shifts);
        server.api(HttpURL.SHIFTS_ADJUST_SAVE, RosterApi::saveAdjust);
        server.api(HttpURL.SETTLE_ACCOUNTS, RosterApi::settle);
        server.api(HttpURL.JSS_SETTLE_ACCOUNTS, RosterApi::splitSettle);
        server.api(HttpURL.GET_STAR_LEVEL, RosterApi::starLevel);
        server.api(HttpURL.GET_STAR_RULE, call -> Reply.ok(State.array(call.state.list("starRules"))));
        server.api(HttpURL.HORSEMAN_SUMMARY_LIST, call -> riderReport(call, 0));
        server.api(HttpURL.HORSEMAN_PUNCHCARD_LIST, RosterApi::punchReport);
        server.api(HttpURL.HORSEMAN_STORE_ACHIEVED_LIST, RosterApi::storeReport);
        server.api(HttpURL.HORSEMAN_ACHIEVED_LIST, call -> riderReport(call, 1));
        server.api(HttpURL.HORSEMAN_STANDARD_LIST, call -> riderReport(call, 2));
        server.api(HttpURL.REPORT_DISTRIBUTION_DETAIL, RosterApi::halfHourReport);
        for (String url : new String[]{HttpURL.SendHorsemanReportEmail, HttpURL.SendPunchCardReportEmail,
                HttpURL.SendStoreReportEmail, HttpURL.SendRiderStandardReportEmail, HttpURL.SendStandardReportEmail,
                HttpURL.SEND_DISTRIBUTION_REPORT_EMAIL, HttpURL.SEND_MATERIAL_OVERVIEW, HttpURL.SEND_MATERIAL_APPLY_DETAIL}) {
            server.api(url, RosterApi::sendEmail);
        }
        server.api(HttpURL.LIST_MATERIAL, RosterApi::applications);
        server.api(HttpURL.GET_APPROVER_LIST, RosterApi::approvers);
        server.api(HttpURL.GET_Material_LIST, RosterApi::materials);
        server.api(HttpURL.MATERIAL_APPLY_REQ, RosterApi::apply);
        server.api(HttpURL.MATERIAL_APPLY_DETAIL, RosterApi::application);
        server.api(HttpURL.MATERIAL_AUDIT, RosterApi::audit);
        server.api(HttpURL.GET_MATERIAL_OVERVIEW, RosterApi::materialOverview);
        server.api(HttpURL.GET_MATERIAL_APPLY_DETAIL, RosterApi::applyDetailReport);
    }

    // ---------------------------------------------------------------- stores and shifts

    /** StoreListBean.data: the caller's stores. */
    static Reply storeList(Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject store : call.state.list("stores")) {
            if (allowed(call, store.get("storeId").getAsInt())) {
                JsonObject s = new JsonObject();
                for (String key : new String[]{"storeId", "storeName", "extStoreId", "status"}) {
                    s.add(key, store.get(key));
                }
                s.add("lat", store.get("storeLat"));
                s.add("lng", store.get("storeLng"));
                data.add(s);
            }
        }
        return Reply.ok(data);
    }

    /** HorsemanShiftsRaq {storeId, queryDate yyyyMMdd} -> the day's shifts (a rider sees only his own). */
    static Reply shifts(Call call) {
        Long day = parse("yyyyMMdd", call.str("queryDate"));
        int storeId = call.num("storeId", 0);
        if (day == null || !allowed(call, storeId)) {
            return Reply.error(-1, "参数错误");
        }
        JsonArray data = new JsonArray();
        for (JsonObject shift : call.state.list("shifts")) {
            int riderId = num(shift, "horsemanId");
            if (num(shift, "storeId") == storeId && works(shift, day) && (role(call) != 1 || riderId == call.hId())) {
                JsonObject s = new JsonObject();
                s.addProperty("horsemanId", riderId);
                s.addProperty("horsemanName", name(call.state, riderId));
                s.addProperty("storeId", storeId);
                s.addProperty("storeName", storeName(call.state, storeId));
                s.addProperty("startTime", day + minutes(shift, "start"));
                s.addProperty("endTime", day + minutes(shift, "end"));
                s.addProperty("execTime", format("yyyy-MM-dd HH:mm:ss", day + minutes(shift, "start")));
                s.addProperty("startPoint", 1);
                JsonArray changes = new JsonArray();
                for (JsonObject adjust : adjusts(call.state, riderId, storeId, day)) {
                    changes.add(adjust);
                }
                s.add("changeShiftList", changes);
                data.add(s);
            }
        }
        return Reply.ok(data);
    }

    /**
     * ShiftsAdjustSaveReq: a new (adjustId 0) or changed adjustment of a rider's shift on its day. Leave must lie within
     * the shift, overtime outside it; an overlap with another adjustment of that day is statusCode -1.
     */
    static Reply saveAdjust(Call call) {
        int type = call.num("type", 0);
        Long start = parse("yyyy-MM-dd HH:mm:ss", call.str("adjustStartTime"));
        Long end = parse("yyyy-MM-dd HH:mm:ss", call.str("adjustEndTime"));
        JsonArray riders = call.body.getAsJsonArray("horsemanIds");
        JsonArray stores = call.body.getAsJsonArray("storeIds");
        if (type != 1 && type != 2 || start == null || end == null || end <= start || riders == null || riders.size() == 0
                || stores == null || stores.size() == 0) {
            return Reply.code(-3, "调整参数有误");
        }
        int riderId = riders.get(0).getAsInt();
        int storeId = stores.get(0).getAsInt();
        if (role(call) == 1 && riderId != call.hId() || !allowed(call, storeId)) {
            return Reply.code(-3, "无权调整该排班");
        }
        long day = dayOf(start);
        JsonObject shift = null;
        for (JsonObject s : call.state.findAll("shifts", "horsemanId", riderId)) {
            shift = num(s, "storeId") == storeId && works(s, day) ? s : shift;
        }
        if (shift == null) {
            return Reply.code(-3, "当日没有该骑手的班次");
        }
        long shiftStart = day + minutes(shift, "start");
        long shiftEnd = day + minutes(shift, "end");
        if (type == 1 && (start < shiftStart || end > shiftEnd)) {
            return Reply.code(-3, "请假时段须在班次之内");
        }
        if (type == 2 && start < shiftEnd && end > shiftStart) {
            return Reply.code(-3, "加班时段不能与班次重合");
        }
        int adjustId = call.num("adjustId", 0);
        JsonObject adjust = null;
        for (JsonObject a : adjusts(call.state, riderId, storeId, day)) {
            if (num(a, "adjustId") == adjustId) {
                adjust = a;
            } else if (start < a.get("endTime").getAsLong() && end > a.get("startTime").getAsLong()) {
                return Reply.code(-1, "当日已存在时间重合的调整，请勿重复提交");
            }
        }
        if (adjust == null) {
            if (adjustId != 0) {
                return Reply.code(-3, "调整记录不存在");
            }
            adjust = new JsonObject();
            adjust.addProperty("adjustId", call.state.nextId());
            adjust.addProperty("horsemanId", riderId);
            adjust.addProperty("storeId", storeId);
            call.state.list("shiftAdjusts").add(adjust);
        }
        adjust.addProperty("type", type);
        adjust.addProperty("startTime", start);
        adjust.addProperty("endTime", end);
        return Reply.ok();
    }

    static List<JsonObject> adjusts(State state, int riderId, int storeId, long day) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : state.findAll("shiftAdjusts", "horsemanId", riderId)) {
            if (num(a, "storeId") == storeId && dayOf(a.get("startTime").getAsLong()) == day) {
                found.add(a);
            }
        }
        return found;
    }

    static boolean works(JsonObject shift, long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        for (JsonElement d : shift.getAsJsonArray("weekdays")) {
            if (d.getAsInt() == weekday) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- settlement and star rating

    /**
     * QuerySettlementReqBean {startTime, endTime "yyyy-MM-dd HH:mm:ss", storeId (0 = all)} -> BillBean.data: the caller's
     * orders finished (or cancelled) in the period: delivery fees (online / cash), counts, times, distance bands.
     */
    static Reply settle(Call call) {
        Long from = parse("yyyy-MM-dd HH:mm:ss", call.str("startTime"));
        Long to = parse("yyyy-MM-dd HH:mm:ss", call.str("endTime"));
        int storeId = call.num("storeId", 0);
        if (from == null || to == null || from > to) {
            return Reply.error(-1, "查询时间有误");
        }
        Sum sum = new Sum();
        double online = 0;
        int onlineNum = 0;
        int[] bands = new int[4];
        for (JsonObject order : call.state.findAll("orders", "horsemanId", call.hId())) {
            long time = time(order);
            if (time < from || time > to || storeId != 0 && num(order, "storeId") != storeId) {
                continue;
            }
            sum.add(order);
            if (finished(order)) {
                if (num(order, "payed") == 1) {
                    online += dbl(order, "deliveryFee");
                    onlineNum++;
                }
                double km = distance(order);
                bands[km < 1 ? 0 : km < 3 ? 1 : km < 5 ? 2 : 3]++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("appBillDisplayType", num(call.account, "appBillDisplayType"));
        d.addProperty("fetchFromReceiverSum", round(sum.fee));
        d.addProperty("payOrderSum", round(online));
        d.addProperty("deliveryOrderSum", round(sum.fee - online));
        d.addProperty("fetchFromReceiverNum", sum.finished);
        d.addProperty("payOrderNum", onlineNum);
        d.addProperty("deliveryOrderNum", sum.finished - onlineNum);
        d.addProperty("finishNum", sum.finished);
        d.addProperty("canncelNum", sum.cancelled);
        d.addProperty("markExceptionNum", sum.exceptions);
        d.addProperty("avgDeliveryTime", sum.avgMinutes() + "分钟");
        d.addProperty("deliveryOdds", String.valueOf(sum.onTimeRate()));
        d.addProperty("arrivalStoreDurationAvg", sum.avgReachMinutes() + "分钟");
        d.addProperty("showRedelivery", 1);
        d.addProperty("redeliveryAmount", sum.redelivered);
        d.addProperty("showDeliveryDay", 1);
        d.addProperty("deliveryDayTotal", sum.days.size());
        JsonArray distances = new JsonArray();
        String[] names = {"1公里以内", "1-3公里", "3-5公里", "5公里以上"};
        for (int i = 0; i < names.length; i++) {
            JsonObject band = new JsonObject();
            band.addProperty("key", names[i]);
            band.addProperty("value", bands[i] + "单");
            distances.add(band);
        }
        d.add("deliveryDistanceList", distances);
        return Reply.ok(d);
    }

    /**
     * QuerySettlementReqBean {startTime, endTime, horsemanIds (empty: all), storeIds (else all the caller's stores)} ->
     * JssBillBean.data: the finished orders of those riders and stores in the period. A big order split between riders
     * (parts with parentOrderId) counts once before splitting and once per part after; orderFee is the amount of the
     * orders before splitting. Orders that came in before 16:00 are the morning shift's (mornQty), later ones the night
     * shift's (nightQty).
     */
    static Reply splitSettle(Call call) {
        Long from = parse("yyyy-MM-dd HH:mm:ss", call.str("startTime"));
        Long to = parse("yyyy-MM-dd HH:mm:ss", call.str("endTime"));
        if (from == null || to == null || from > to) {
            return Reply.error(-1, "查询时间有误");
        }
        JsonArray riders = call.body.getAsJsonArray("horsemanIds");
        Map<Integer, Integer> parts = new LinkedHashMap<>();
        for (JsonObject order : call.state.list("orders")) {
            parts.merge(root(order), 1, Integer::sum);
        }
        Map<Integer, Double> before = new LinkedHashMap<>();
        int after = 0;
        int split = 0;
        int morning = 0;
        Calendar calendar = Calendar.getInstance();
        for (JsonObject order : call.state.list("orders")) {
            long time = time(order);
            if (!finished(order) || time < from || time > to || !chosen(call, num(order, "storeId"))
                    || riders != null && riders.size() > 0 && !riders.contains(new JsonPrimitive(num(order, "horsemanId")))) {
                continue;
            }
            after++;
            split += parts.get(root(order)) > 1 ? 1 : 0;
            before.putIfAbsent(root(order), dbl(order, "cargoPrice"));
            calendar.setTimeInMillis(lng(order, "createTime"));
            morning += calendar.get(Calendar.HOUR_OF_DAY) < 16 ? 1 : 0;
        }
        double fee = 0;
        for (double amount : before.values()) {
            fee += amount;
        }
        JsonObject d = new JsonObject();
        d.addProperty("splitBeforeQty", before.size());
        d.addProperty("splitAfterQty", after);
        d.addProperty("noUseSplitQty", after - split);
        d.addProperty("useSplitQty", split);
        d.addProperty("mornQty", morning);
        d.addProperty("nightQty", after - morning);
        d.addProperty("orderFee", round(fee));
        return Reply.ok(d);
    }

    /** The order a part of a split big order came from, or the order itself. */
    static int root(JsonObject order) {
        return num(order, order.has("parentOrderId") ? "parentOrderId" : "orderId");
    }

    /** StarInfo.data: the caller's rates (percent) over the last 30 days and the highest star level they reach. */
    static Reply starLevel(Call call) {
        Sum sum = new Sum();
        long since = System.currentTimeMillis() - 30 * DAY;
        for (JsonObject order : call.state.findAll("orders", "horsemanId", call.hId())) {
            if (finished(order) && time(order) >= since) {
                sum.add(order);
            }
        }
        double onTime = sum.onTimeRate();
        double hasten = sum.rate(sum.hastened);
        double complaint = sum.rate(sum.complained);
        int level = 0;
        for (JsonObject rule : call.state.list("starRules")) {
            if (sum.finished > 0 && onTime >= dbl(rule, "onTimeRate") && hasten <= dbl(rule, "hastenRate")
                    && complaint <= dbl(rule, "complaintRate")) {
                level = Math.max(level, num(rule, "starLevel"));
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("starLevel", level);
        d.addProperty("onTimeRate", onTime);
        d.addProperty("hastenRate", hasten);
        d.addProperty("complaintRate", complaint);
        return Reply.ok(d);
    }

    // ---------------------------------------------------------------- reports

    /**
     * Map {startDate, endDate "yyyy-MM-dd", storeIds?}: one row per rider and store. kind 0 骑手汇总, 1 骑手业绩, 2 骑手达标
     * (standard when orders, on-time rate and work hours reach the seed's standardRules).
     */
    static Reply riderReport(Call call, int kind) {
        long[] range = range(call);
        if (range == null) {
            return Reply.error(-1, "查询日期有误");
        }
        List<JsonObject> orders = scoped(call, range);
        orders.removeIf(o -> num(o, "horsemanId") == 0);
        Map<String, Sum> rows = group(orders, o -> num(o, "horsemanId") + "/" + num(o, "storeId"));
        for (JsonObject punch : punches(call, range)) {
            rows.computeIfAbsent(num(punch, "horsemanId") + "/" + num(punch, "storeId"), k -> new Sum()).punch(punch);
        }
        JsonObject rule = call.state.list("standardRules").get(0);
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Sum> e : rows.entrySet()) {
            String[] key = e.getKey().split("/");
            Sum s = e.getValue();
            JsonObject row = riderRow(call.state, Integer.parseInt(key[0]), Integer.parseInt(key[1]));
            if (kind == 0) {
                row.addProperty("workDays", s.days.size());
            }
            if (kind == 2) {
                row.addProperty("workHours", round(s.workMinutes / 60.0));
            }
            row.addProperty("orderTotal", s.finished);
            if (kind == 1) {
                row.addProperty("orderAmount", round(s.amount));
                row.addProperty("orderOvertimeNum", s.late);
            } else {
                row.addProperty("onTimeRate", s.onTimeRate());
            }
            if (kind == 2) {
                row.addProperty("standard", s.finished >= num(rule, "minOrders") && s.onTimeRate() >= dbl(rule, "minOnTimeRate")
                        && s.workMinutes >= dbl(rule, "minWorkHours") * 60);
            } else {
                row.addProperty("avgDeliveryTime", s.avgMinutes());
            }
            data.add(row);
        }
        return Reply.ok(data);
    }

    /** 骑手打卡: the punches of the period, one row each. */
    static Reply punchReport(Call call) {
        long[] range = range(call);
        if (range == null) {
            return Reply.error(-1, "查询日期有误");
        }
        JsonArray data = new JsonArray();
        for (JsonObject punch : punches(call, range)) {
            JsonObject row = riderRow(call.state, num(punch, "horsemanId"), num(punch, "storeId"));
            long on = punch.get("onTime").getAsLong();
            long off = punch.get("offTime").getAsLong();
            row.addProperty("punchDate", format("yyyy-MM-dd", on));
            row.addProperty("onWorkTime", format("HH:mm", on));
            row.addProperty("offWorkTime", format("HH:mm", off));
            row.addProperty("workHours", round((off - on) / 3600000.0));
            data.add(row);
        }
        return Reply.ok(data);
    }

    /** 门店明细: one row per store. */
    static Reply storeReport(Call call) {
        long[] range = range(call);
        if (range == null) {
            return Reply.error(-1, "查询日期有误");
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Sum> e : group(scoped(call, range), o -> String.valueOf(num(o, "storeId"))).entrySet()) {
            Sum s = e.getValue();
            JsonObject row = new JsonObject();
            row.addProperty("storeName", storeName(call.state, Integer.parseInt(e.getKey())));
            row.addProperty("orderTotal", s.finished);
            row.addProperty("orderAmount", round(s.amount));
            row.addProperty("horsemanCount", s.riders.size());
            row.addProperty("orderOvertimeNum", s.late);
            row.addProperty("orderCancelNum", s.cancelled);
            row.addProperty("avgDeliveryTime", s.avgMinutes());
            data.add(row);
        }
        return Reply.ok(data);
    }

    /** 配送明细 (DeliveryDetailBean.data): the orders by the half hour they came in, summed over stores and days. */
    static Reply halfHourReport(Call call) {
        long[] range = range(call);
        if (range == null) {
            return Reply.error(-1, "查询日期有误");
        }
        Map<String, Sum> slots = new TreeMap<>(group(scoped(call, range), o -> {
            long start = lng(o, "createTime") / 1800000 * 1800000;
            return format("HH:mm", start) + "-" + format("HH:mm", start + 1800000);
        }));
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Sum> e : slots.entrySet()) {
            Sum s = e.getValue();
            JsonObject row = new JsonObject();
            row.addProperty("timeRange", e.getKey());
            row.addProperty("orderTotal", s.finished);
            row.addProperty("orderAmount", round(s.amount));
            row.addProperty("horsemanCount", s.riders.size());
            row.addProperty("orderOvertimeNum", s.late);
            row.addProperty("orderCancelNum", s.cancelled);
            row.addProperty("reminderNum", s.hastened);
            row.addProperty("complainNum", s.complained);
            String[] bands = {"deliveryThirtyOrders", "deliveryFortyFiveOrders", "deliverySixtyOrders",
                    "deliveryNinetyOrders", "deliverySurpassNinetyOrders"};
            for (int i = 0; i < bands.length; i++) {
                row.addProperty(bands[i], s.bands[i]);
            }
            data.add(row);
        }
        return Reply.ok(data);
    }

    /** Any report's e-mail call: the address is checked and the mail kept in "sentEmails" (nothing is sent). */
    static Reply sendEmail(Call call) {
        String email = call.str("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(-1, "邮箱格式错误");
        }
        JsonObject mail = call.body.deepCopy();
        mail.addProperty("path", call.path);
        mail.addProperty("from", call.hId());
        call.state.list("sentEmails").add(mail);
        return Reply.ok();
    }

    /** The report period as [first day 00:00, day after the last) in ms; null when not a valid period of <= 31 days. */
    static long[] range(Call call) {
        Long from = parse("yyyy-MM-dd", call.str("startDate"));
        Long to = parse("yyyy-MM-dd", call.str("endDate"));
        return from == null || to == null || from > to || to - from > 30 * DAY ? null : new long[]{from, to + DAY};
    }

    /** The orders of the period in the chosen stores (storeIds, else all the caller's stores). */
    static List<JsonObject> scoped(Call call, long[] range) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : call.state.list("orders")) {
            long time = time(order);
            if (time >= range[0] && time < range[1] && chosen(call, num(order, "storeId"))) {
                found.add(order);
            }
        }
        return found;
    }

    static List<JsonObject> punches(Call call, long[] range) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject punch : call.state.list("punches")) {
            long on = punch.get("onTime").getAsLong();
            if (on >= range[0] && on < range[1] && chosen(call, num(punch, "storeId"))) {
                found.add(punch);
            }
        }
        return found;
    }

    static boolean chosen(Call call, int storeId) {
        JsonArray ids = call.body.getAsJsonArray("storeIds");
        return allowed(call, storeId) && (ids == null || ids.size() == 0 || ids.contains(new JsonPrimitive(storeId)));
    }

    static Map<String, Sum> group(List<JsonObject> orders, Function<JsonObject, String> key) {
        Map<String, Sum> groups = new LinkedHashMap<>();
        for (JsonObject order : orders) {
            groups.computeIfAbsent(key.apply(order), k -> new Sum()).add(order);
        }
        return groups;
    }

    static JsonObject riderRow(State state, int riderId, int storeId) {
        JsonObject rider = state.find("accounts", "hId", riderId);
        JsonObject row = new JsonObject();
        row.addProperty("horsemanName", name(state, riderId));
        row.addProperty("horsemanNo", rider == null ? "" : rider.get("no").getAsString());
        row.addProperty("storeName", storeName(state, storeId));
        return row;
    }

    /** Figures over a set of orders (and punches). */
    static final class Sum {
        int finished;
        int late;
        int cancelled;
        int exceptions;
        int hastened;
        int complained;
        int redelivered;
        double amount;
        double fee;
        long minutes;
        int reached;
        long reachMinutes;
        long workMinutes;
        int[] bands = new int[5];
        Set<Integer> riders = new HashSet<>();
        Set<Long> days = new HashSet<>();

        void add(JsonObject order) {
            exceptions += num(order, "isException") != 0 ? 1 : 0;
            if (num(order, "orderStatus") == -100) {
                cancelled++;
            }
            if (!finished(order)) {
                return;
            }
            long done = lng(order, "completeTime");
            long taken = (done - lng(order, "createTime")) / 60000;
            finished++;
            late += lng(order, "finishTime") > 0 && done > lng(order, "finishTime") ? 1 : 0;
            hastened += num(order, "isHasten") != 0 ? 1 : 0;
            complained += num(order, "complaint") != 0 ? 1 : 0;
            redelivered += num(order, "isRedelivery") != 0 ? 1 : 0;
            amount += dbl(order, "cargoPrice");
            fee += dbl(order, "deliveryFee");
            minutes += taken;
            if (order.has("receiveOrderTime") && order.has("reachStoreTime")) {
                reached++;
                reachMinutes += (lng(order, "reachStoreTime") - lng(order, "receiveOrderTime")) / 60000;
            }
            bands[taken <= 30 ? 0 : taken <= 45 ? 1 : taken <= 60 ? 2 : taken <= 90 ? 3 : 4]++;
            riders.add(num(order, "horsemanId"));
            days.add(dayOf(time(order)));
        }

        void punch(JsonObject punch) {
            workMinutes += (punch.get("offTime").getAsLong() - punch.get("onTime").getAsLong()) / 60000;
            days.add(dayOf(punch.get("onTime").getAsLong()));
        }

        double rate(int count) {
            return finished == 0 ? 0 : round(100.0 * count / finished);
        }

        double onTimeRate() {
            return rate(finished - late);
        }

        double avgMinutes() {
            return finished == 0 ? 0 : round((double) minutes / finished);
        }

        /** From taking the order to reaching the store, over the finished orders that record both. */
        double avgReachMinutes() {
            return reached == 0 ? 0 : round((double) reachMinutes / reached);
        }
    }

    // ---------------------------------------------------------------- materials

    /** Map {listType 1: the caller's applications | 2: those he is the approver of} -> newest first. */
    static Reply applications(Call call) {
        String key = call.num("listType", 1) == 2 ? "approverId" : "applicantId";
        List<JsonObject> found = call.state.findAll("materialApplications", key, call.hId());
        found.sort(Comparator.comparingLong((JsonObject a) -> a.get("id").getAsLong()).reversed());
        return Reply.ok(State.array(found));
    }

    /** The accounts with the material review menu (function 11), the caller excepted. */
    static Reply approvers(Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject account : call.state.list("accounts")) {
            if (account != call.account && hasModule(account, 11)) {
                JsonObject a = new JsonObject();
                a.add("id", account.get("hId"));
                a.add("name", account.get("name"));
                data.add(a);
            }
        }
        return Reply.ok(data);
    }

    static Reply materials(Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject material : call.state.list("materials")) {
            JsonObject m = new JsonObject();
            m.add("horsemanMaterialId", material.get("horsemanMaterialId"));
            m.add("horsemanMaterialName", material.get("horsemanMaterialName"));
            data.add(m);
        }
        return Reply.ok(data);
    }

    /** Map {applyType 0 领用 | 1 报废, approverId, materialList [{horsemanMaterialId, materialName, applyCount}]}. */
    static Reply apply(Call call) {
        int applyType = call.num("applyType", -1);
        JsonObject approver = call.state.find("accounts", "hId", call.num("approverId", 0));
        JsonArray list = call.body.getAsJsonArray("materialList");
        if (applyType != 0 && applyType != 1 || approver == null || !hasModule(approver, 11) || list == null || list.size() == 0) {
            return Reply.error(-1, "申请信息不完整");
        }
        JsonArray materials = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            JsonObject material = call.state.find("materials", "horsemanMaterialId", num(item, "horsemanMaterialId"));
            if (material == null || num(item, "applyCount") <= 0) {
                return Reply.error(-1, "物料或数量有误");
            }
            JsonObject m = new JsonObject();
            m.add("horsemanMaterialId", material.get("horsemanMaterialId"));
            m.add("materialName", material.get("horsemanMaterialName"));
            m.addProperty("applyCount", num(item, "applyCount"));
            materials.add(m);
        }
        JsonObject application = new JsonObject();
        application.addProperty("id", call.state.nextId());
        application.addProperty("applyType", applyType);
        application.addProperty("status", 0);
        application.addProperty("createTime", System.currentTimeMillis());
        application.addProperty("applicantId", call.hId());
        application.add("applicantName", call.account.get("name"));
        application.add("applicantNumber", call.account.get("no"));
        application.add("approverId", approver.get("hId"));
        application.add("approverName", approver.get("name"));
        application.add("materialList", materials);
        call.state.list("materialApplications").add(application);
        return Reply.ok();
    }

    /** Map {id} -> the application, for its applicant or approver. */
    static Reply application(Call call) {
        JsonObject a = call.state.find("materialApplications", "id", call.num("id", 0));
        if (a == null || num(a, "applicantId") != call.hId() && num(a, "approverId") != call.hId()) {
            return Reply.error(-1, "申请不存在");
        }
        return Reply.ok(a);
    }

    /** Map {id, status 1 pass | 2 reject}: by the approver, once; a requisition passes only while stock lasts. */
    static Reply audit(Call call) {
        JsonObject a = call.state.find("materialApplications", "id", call.num("id", 0));
        int status = call.num("status", 0);
        if (a == null || num(a, "approverId") != call.hId() || status != 1 && status != 2) {
            return Reply.error(-1, "无权审批该申请");
        }
        if (num(a, "status") != 0) {
            return Reply.error(-1, "该申请已审批");
        }
        if (status == 1 && num(a, "applyType") == 0) {
            for (JsonElement e : a.getAsJsonArray("materialList")) {
                JsonObject item = e.getAsJsonObject();
                if (num(item, "applyCount") > stock(call.state, num(item, "horsemanMaterialId"))[0]) {
                    return Reply.error(-1, item.get("materialName").getAsString() + "库存不足");
                }
            }
        }
        a.addProperty("status", status);
        a.addProperty("approveTime", System.currentTimeMillis());
        return Reply.ok();
    }

    /** [in stock, granted, scrapped] of a material: total less the passed requisitions; passed scraps counted. */
    static int[] stock(State state, int materialId) {
        int[] counts = {num(state.find("materials", "horsemanMaterialId", materialId), "total"), 0, 0};
        for (JsonObject a : state.findAll("materialApplications", "status", 1)) {
            for (JsonElement e : a.getAsJsonArray("materialList")) {
                JsonObject item = e.getAsJsonObject();
                if (num(item, "horsemanMaterialId") == materialId) {
                    counts[num(a, "applyType") == 0 ? 1 : 2] += num(item, "applyCount");
                }
            }
        }
        counts[0] -= counts[1];
        return counts;
    }

    static Reply materialOverview(Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject material : call.state.list("materials")) {
            int[] counts = stock(call.state, num(material, "horsemanMaterialId"));
            JsonObject m = material.deepCopy();
            m.addProperty("sumStockCount", counts[0]);
            m.addProperty("sumGrantCount", counts[1]);
            m.addProperty("sumScrapCount", counts[2]);
            data.add(m);
        }
        return Reply.ok(data);
    }

    /** Map {startDate, endDate, pageNow, pageSize}: the passed applications made in the period, a row per material. */
    static Reply applyDetailReport(Call call) {
        long[] range = range(call);
        if (range == null) {
            return Reply.error(-1, "查询日期有误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : call.state.findAll("materialApplications", "status", 1)) {
            long created = a.get("createTime").getAsLong();
            if (created < range[0] || created >= range[1]) {
                continue;
            }
            for (JsonElement e : a.getAsJsonArray("materialList")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String key : new String[]{"applicantName", "applicantNumber", "applyType", "createTime", "approverName",
                        "approveTime"}) {
                    row.add(key, a.get(key));
                }
                row.add("horsemanMaterialName", item.get("materialName"));
                row.add("applyCount", item.get("applyCount"));
                row.add("horsemanMaterialWarehouseName",
                        call.state.find("materials", "horsemanMaterialId", num(item, "horsemanMaterialId")).get("warehouseName"));
                rows.add(row);
            }
        }
        int size = call.num("pageSize", 20);
        int from = Math.min(rows.size(), (call.num("pageNow", 1) - 1) * size);
        return Reply.ok(State.array(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    // ---------------------------------------------------------------- helpers

    static boolean finished(JsonObject order) {
        return num(order, "orderStatus") == 100 && order.has("completeTime");
    }

    /** When an order counts: finished ones when they were completed, others when they came in. */
    static long time(JsonObject order) {
        return lng(order, finished(order) ? "completeTime" : "createTime");
    }

    /** Store to customer, straight line, km. */
    static double distance(JsonObject order) {
        double lat = Math.toRadians((dbl(order, "supplierLat") + dbl(order, "consigneeLat")) / 2);
        double dx = (dbl(order, "consigneeLng") - dbl(order, "supplierLng")) * Math.cos(lat) * 111.32;
        double dy = (dbl(order, "consigneeLat") - dbl(order, "supplierLat")) * 110.57;
        return Math.sqrt(dx * dx + dy * dy);
    }

    static int role(Call call) {
        return num(call.account, "horsemanRole");
    }

    /** Whether the store is one of the caller's (storeIds). */
    static boolean allowed(Call call, int storeId) {
        JsonArray ids = call.account.getAsJsonArray("storeIds");
        return ids != null && ids.contains(new JsonPrimitive(storeId));
    }

    static boolean hasModule(JsonObject account, int id) {
        for (JsonElement m : account.getAsJsonArray("modules")) {
            if (num(m.getAsJsonObject(), "id") == id) {
                return true;
            }
        }
        return false;
    }

    static String name(State state, int riderId) {
        JsonObject rider = state.find("accounts", "hId", riderId);
        return rider == null ? "" : rider.get("name").getAsString();
    }

    static String storeName(State state, int storeId) {
        JsonObject store = state.find("stores", "storeId", storeId);
        return store == null ? "" : store.get("storeName").getAsString();
    }

    /** today 00:00 less daysAgo days, plus the "HH:mm" under key. */
    static long at(JsonObject o, String key) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayOf(System.currentTimeMillis()));
        c.add(Calendar.DAY_OF_MONTH, -num(o, "daysAgo"));
        return c.getTimeInMillis() + minutes(o, key);
    }

    static long minutes(JsonObject o, String key) {
        String[] hm = o.get(key).getAsString().split(":");
        return (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000;
    }

    static long dayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static Long parse(String pattern, String text) {
        try {
            return text == null ? null : new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(time);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long lng(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
