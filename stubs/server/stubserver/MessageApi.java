/* Part of the stub server (stubs/server): notifications and notices. */
package stubserver;

import com.bravovio.mcd.net.util.HttpURL;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists (seed/messages.json):
 * - riderMessages: a rider's order notifications {id, horsemanId, orderId, exceptionType, exceptionTime, hastenFrequency,
 *   isRead}; the message centre lists them and they count as read once listed.
 * - storeMessages: notifications about a store's orders for its managers {id, storeId, orderId, horsemanId (0 none),
 *   exceptionType, exceptionTime, hastenFrequency, extCompanyName, isManagerRead}; a manager sees those of the stores in
 *   the account's storeIds, read once listed.
 * - notices: one row per recipient {notificationId, to (hId), notificationType, content, sendTime, picUrls, horsemanId,
 *   horsemanName, deviceNumber, readStatus, mustRead, batch}. Rows with the same batch are one matter sent to several
 *   managers: once one of them has read (handled) it, the others' unread copies are no longer valid.
 * Notice types: 1 the rider's own health card review, 2 a rider's health card to review, 3/4 a rider's device number to
 * check (these three are review matters), 5 announcement; any other type counts as "other".
 */
final class MessageApi {

    private static final List<Integer> REVIEW = Arrays.asList(2, 3, 4);
    private static final int ANNOUNCEMENT = 5;

    static void register(StubServer server) {
        server.api(HttpURL.NOTIFICATION_CENTER, MessageApi::riderMessages);
        server.api(HttpURL.NOTIFICATION_CENTER_STORE, MessageApi::storeMessages);
        server.api(HttpURL.GET_NOTICE, MessageApi::notices);
        server.api(HttpURL.NOTICE_READ, MessageApi::readNotices);
        server.api(HttpURL.getNotificationReadStatus, MessageApi::noticeInvalid);
    }

    /** NotifyCenterBeanReq {operatorType} -> NotificationCenterBean.data: the caller's order notifications, newest first. */
    static Reply riderMessages(Call call) {
        if (!call.has("operatorType")) {
            return Reply.error(-1, "参数错误");
        }
        return Reply.ok(list(call, call.state.findAll("riderMessages", "horsemanId", call.hId()), "isRead"));
    }

    /** The same request -> the notifications of the stores the caller manages, newest first. */
    static Reply storeMessages(Call call) {
        if (!call.has("operatorType")) {
            return Reply.error(-1, "参数错误");
        }
        List<JsonObject> found = new ArrayList<>();
        JsonArray storeIds = call.account.has("storeIds") ? call.account.getAsJsonArray("storeIds") : new JsonArray();
        for (JsonObject message : call.state.list("storeMessages")) {
            if (storeIds.contains(message.get("storeId"))) {
                found.add(message);
            }
        }
        return Reply.ok(list(call, found, "isManagerRead"));
    }

    /** Each message joined with its order, store and rider (NotificationBean); listing marks them read. */
    private static JsonArray list(Call call, List<JsonObject> messages, String readKey) {
        messages.sort(Comparator.comparingLong((JsonObject m) -> m.get("exceptionTime").getAsLong()).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject message : messages) {
            JsonObject row = message.deepCopy();
            JsonObject order = call.state.find("orders", "orderId", message.get("orderId").getAsInt());
            if (order != null) {
                row.add("orderNo", order.get("orderNo"));
                row.add("serialNumber", order.get("serialNumber"));
                row.add("expectedFinishTime", order.get("finishTime"));
                JsonObject store = call.state.find("stores", "storeId", order.get("storeId").getAsInt());
                row.add("storeName", store != null ? store.get("storeName") : order.get("supplierName"));
            }
            JsonObject rider = message.has("horsemanId") ? call.state.find("accounts", "hId", message.get("horsemanId").getAsInt()) : null;
            if (rider != null) {
                row.add("horsemanName", rider.get("name"));
                row.add("horsemanPhone", rider.get("phone"));
            }
            rows.add(row);
            message.addProperty(readKey, 1);
        }
        return rows;
    }

    /**
     * GetNoticeReq {notificationQueryType: 1 all, 2 announcements, 3 review matters, 4 other} -> NoticeBean.data, newest
     * first; {mustRead: 1} -> the caller's unread must-read notices. Copies no longer valid are left out.
     */
    static Reply notices(Call call) {
        int mustRead = call.num("mustRead", 0);
        int queryType = call.num("notificationQueryType", 1);
        if (mustRead == 0 && (queryType < 1 || queryType > 4)) {
            return Reply.error(-1, "参数错误");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject notice : call.state.findAll("notices", "to", call.hId())) {
            int type = notice.get("notificationType").getAsInt();
            boolean unread = notice.get("readStatus").getAsInt() == 0;
            boolean wanted = mustRead == 1 ? unread && num(notice, "mustRead") == 1
                    : queryType == 1 || queryType == 2 && type == ANNOUNCEMENT || queryType == 3 && REVIEW.contains(type)
                    || queryType == 4 && type != ANNOUNCEMENT && !REVIEW.contains(type);
            if (wanted && !invalid(call.state, notice)) {
                found.add(notice);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject n) -> n.get("sendTime").getAsLong()).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject notice : found) {
            JsonObject row = notice.deepCopy();
            row.remove("to");
            row.remove("batch");
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** NoticeReadReq {idList} -> status only: the caller's notices of those ids become read. */
    static Reply readNotices(Call call) {
        JsonElement ids = call.body.get("idList");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return Reply.error(-1, "参数错误");
        }
        List<JsonObject> notices = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject notice = call.state.find("notices", "notificationId", id.getAsInt());
            if (notice == null || notice.get("to").getAsInt() != call.hId()) {
                return Reply.error(-1, "通知不存在");
            }
            notices.add(notice);
        }
        notices.forEach(n -> n.addProperty("readStatus", 1));
        return Reply.ok();
    }

    /** {notificationId} -> ResultNewBean<Boolean>: true when the notice is no longer valid (handled by another manager). */
    static Reply noticeInvalid(Call call) {
        JsonObject notice = call.state.find("notices", "notificationId", call.num("notificationId", 0));
        if (notice == null || notice.get("to").getAsInt() != call.hId()) {
            return Reply.error(-1, "通知不存在");
        }
        return Reply.ok(invalid(call.state, notice));
    }

    /** An unread copy of a matter sent to several managers, of which another copy has been read. */
    private static boolean invalid(State state, JsonObject notice) {
        if (!notice.has("batch") || notice.get("readStatus").getAsInt() != 0) {
            return false;
        }
        for (JsonObject copy : state.findAll("notices", "batch", notice.get("batch").getAsString())) {
            if (copy != notice && copy.get("readStatus").getAsInt() != 0) {
                return true;
            }
        }
        return false;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }
}
