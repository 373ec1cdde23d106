/* Part of the stub server (stubs/server): riders and their documents, vehicles. */
package stubserver;

import com.bravovio.mcd.net.util.HttpURL;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Riders are the accounts with horsemanRole 1 (horsemanType 0 rider, 1 leader; roleId, vehicleId, horsemanSource,
 * storeIds, address, idCard*, deviceNumber); a manager sees the riders that share one of the account's storeIds.
 * A rider's papers are kept on the account as AccountApi reads them: healthCard, natCard and vaccinationCard.
 * Seed lists (riders.json): vehicles {id, vehicleName, tokenId}, riderSources {sourceId, name, status}, roles
 * {id, name, horsemanType, menus}, menus {id, pid, name}, vehicleChecks {tokenId, content}.
 */
final class RiderApi {

    static final String UNFINISHED = "该骑手还有未完成的订单，请完成订单后再操作";

    static void register(StubServer server) {
        server.api(HttpURL.GET_HORSEMAN_LIST, RiderApi::list);
        server.api(HttpURL.GET_HORSEMAN_INFO, call -> withRider(call, rider -> Reply.ok(info(call.state, rider))));
        server.api(HttpURL.SAVE_HORSEMAN, RiderApi::save);
        server.api(HttpURL.UPDATE_HORSEMAN_PHONE, RiderApi::updatePhone);
        server.api(HttpURL.DELETE_HORSEMAN, call -> withRider(call, rider -> delete(call, rider)));
        server.api(HttpURL.UNBIND_HORSEMAN_DEVICE, call -> withRider(call, rider -> {
            rider.remove("deviceNumber");
            return Reply.ok();
        }));
        server.api(HttpURL.PERMISSION_ROLE_LIST, RiderApi::roles);
        server.api(HttpURL.ROLE_PERMISSION, RiderApi::roleMenus);
        server.api(HttpURL.OBTAIN_RIDER_SOURCE, call -> Reply.ok(State.array(call.state.list("riderSources"))));

        server.api(HttpURL.UPLOAD_HEALTH_CERTIFICATE, RiderApi::saveHealthCard);
        server.api(HttpURL.HORSEMAN_HEALTH_CARD_BY_ID, call -> withRider(call, rider -> Reply.ok(healthCard(rider))));
        server.api(HttpURL.HORSEMAN_HEALTH_CARD_EXAMINECARD, RiderApi::examineHealthCard);

        server.api(HttpURL.UPLOAD_NAT_OR_VACCINE_INFO, RiderApi::saveCard);
        server.api(HttpURL.GET_NAT_OR_VACCINE_INFO, call -> withRider(call, rider ->
                Reply.ok(cardView(rider, call.num("cardType", 0) == 1 ? 1 : 0))));
        server.api(HttpURL.check_NAT_OR_VACCINE_INFO, RiderApi::examineCard);

        server.api(HttpURL.GET_VEHICLE_LIST, RiderApi::vehicles);
        server.api(HttpURL.GET_VEHICLE_BY_ID, call -> {
            JsonObject vehicle = vehicle(call, call.num("id", 0));
            return vehicle == null ? Reply.error(-1, "配送工具不存在") : Reply.ok(vehicleView(vehicle));
        });
        server.api(HttpURL.SAVE_VEHICLE, RiderApi::saveVehicle);
        server.api(HttpURL.HORSEMANS_BIND_VEHICLES, RiderApi::bindVehicle);

        server.api(HttpURL.riderTemperatureConfirm, RiderApi::temperatureConfirm);
        server.api(HttpURL.getCheckVehicleContent, call -> Reply.ok(str(call.state.find("vehicleChecks", "tokenId",
                num(call.account, "tokenId")), "content", "")));
    }

    interface RiderAction {
        Reply on(JsonObject rider);
    }

    /** Runs the action on the rider the body's horsemanId names (0 or none: the caller), if the caller may see it. */
    static Reply withRider(Call call, RiderAction action) {
        int id = call.num("horsemanId", 0);
        JsonObject rider = id == 0 ? call.account : call.state.find("accounts", "hId", id);
        if (rider == null || !manages(call.account, rider)) {
            return Reply.error(-1, "骑手不存在");
        }
        return action.on(rider);
    }

