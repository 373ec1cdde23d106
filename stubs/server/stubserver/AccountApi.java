/* Part of the stub server (stubs/server): log in and out, the account's settings, its work status. */
package stubserver;

import com.bravovio.mcd.net.util.HttpURL;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class AccountApi {

    static void register(StubServer server) {
        server.openApi(HttpURL.LOGIN, AccountApi::login);
    }

    /** UserLoginReqBean {name, pass = md5(password)} -> LoginBean.data: the account's fields and a new token. */
    static Reply login(Call call) {
        String name = call.str("name");
        JsonObject account = name == null ? null : call.state.find("accounts", "loginName", name);
        if (account == null || !md5(account.get("password").getAsString()).equals(call.str("pass"))) {
            return Reply.error(-1, "用户名或密码错误");
        }
        JsonObject data = account.deepCopy();
        data.remove("loginName");
        data.remove("password");
        data.addProperty("token", call.state.openSession(account));
        data.addProperty("tokenCode", "TC" + account.get("hId").getAsInt());
        return Reply.ok(data);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
