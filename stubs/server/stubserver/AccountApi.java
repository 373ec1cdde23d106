/* Part of the stub server (stubs/server): log in and out, the checks at start, work status, the personal centre. */
package stubserver;

import com.bravovio.mcd.net.util.HttpURL;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * What an account (seed list accounts) keeps for these calls: password (passwordMd5 once changed), status (1 enabled),
 * workStatus (1 on duty), canDelivery (1 resting), storeIds (the stores it may clock in at) and, once on duty,
 * punchStoreIds, poolingId, punchType (1 = in a pool). Optional: poolingSwitch (0 stores, 1 pools, 2 both; pools are
 * the seed list poolings), workTime "HH:mm-HH:mm" (clocking in outside it needs isForceToWork), toWordInExam 1 with
 * examPassed (the exam before work), natCheck 1 (the NAT report is checked before work), agreementRead false
 * (the agreement waits to be read), checkTemperatureSwitch, antigenDateConfig.
 * Documents: healthCard {examineStatus 0 rejected / 1 passed / 2 pending, cardImageURL, expiredTime
 * "yyyy-MM-dd HH:mm:ss", healthCardNumber, rejectReason}; natCard and vaccinationCard as NATOrVaccineInfoBean
 * (weight 0-3 stored, 10 expiring / 20 expired worked out from expiredTime in ms).
 * App versions: the seed list appVersions {versionCode, version, mandatory, file, apkSize} (FilesApi serves the files).
 */
final class AccountApi {

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final long DAY = 24 * 3600 * 1000L;
    /** Health card codes that keep a rider from going on duty (-6011, expiring soon, does not). */
    static final List<String> BLOCKING = Arrays.asList("-6010", "-6012", "-6013", "-6014");

    static void register(StubServer server) {
        server.openApi(HttpURL.LOGIN, AccountApi::login);
        server.openApi(HttpURL.VALIDATE_VERSION, AccountApi::validateVersion);
        server.api(HttpURL.LOGOUT, call -> {
            call.state.closeSession(call.str("accessToken"));
            return Reply.ok();
        });
        server.api(HttpURL.HORSEMAN_CONFIG_INFO, AccountApi::config);
        server.api(HttpURL.READ, call -> {
            call.account.addProperty("agreementRead", true);
            return Reply.ok();
        });
        server.api(HttpURL.checkBeforeGoWork, AccountApi::checkBeforeGoWork);
        server.api(HttpURL.GET_LIST_CAN_PUNCH, AccountApi::listCanPunch);
        server.api(HttpURL.UPDATE_WORK_STATUS, AccountApi::updateWorkStatus);
        server.api(HttpURL.GET_AREA_LIST, AccountApi::areaList);
        server.api(HttpURL.checkTemperatureSwitch, call -> {
            JsonObject data = new JsonObject();
            data.addProperty("isOpenWindow", num(call.account, "checkTemperatureSwitch"));
            data.addProperty("antigenDateConfig", num(call.account, "antigenDateConfig"));
            return Reply.ok(data);
        });
        server.api(HttpURL.CHANGE_PASSWORD, AccountApi::changePassword);
        server.api(HttpURL.UPDATE_RIDER_NAME, AccountApi::updateName);
        server.api(HttpURL.GET_NAT_VACCINE_INFO, AccountApi::natVaccineCards);
        server.api(HttpURL.GET_HEALTH_CERTIFICATE, AccountApi::healthCertificate);
    }

    /** UserLoginReqBean {name, pass = md5(password)} -> LoginBean.data: the account's fields and a new token. */
    static Reply login(Call call) {
        String name = call.str("name");
        JsonObject account = name == null ? null : call.state.find("accounts", "loginName", name);
        if (account == null || !passwordMd5(account).equals(call.str("pass"))) {
            return Reply.error(-1, "用户名或密码错误");
        }
        if (num(account, "status") != 1) {
            return Reply.error(-1, "账号已停用，请联系管理员");
        }
        JsonObject data = account.deepCopy();
        data.remove("loginName");
        data.remove("password");
        data.remove("passwordMd5");
        data.addProperty("healthCardErrorCode", healthCardErrorCode(account));
        data.addProperty("token", call.state.openSession(account));
        data.addProperty("tokenCode", "TC" + account.get("hId").getAsInt());
        return Reply.ok(data);
    }