    /** The account itself, or a rider of one of its stores under the same brand. */
    static boolean manages(JsonObject account, JsonObject rider) {
        if (account == rider) {
            return true;
        }
        return num(account, "tokenId") == num(rider, "tokenId") && num(rider, "horsemanRole") == 1
                && !intersect(ints(account, "storeIds"), ints(rider, "storeIds")).isEmpty();
    }

    static boolean allowed(JsonObject account, String permission) {
        return account.has("permissionCode") && account.getAsJsonArray("permissionCode").toString().contains("\"" + permission + "\"");
    }

    // ---------------------------------------------------------------- riders

    /** HorsemanInfoRequest -> {pages, total, rows: [HorsemanInfoData]}; filters: stores, source, name/phone, cards. */
    static Reply list(Call call) {
        List<Integer> stores = call.has("storeIds") && call.body.getAsJsonArray("storeIds").size() > 0
                ? ints(call.body, "storeIds") : ints(call.account, "storeIds");
        String text = call.has("nameOrPhone") ? call.str("nameOrPhone").trim() : "";
        int health = call.num("healthCardQueryType", 0);
        int nat = call.num("natCardStatus", -1);
        int vaccine = call.num("vaccinationCardStatus", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rider : call.state.list("accounts")) {
            if (rider == call.account || !manages(call.account, rider) || intersect(stores, ints(rider, "storeIds")).isEmpty()
                    || call.has("horsemanSource") && num(rider, "horsemanSource") != call.num("horsemanSource", 0)
                    || !text.isEmpty() && !str(rider, "name", "").contains(text) && !str(rider, "phone", "").contains(text)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", num(rider, "hId"));
            row.addProperty("horsemanName", str(rider, "name", ""));
            for (String key : new String[]{"workStatus", "status", "canDelivery", "horsemanType", "horsemanSource"}) {
                row.addProperty(key, num(rider, key));
            }
            row.addProperty("healthCardQueryType", queryType(healthCard(rider)));
            row.add("natCard", cardView(rider, 0));
            row.add("vaccinationCard", cardView(rider, 1));
            if ((health <= 1 || health == num(row, "healthCardQueryType"))
                    && (nat < 0 || nat == num(row.getAsJsonObject("natCard"), "weight"))
                    && (vaccine < 0 || vaccine == num(row.getAsJsonObject("vaccinationCard"), "weight"))) {
                rows.add(row);
            }
        }
        int size = Math.max(1, call.num("pageSize", 20));
        int from = Math.max(0, (call.num("pageNow", 1) - 1) * size);
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.addProperty("pages", Math.max(1, (rows.size() + size - 1) / size));
        data.add("rows", State.array(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        return Reply.ok(data);
    }

    /** HorsemanInfoBean.HorsemanInfoData of a rider. */
    static JsonObject info(State state, JsonObject rider) {
        JsonObject d = new JsonObject();
        d.addProperty("horsemanId", num(rider, "hId"));
        d.addProperty("horsemanName", str(rider, "name", ""));
        d.addProperty("horsemanPhone", str(rider, "phone", ""));
        for (String key : new String[]{"loginName", "address", "idCard", "idCardFrontUrl", "idCardReverseUrl", "deviceNumber"}) {
            if (rider.has(key)) {
                d.add(key, rider.get(key));
            }
        }
        for (String key : new String[]{"horsemanType", "networkStatus", "workStatus", "canDelivery", "status", "horsemanSource"}) {
            d.addProperty(key, num(rider, key));
        }
        JsonObject source = state.find("riderSources", "sourceId", num(rider, "horsemanSource"));
        d.addProperty("horsemanSourceName", str(source, "name", ""));
        JsonObject vehicle = state.find("vehicles", "id", num(rider, "vehicleId"));
        d.addProperty("vehicleName", str(vehicle, "vehicleName", ""));
        JsonArray stores = new JsonArray();
        for (int storeId : ints(rider, "storeIds")) {
            JsonObject store = state.find("stores", "storeId", storeId);
            if (store != null) {
                stores.add(storeView(store));
            }
        }
        d.add("horsemanStoreInfo", stores);
        JsonObject role = state.find("roles", "id", num(rider, "roleId"));
        if (role != null) {
            d.add("roleId", role.get("id"));
            d.add("roleName", role.get("name"));
        }
        d.add("natCard", cardView(rider, 0));
        d.add("vaccinationCard", cardView(rider, 1));
        d.add("healthCardCheckVO", healthCard(rider));
        return d;
    }

    static JsonObject storeView(JsonObject store) {
        JsonObject s = new JsonObject();
        for (String key : new String[]{"storeId", "storeName", "storeAddress", "status"}) {
            s.add(key, store.get(key));
        }
        return s;
    }

    /** AddUpdateHorseReqBean: horsemanId 0 adds a rider (with its NAT/vaccine cards), else edits the keys sent. */
    static Reply save(Call call) {
        int id = call.num("horsemanId", 0);
        JsonObject rider = id == 0 ? null : call.state.find("accounts", "hId", id);
        if (id != 0 && (rider == null || !manages(call.account, rider))) {
            return Reply.error(-1, "骑手不存在");
        }
        if (!call.has("storeIds") || call.body.getAsJsonArray("storeIds").size() == 0) {
            return Reply.error(-1, "所属门店不能为空");
        }
        for (int storeId : ints(call.body, "storeIds")) {
            if (!ints(call.account, "storeIds").contains(storeId)) {
                return Reply.error(-1, "不能把骑手编入您不管理的门店");
            }
        }
        JsonObject role = call.state.find("roles", "id", call.num("managerRoleId", 0));
        if (role == null || num(role, "horsemanType") != call.num("horsemanType", 0)) {
            return Reply.error(-1, "请选择权限角色");
        }
        if (call.num("vehicleId", 0) != 0 && vehicle(call, call.num("vehicleId", 0)) == null) {
            return Reply.error(-1, "配送工具不存在");
        }
        if (rider == null) {
            if (!allowed(call.account, "1017")) {
                return Reply.error(-1, "没有新增骑手的权限");
            }
            String phone = call.str("horsemanPhone");
            if (call.str("horsemanName") == null || call.str("horsemanName").trim().isEmpty()) {
                return Reply.error(-1, "请输入骑手姓名");
            }
            Reply bad = checkPhone(call.state, phone, null);
            if (bad != null) {
                return bad;
            }
            rider = new JsonObject();
            id = (int) call.state.nextId();
            rider.addProperty("hId", id);
            rider.addProperty("loginName", phone);
            rider.addProperty("password", "123456");
            rider.addProperty("name", call.str("horsemanName").trim());
            rider.addProperty("no", "R" + id);
            rider.addProperty("phone", phone);
            rider.addProperty("horsemanRole", 1);
            rider.add("tokenId", call.account.get("tokenId"));
            rider.addProperty("workStatus", 0);
            rider.addProperty("canDelivery", 0);
            rider.add("healthCardOn", call.account.get("healthCardOn"));
            rider.add("modules", new JsonArray());
            rider.add("permissionCode", new JsonArray());
            for (String key : CARD_KEYS) {
                Reply cardBad = call.has(key) ? putCard(call.state, rider, call.body.getAsJsonObject(key)) : null;
                if (cardBad != null) {
                    return cardBad;
                }
            }
            call.state.list("accounts").add(rider);
        } else if (call.num("status", 1) == 0 && num(rider, "status") != 0 && hasUnfinishedOrders(call.state, id)) {
            return Reply.code(-39, UNFINISHED);
        }
        for (String key : new String[]{"horsemanType", "status", "vehicleId", "horsemanSource", "storeIds", "idCard",
                "idCardFrontUrl", "idCardReverseUrl", "address", "stopUsedReason"}) {
            if (call.has(key)) {
                rider.add(key, call.body.get(key));
            }
        }
        rider.addProperty("roleId", num(role, "id"));
        return Reply.ok();
    }

    static Reply updatePhone(Call call) {
        return withRider(call, rider -> {
            String phone = call.str("horsemanPhone");
            Reply bad = checkPhone(call.state, phone, rider);
            if (bad != null) {
                return bad;
            }
            rider.addProperty("phone", phone);
            return Reply.ok();
        });
    }

    static Reply checkPhone(State state, String phone, JsonObject self) {
        if (phone == null || !phone.matches("[\\d-]{6,20}")) {
            return Reply.error(-1, "手机号格式错误");
        }
        for (JsonObject account : state.list("accounts")) {
            if (account != self && (phone.equals(str(account, "phone", "")) || phone.equals(str(account, "loginName", "")))) {
                return Reply.error(-1, "该手机号已被使用");
            }
        }
        return null;
    }

    static Reply delete(Call call, JsonObject rider) {
        if (rider == call.account) {
            return Reply.error(-1, "不能删除自己");
        }
        if (hasUnfinishedOrders(call.state, num(rider, "hId"))) {
            return Reply.code(-39, UNFINISHED);
        }
        call.state.list("accounts").remove(rider);
        return Reply.ok();
    }

    static boolean hasUnfinishedOrders(State state, int riderId) {
        for (JsonObject order : state.findAll("orders", "horsemanId", riderId)) {
            int status = num(order, "orderStatus");
            if (status != 100 && status != -100) {
                return true;
            }
        }
        return false;
    }

    /** PermissionRoleListReq {horsemanType} -> {rows: [{id, name}]}. */
    static Reply roles(Call call) {
        JsonArray rows = new JsonArray();
        for (JsonObject role : call.state.findAll("roles", "horsemanType", call.num("horsemanType", 0))) {
            JsonObject row = new JsonObject();
            row.add("id", role.get("id"));
            row.add("name", role.get("name"));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.add("rows", rows);
        return Reply.ok(data);
    }

    /** RolePermissionReq {roleId} -> [{id, pid, name}] of the menus the role opens. */
    static Reply roleMenus(Call call) {
        JsonObject role = call.state.find("roles", "id", call.num("roleId", 0));
        if (role == null) {
            return Reply.error(-1, "角色不存在");
        }
        JsonArray menus = new JsonArray();
        for (int menuId : ints(role, "menus")) {
            menus.add(call.state.find("menus", "id", menuId));
        }
        return Reply.ok(menus);
    }

    // ---------------------------------------------------------------- health card

    /** HorsemanHealthCardData of a rider (the account's healthCard, AccountApi's check code); none: checkCode -6012. */
    static JsonObject healthCard(JsonObject rider) {
        JsonObject d = rider.has("healthCard") ? rider.getAsJsonObject("healthCard").deepCopy() : new JsonObject();
        String code = AccountApi.healthCode(rider);
        if (!code.isEmpty()) {
            d.addProperty("checkCode", code);
        }
        return d;
    }

    /** The list's health status (HealthType): 2 pending, 3 none, 4 rejected, 5 expired, 6 expiring, 7 passed. */
    static int queryType(JsonObject card) {
        switch (str(card, "checkCode", "")) {
            case "-6014": return 2;
            case "-6012": return 3;
            case "-6013": return 4;
            case "-6010": return 5;
            case "-6011": return 6;
            default: return 7;
        }
    }

    /** UploadCertificateReq {expiredTime, horsemanId, cardImageURL, healthCardNumber} -> the card waits for review. */
    static Reply saveHealthCard(Call call) {
        return withRider(call, rider -> {
            if (call.str("cardImageURL") == null || call.str("cardImageURL").isEmpty()) {
                return Reply.error(-1, "请上传健康证照片");
            }
            if (call.str("healthCardNumber") == null || call.str("healthCardNumber").trim().isEmpty()) {
                return Reply.error(-1, "请填写健康证编号");
            }
            if (time(call.str("expiredTime")) == null) {
                return Reply.error(-1, "请选择到期时间");
            }
            JsonObject card = new JsonObject();
            card.addProperty("examineStatus", 2);
            for (String key : new String[]{"cardImageURL", "expiredTime", "healthCardNumber"}) {
                card.addProperty(key, call.str(key).trim());
            }
            card.addProperty("rejectReason", "");
            rider.add("healthCard", card);
            return Reply.ok();
        });
    }

    /** {horsemanId, examineStatus 1 pass / 0 reject}: only a pending card, only with permission 1020. */
    static Reply examineHealthCard(Call call) {
        return withRider(call, rider -> {
            JsonObject card = rider.has("healthCard") ? rider.getAsJsonObject("healthCard") : null;
            int result = call.num("examineStatus", -1);
            if (!allowed(call.account, "1020")) {
                return Reply.error(-1, "没有审核健康证的权限");
            }
            if (card == null || num(card, "examineStatus") != 2 || result != 0 && result != 1) {
                return Reply.error(-1, "该健康证不是待审核状态");
            }
            card.addProperty("examineStatus", result);
            card.addProperty("rejectReason", result == 0 ? "照片不清晰，请重新上传" : "");
            return Reply.ok();
        });
    }

    // ---------------------------------------------------------------- NAT and vaccine

    static final String[] CARD_KEYS = {"natCard", "vaccinationCard"};

    /** NATOrVaccineInfoBean of the rider's card of the type (0 NAT, 1 vaccine) as of now; none: weight 0. */
    static JsonObject cardView(JsonObject rider, int type) {
        JsonObject card = AccountApi.card(rider, CARD_KEYS[type]);
        if (card == null) {
            card = new JsonObject();
            card.addProperty("weight", 0);
        }
        return card;
    }

    /** UploadNATVaccineReq: a new card (replacing the type's old one) or an edit of card id; it waits for review. */
    static Reply saveCard(Call call) {
        return withRider(call, rider -> {
            Reply bad = putCard(call.state, rider, call.body);
            return bad == null ? Reply.ok() : bad;
        });
    }

    /** Keeps the card on the rider: dates "yyyy-MM-dd HH:mm:ss" as ms, the OSS key as the picture's full URL. */
    static Reply putCard(State state, JsonObject rider, JsonObject req) {
        int type = num(req, "cardType");
        Long created = time(str(req, "createTime", null));
        Long expires = time(str(req, "expiredTime", null));
        if (type != 0 && type != 1 || created == null) {
            return Reply.error(-1, "请选择检测日期");
        }
        if (type == 0 && (expires == null || expires < created)) {
            return Reply.error(-1, "核酸过期时间不能小于检测时间");
        }
        if (str(req, "provinceCode", "").isEmpty()) {
            return Reply.error(-1, "请选择城市");
        }
        JsonObject old = rider.has(CARD_KEYS[type]) ? rider.getAsJsonObject(CARD_KEYS[type]) : null;
        if (req.has("id") && (old == null || num(old, "id") != num(req, "id"))) {
            return Reply.error(-1, "记录不存在");
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", old != null ? num(old, "id") : (int) state.nextId());
        card.addProperty("weight", 1);
        card.addProperty("createTime", created);
        if (type == 0) {
            // valid through the expiry day
            card.addProperty("expiredTime", expires + AccountApi.DAY - 1000);
        }
        String key = str(req, "cardUrl", "");
        card.addProperty("cardUrl", key.isEmpty() ? "" : "http://oss-prod.example/" + FilesApi.OSS_BUCKET + "/"
                + FilesApi.OSS_PREFIX + (type == 0 ? "nat/" : "vaccine/") + key);
        for (String field : new String[]{"provinceCode", "cityCode", "provinceName", "cityName", "vaccinated", "lastVaccinationTimes"}) {
            if (req.has(field) && !req.get(field).isJsonNull()) {
                card.add(field, req.get(field));
            }
        }
        rider.add(CARD_KEYS[type], card);
        return null;
    }

    /** CheckNATVaccineReq {cardType, id, horsemanId, examineStatus 2 pass / 3 reject}: a pending card, permission 1033. */
    static Reply examineCard(Call call) {
        return withRider(call, rider -> {
            String key = CARD_KEYS[call.num("cardType", 0) == 1 ? 1 : 0];
            JsonObject card = rider.has(key) ? rider.getAsJsonObject(key) : null;
            int result = call.num("examineStatus", 0);
            if (!allowed(call.account, "1033")) {
                return Reply.error(-1, "没有审核核酸及疫苗的权限");
            }
            if (card == null || num(card, "id") != call.num("id", 0) || num(card, "weight") != 1 || result != 2 && result != 3) {
                return Reply.error(-1, "该记录不是待审核状态");
            }
            card.addProperty("weight", result);
            if (result == 3) {
                card.addProperty("rejectReason", "信息与照片不符");
            }
            return Reply.ok();
        });
    }

    // ---------------------------------------------------------------- vehicles and the on-duty checks

    static JsonObject vehicle(Call call, int id) {
        JsonObject vehicle = call.state.find("vehicles", "id", id);
        return vehicle != null && num(vehicle, "tokenId") == num(call.account, "tokenId") ? vehicle : null;
    }

    static JsonObject vehicleView(JsonObject vehicle) {
        JsonObject v = new JsonObject();
        v.add("id", vehicle.get("id"));
        v.add("vehicleName", vehicle.get("vehicleName"));
        return v;
    }

    /** {} -> [{vehicle: {id, vehicleName}}] of the account's brand. */
    static Reply vehicles(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject vehicle : call.state.findAll("vehicles", "tokenId", num(call.account, "tokenId"))) {
            JsonObject item = new JsonObject();
            item.add("vehicle", vehicleView(vehicle));
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** {vehicleName} adds, {id, vehicleName} renames (permission 1008); names are unique within the brand. */
    static Reply saveVehicle(Call call) {
        String name = call.str("vehicleName") == null ? "" : call.str("vehicleName").trim();
        int id = call.num("id", 0);
        if (name.isEmpty() || name.length() > 20) {
            return Reply.error(-1, "请输入配送工具名称");
        }
        JsonObject vehicle = id == 0 ? new JsonObject() : vehicle(call, id);
        if (vehicle == null) {
            return Reply.error(-1, "配送工具不存在");
        }
        if (id != 0 && !allowed(call.account, "1008")) {
            return Reply.error(-1, "没有编辑配送工具的权限");
        }
        for (JsonObject other : call.state.findAll("vehicles", "tokenId", num(call.account, "tokenId"))) {
            if (other != vehicle && name.equals(str(other, "vehicleName", ""))) {
                return Reply.error(-1, "配送工具名称已存在");
            }
        }
        if (id == 0) {
            vehicle.addProperty("id", (int) call.state.nextId());
            vehicle.add("tokenId", call.account.get("tokenId"));
            call.state.list("vehicles").add(vehicle);
        }
        vehicle.addProperty("vehicleName", name);
        return Reply.ok();
    }

    /** {vehicleId, horsemanIds}: the riders now deliver with this vehicle. */
    static Reply bindVehicle(Call call) {
        JsonObject vehicle = vehicle(call, call.num("vehicleId", 0));
        if (vehicle == null || !call.has("horsemanIds") || call.body.getAsJsonArray("horsemanIds").size() == 0) {
            return Reply.error(-1, vehicle == null ? "配送工具不存在" : "请选择骑手");
        }
        List<JsonObject> riders = new ArrayList<>();
        for (int id : ints(call.body, "horsemanIds")) {
            JsonObject rider = call.state.find("accounts", "hId", id);
            if (rider == null || !manages(call.account, rider)) {
                return Reply.error(-1, "骑手不存在");
            }
            riders.add(rider);
        }
        for (JsonObject rider : riders) {
            rider.add("vehicleId", vehicle.get("id"));
        }
        return Reply.ok();
    }

    /** {status, temperature, natDate, antigenCheckDate}: kept when the temperature is normal and the dates are given. */
    static Reply temperatureConfirm(Call call) {
        double temperature = call.dbl("temperature", 0);
        if (call.num("status", 0) != 1 || temperature < 36.0 || temperature > 37.2) {
            return Reply.error(-1, "体温异常，不能开工");
        }
        if (num(call.account, "antigenDateConfig") > 0 && (call.str("natDate") == null || call.str("antigenCheckDate") == null)) {
            return Reply.error(-1, "请选择检测日期");
        }
        JsonObject record = call.body.deepCopy();
        record.remove("accessToken");
        record.addProperty("horsemanId", call.hId());
        record.addProperty("time", System.currentTimeMillis());
        call.state.list("temperatureConfirms").add(record);
        return Reply.ok();
    }

    // ---------------------------------------------------------------- helpers

    /** "yyyy-MM-dd HH:mm:ss" as epoch ms, or null. */
    static Long time(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsInt());
            }
        }
        return list;
    }

    static List<Integer> intersect(List<Integer> a, List<Integer> b) {
        List<Integer> both = new ArrayList<>(a);
        both.retainAll(b);
        return both;
    }

    static int num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static String str(JsonObject o, String key, String otherwise) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : otherwise;
    }
}
