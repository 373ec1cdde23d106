/* Part of the stub server (stubs/server): the rider's background work: heartbeat, location, store scope, push token. */
package stubserver;

import com.bravovio.mcd.net.util.HttpURL;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The rider's position is kept on the account (lat, lng, latGps, lngGps, locationTime). A store's scope radius for
 * the "back to store" binding is in the seed list storeScopes ({storeId, distance metres (0 = no limit), shareOf =
 * the store whose riders share it}); the stores a rider reports being near are kept in the list backStoreUploads.
 */
final class ServiceApi {

    static void register(StubServer server) {
        server.api(HttpURL.HEART_BEAT_PACKET, ServiceApi::heartBeat);
        server.api(HttpURL.UPDATE_LOCATION, ServiceApi::updateLocation);
        server.api(HttpURL.GET_DELIVERY_STORE_INFO, ServiceApi::deliveryStores);
        server.api(HttpURL.UPLOAD_STOREID, ServiceApi::uploadStores);
        server.api(HttpURL.UPLOADING_TOKEN, ServiceApi::uploadToken);
    }

    /**
     * HeartBeatReq {longitude, latitude, latitudeGps, longitudeGps} -> HeartBeatBean.data: the rider's order counts
     * (counted as GET_ORDERS counts them) and work state.
     */
    static Reply heartBeat(Call call) {
        locate(call, call.dbl("latitude", 0), call.dbl("longitude", 0));
        if (call.dbl("latitudeGps", 0) != 0 || call.dbl("longitudeGps", 0) != 0) {
            call.account.addProperty("latGps", call.dbl("latitudeGps", 0));
            call.account.addProperty("lngGps", call.dbl("longitudeGps", 0));
        }
        int waiting = 0;
        int delivering = 0;
        int cancelled = 0;
        int exceptional = 0;
        for (JsonObject order : call.state.findAll("orders", "horsemanId", call.hId())) {
            int status = OrderApi.num(order, "orderStatus");
            boolean active = OrderApi.WAITING.contains(status) || OrderApi.DELIVERING.contains(status);
            waiting += OrderApi.WAITING.contains(status) ? 1 : 0;
            delivering += OrderApi.DELIVERING.contains(status) ? 1 : 0;
            cancelled += status == -100 ? 1 : 0;
            exceptional += active && OrderApi.num(order, "isException") != 0 ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("waitDeliveryNumber", waiting);
        data.addProperty("deliveryNumber", delivering);
        data.addProperty("cancelNumber", cancelled);
        data.addProperty("exceptionalNumber", exceptional);
        data.addProperty("deliveryStatus", OrderApi.num(call.account, "deliveryStatus"));
        data.addProperty("workStatus", OrderApi.num(call.account, "workStatus"));
        data.addProperty("canDelivery", OrderApi.num(call.account, "canDelivery"));
        return Reply.ok(data);
    }

    /** Coordinate {latitude, longitude}. */
    static Reply updateLocation(Call call) {
        if (!call.has("latitude") || !call.has("longitude")) {
            return Reply.error(-1, "缺少位置");
        }
        locate(call, call.dbl("latitude", 0), call.dbl("longitude", 0));
        return Reply.ok();
    }

    /** -> DeliveryStoreInfoBean.data: the rider's stores and the stores shared with them, with their scope radius. */
    static Reply deliveryStores(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject store : call.state.list("stores")) {
            if (inScopeList(call, OrderApi.num(store, "storeId"))) {
                JsonObject scope = call.state.find("storeScopes", "storeId", store.get("storeId").getAsInt());
                JsonObject row = new JsonObject();
                row.add("storeId", store.get("storeId"));
                row.add("storeLat", store.get("storeLat"));
                row.add("storeLng", store.get("storeLng"));
                row.addProperty("distance", scope == null ? 0 : OrderApi.num(scope, "distance"));
                list.add(row);
            }
        }
        return Reply.ok(list);
    }

    /** UploadStoreReq {storeIds}: the stores whose scope the rider is in (bound back to them for dispatch). */
    static Reply uploadStores(Call call) {
        JsonArray ids = call.has("storeIds") ? call.body.getAsJsonArray("storeIds") : new JsonArray();
        if (ids.size() == 0) {
            return Reply.error(-1, "门店不能为空");
        }
        for (JsonElement id : ids) {
            if (!inScopeList(call, id.getAsInt())) {
                return Reply.error(-1, "门店不存在");
            }
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("hId", call.hId());
        upload.add("storeIds", ids);
        upload.addProperty("time", System.currentTimeMillis());
        call.state.list("backStoreUploads").add(upload);
        return Reply.ok();
    }

    /** UploadingToken {token}: the rider's push registration id. */
    static Reply uploadToken(Call call) {
        String token = call.str("token");
        if (token == null || token.isEmpty()) {
            return Reply.error(-1, "token不能为空");
        }
        call.account.addProperty("pushToken", token);
        return Reply.ok();
    }

    private static boolean inScopeList(Call call, int storeId) {
        JsonObject scope = call.state.find("storeScopes", "storeId", storeId);
        return OrderApi.storeIds(call).contains(storeId)
                || scope != null && OrderApi.storeIds(call).contains(OrderApi.num(scope, "shareOf"));
    }

    /** A position of 0,0 is no fix: the last one is kept. */
    private static void locate(Call call, double lat, double lng) {
        if (lat == 0 && lng == 0) {
            return;
        }
        call.account.addProperty("lat", lat);
        call.account.addProperty("lng", lng);
        call.account.addProperty("locationTime", System.currentTimeMillis());
    }
}