    /** UpdateReqBean {curAppVersionId} -> UpdateVersionBean.data: the newest version if newer than the caller's. */
    static Reply validateVersion(Call call) {
        int current = call.num("curAppVersionId", 0);
        JsonObject newest = null;
        boolean mandatory = false;
        for (JsonObject version : call.state.list("appVersions")) {
            if (num(version, "versionCode") > current) {
                mandatory |= version.get("mandatory").getAsBoolean();
                if (newest == null || num(version, "versionCode") > num(newest, "versionCode")) {
                    newest = version;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("haveUpdateVersion", newest != null);
        data.addProperty("needMandatoryUpdate", mandatory);
        if (newest != null) {
            data.add("version", newest.get("version"));
            data.addProperty("downUrl", "https://img-prod.example/download/" + newest.get("file").getAsString());
        }
        return Reply.ok(data);
    }

    /** ConfigBean.data: the account's settings as they are now (ExitAppUtils.getConfigInfo). */
    static Reply config(Call call) {
        JsonObject a = call.account;
        JsonObject data = new JsonObject();
        for (String key : new String[]{"openTakeMeal", "healthCardOn", "idCardOn", "toWordInExam", "onHorsemanDeliveryStore",
                "openStopCar", "allowHorsemanApplyMaterial", "rejectNote", "showDeliveryReceiveTokenIds", "canDelivery",
                "horsemanSource", "idCardFrontUrl", "idCardReverseUrl", "hasRole", "goStoreTime", "goStoreWarningTime",
                "closeOrderAssist", "showStandbyRiderSwitch", "checkVehicleSwitch", "checkTemperatureSwitch",
                "noTouchDeliveryRemarkWordLimitV2", "mapKey", "mapType", "horsemanOpenGpsLocationFlag", "addrConvertSwitch"}) {
            if (a.has(key)) {
                data.add(key, a.get(key));
            }
        }
        data.add("horsemanName", a.get("name"));
        data.add("horsemanNumber", a.get("no"));
        data.add("horsemanType", a.get("horsemanRole"));
        JsonArray menuIds = new JsonArray();
        a.getAsJsonArray("modules").forEach(m -> menuIds.add(m.getAsJsonObject().get("id")));
        data.add("menuIds", menuIds);
        data.add("permissionCodes", a.get("permissionCode"));
        data.addProperty("healthCardErrorCode", healthCardErrorCode(a));
        data.add("horsemanStatus", a.get("status"));
        data.addProperty("needReadAgreement", a.has("agreementRead") && !a.get("agreementRead").getAsBoolean() ? 1 : 0);
        return Reply.ok(data);
    }

    /** BeforeWorkCheckBean: tipType 1 no NAT report, 2 rejected, 3 expired, 0 expiring in expireDay days; none = fine. */
    static Reply checkBeforeGoWork(Call call) {
        JsonObject data = new JsonObject();
        if (num(call.account, "natCheck") == 1) {
            JsonObject nat = card(call.account, "natCard");
            int weight = nat == null ? 0 : num(nat, "weight");
            if (weight == 0 || weight == 3 || weight == 20) {
                data.addProperty("tipType", weight == 0 ? 1 : weight == 3 ? 2 : 3);
            } else if (weight == 10) {
                data.addProperty("tipType", 0);
                data.addProperty("expireDay", (int) Math.ceil((nat.get("expiredTime").getAsLong() - System.currentTimeMillis()) / (double) DAY));
            }
        }
        return Reply.ok(data);
    }

    /** UpdateStatusResp: the stores the rider may clock in at and, by poolingSwitch, the pools holding them. */
    static Reply listCanPunch(Call call) {
        List<Integer> mine = storeIds(call.account);
        JsonArray stores = new JsonArray();
        for (int storeId : mine) {
            JsonObject store = call.state.find("stores", "storeId", storeId);
            JsonObject row = new JsonObject();
            row.addProperty("storeId", storeId);
            row.addProperty("id", storeId);
            row.add("storeName", store.get("storeName"));
            row.add("name", store.get("storeName"));
            row.addProperty("bluetoothPermission", num(store, "bluetoothPermission"));
            stores.add(row);
        }
        JsonArray pools = new JsonArray();
        for (JsonObject pool : call.state.list("poolings")) {
            if (!pool(call, num(pool, "poolingId")).isEmpty()) {
                JsonObject row = pool.deepCopy();
                row.remove("storeIds");
                row.add("id", pool.get("poolingId"));
                pools.add(row);
            }
        }
        int mode = num(call.account, "poolingSwitch");
        JsonObject data = new JsonObject();
        data.addProperty("poolingSwitch", mode);
        if (mode != 1) {
            data.add("storeList", stores);
        }
        if (mode != 0) {
            data.add("poolingList", pools);
        }
        return Reply.ok(data);
    }

    /**
     * UpdateStatus {workStatus, canDelivery, storeIds, poolingId, checkOrder, isForceToWork}. Off duty (0): refused
     * with -42 while checkOrder is set and the rider has unfinished orders. On duty (1) while on duty already: only
     * canDelivery changes (a break). Clocking in (1): the stores (1 to 5 of the rider's) or a pool of theirs, an open
     * store (-33), the health card (-6010..-6014), the exam (-1001), the work time (-77 unless isForceToWork).
     */
    static Reply updateWorkStatus(Call call) {
        JsonObject a = call.account;
        int workStatus = call.num("workStatus", -1);
        int canDelivery = call.num("canDelivery", 0);
        if (workStatus == 0) {
            if (call.has("checkOrder") && call.body.get("checkOrder").getAsBoolean() && unfinishedOrders(call) > 0) {
                return Reply.code(-42, "您还有未完成的订单");
            }
            a.addProperty("workStatus", 0);
            a.addProperty("canDelivery", 0);
            a.addProperty("punchType", 0);
            a.remove("punchStoreIds");
            a.remove("poolingId");
            return Reply.ok();
        }
        if (workStatus != 1 || canDelivery < 0 || canDelivery > 1) {
            return Reply.error(-1, "参数错误");
        }
        int poolingId = call.num("poolingId", 0);
        List<Integer> stores = new ArrayList<>();
        if (call.has("storeIds")) {
            call.body.getAsJsonArray("storeIds").forEach(id -> stores.add(id.getAsInt()));
        }
        if (num(a, "workStatus") == 1 && stores.isEmpty() && poolingId == 0) {
            a.addProperty("canDelivery", canDelivery);
            return Reply.ok();
        }
        if (poolingId != 0) {
            stores.clear();
            stores.addAll(pool(call, poolingId));
        }
        if (stores.isEmpty() || stores.size() > 5 || !storeIds(a).containsAll(stores)) {
            return Reply.error(-1, "请选择可打卡的门店");
        }
        for (int storeId : stores) {
            JsonObject store = call.state.find("stores", "storeId", storeId);
            if (num(store, "status") != 1) {
                return Reply.code(-33, store.get("storeName").getAsString() + "已停业，暂不能打卡");
            }
        }
        String health = healthCardErrorCode(a);
        if (BLOCKING.contains(health)) {
            return Reply.code(Integer.parseInt(health), "健康证异常，不能上班");
        }
        if (num(a, "toWordInExam") == 1 && !(a.has("examPassed") && a.get("examPassed").getAsBoolean())) {
            return Reply.code(-1001, "请先通过考试再上班");
        }
        if (a.has("workTime") && !inWorkTime(a.get("workTime").getAsString()) && call.num("isForceToWork", 0) != 1) {
            return Reply.code(-77, "未到工作时间");
        }
        JsonArray punched = new JsonArray();
        stores.forEach(punched::add);
        a.addProperty("workStatus", 1);
        a.addProperty("canDelivery", canDelivery);
        a.add("punchStoreIds", punched);
        a.addProperty("poolingId", poolingId);
        a.addProperty("punchType", poolingId != 0 ? 1 : 0);
        return Reply.ok();
    }

    /** AreaListBean.data: the areas of the account's stores. */
    static Reply areaList(Call call) {
        JsonArray areas = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (int storeId : storeIds(call.account)) {
            JsonObject store = call.state.find("stores", "storeId", storeId);
            if (!seen.contains(num(store, "areaId"))) {
                seen.add(num(store, "areaId"));
                JsonObject area = new JsonObject();
                area.add("areaId", store.get("areaId"));
                area.add("areaName", store.get("areaName"));
                areas.add(area);
            }
        }
        return Reply.ok(areas);
    }

    /** UpdatePwd {oldPassword, editPassword (md5), old/editSecretPassword (AES of the plain text by timestamp), timestamp}. */
    static Reply changePassword(Call call) {
        String oldMd5 = call.str("oldPassword");
        String newMd5 = call.str("editPassword");
        if (!passwordMd5(call.account).equals(oldMd5)) {
            return Reply.error(-1, "原密码错误");
        }
        String key = md5(("dms_" + call.str("timestamp")).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        if (newMd5 == null || !newMd5.matches("[0-9a-f]{32}") || !oldMd5.equals(md5(decrypt(call.str("oldSecretPassword"), key)))
                || !newMd5.equals(md5(decrypt(call.str("editSecretPassword"), key)))) {
            return Reply.error(-1, "参数错误");
        }
        call.account.remove("password");
        call.account.addProperty("passwordMd5", newMd5);
        return Reply.ok();
    }

    /** UpdateHorsemanNameReq {horsemanId (own), horsemanName}. */
    static Reply updateName(Call call) {
        String name = call.has("horsemanName") ? call.str("horsemanName").trim() : "";
        if (call.num("horsemanId", 0) != call.hId()) {
            return Reply.error(-1, "只能修改本人姓名");
        }
        if (name.isEmpty() || name.length() > 20) {
            return Reply.error(-1, "姓名不能为空且不超过20个字");
        }
        call.account.addProperty("name", name);
        return Reply.ok();
    }

    /** GetNATOrVaccineInfoReq {horsemanId} -> NATVaccineCards {natCard, vaccinationCard}. */
    static Reply natVaccineCards(Call call) {
        JsonObject rider = call.state.find("accounts", "hId", call.num("horsemanId", call.hId()));
        if (rider == null) {
            return Reply.error(-1, "骑手不存在");
        }
        JsonObject data = new JsonObject();
        data.add("natCard", card(rider, "natCard"));
        data.add("vaccinationCard", card(rider, "vaccinationCard"));
        return Reply.ok(data);
    }

    /** HorsemanHealthCardParam {horsemanId} -> HorsemanHealthCardData: the card and its check code. */
    static Reply healthCertificate(Call call) {
        JsonObject rider = call.state.find("accounts", "hId", call.num("horsemanId", call.hId()));
        if (rider == null) {
            return Reply.error(-1, "骑手不存在");
        }
        JsonObject data = rider.has("healthCard") ? rider.getAsJsonObject("healthCard").deepCopy() : new JsonObject();
        String code = healthCode(rider);
        if (!code.isEmpty()) {
            data.addProperty("checkCode", code);
        }
        return Reply.ok(data);
    }

    /** The account's health card code where its company checks health cards (healthCardOn 1), else "". */
    static String healthCardErrorCode(JsonObject account) {
        return num(account, "healthCardOn") == 1 ? healthCode(account) : "";
    }

    /** "" when the health card is fine, else -6010 expired, -6011 expiring in 30 days, -6012 none, -6013 rejected, -6014 pending. */
    static String healthCode(JsonObject account) {
        if (!account.has("healthCard")) {
            return "-6012";
        }
        JsonObject card = account.getAsJsonObject("healthCard");
        int examine = num(card, "examineStatus");
        if (examine != 1) {
            return examine == 2 ? "-6014" : "-6013";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone(ZONE));
        try {
            long left = format.parse(card.get("expiredTime").getAsString()).getTime() - System.currentTimeMillis();
            return left < 0 ? "-6010" : left < 30 * DAY ? "-6011" : "";
        } catch (ParseException e) {
            return "-6010";
        }
    }

    /** A NAT or vaccine card with its weight as of now (a passed card turns 10 within 3 days of expiry, 20 after), or null. */
    static JsonObject card(JsonObject account, String key) {
        if (!account.has(key) || account.get(key).isJsonNull()) {
            return null;
        }
        JsonObject card = account.getAsJsonObject(key).deepCopy();
        if (num(card, "weight") == 2 && card.has("expiredTime")) {
            long left = card.get("expiredTime").getAsLong() - System.currentTimeMillis();
            card.addProperty("weight", left < 0 ? 20 : left < 3 * DAY ? 10 : 2);
        }
        return card;
    }

    static String passwordMd5(JsonObject account) {
        return account.has("passwordMd5") ? account.get("passwordMd5").getAsString()
                : md5(account.get("password").getAsString().getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/CBC/PKCS5Padding with key = iv (AesCBCUtil.getPasswordEncryptKey); "" when it does not decrypt. */
    private static byte[] decrypt(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return cipher.doFinal(Base64.getDecoder().decode(base64));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** The rider's orders that are neither complete (100) nor cancelled (-100). */
    private static int unfinishedOrders(Call call) {
        int count = 0;
        for (JsonObject order : call.state.findAll("orders", "horsemanId", call.hId())) {
            int status = num(order, "orderStatus");
            count += status == 100 || status == -100 ? 0 : 1;
        }
        return count;
    }

    /** The rider's stores in the pool (empty when there is no such pool or it holds none of them). */
    private static List<Integer> pool(Call call, int poolingId) {
        List<Integer> stores = new ArrayList<>();
        JsonObject pool = call.state.find("poolings", "poolingId", poolingId);
        if (pool != null) {
            pool.getAsJsonArray("storeIds").forEach(id -> stores.add(id.getAsInt()));
            stores.retainAll(storeIds(call.account));
        }
        return stores;
    }

    private static boolean inWorkTime(String workTime) {
        String[] range = workTime.split("-");
        LocalTime now = LocalTime.now(ZONE);
        LocalTime start = LocalTime.parse(range[0]);
        LocalTime end = LocalTime.parse(range[1]);
        return start.isBefore(end) ? !now.isBefore(start) && now.isBefore(end) : !now.isBefore(start) || now.isBefore(end);
    }

    static List<Integer> storeIds(JsonObject account) {
        List<Integer> ids = new ArrayList<>();
        if (account.has("storeIds")) {
            account.getAsJsonArray("storeIds").forEach(id -> ids.add(id.getAsInt()));
        }
        return ids;
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
