/* Part of the stub server (stubs/server): one API call as a handler sees it. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Call {
    public final String path;
    public final JsonObject body;
    /** The account the accessToken belongs to; null on open endpoints before login. */
    public final JsonObject account;
    public final State state;

    Call(String path, JsonObject body, JsonObject account, State state) {
        this.path = path;
        this.body = body;
        this.account = account;
        this.state = state;
    }

    public boolean has(String key) {
        return body.has(key) && !body.get(key).isJsonNull();
    }

    public String str(String key) {
        return has(key) ? body.get(key).getAsString() : null;
    }

    public int num(String key, int otherwise) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
            return otherwise;
        }
        return e.getAsInt();
    }

    public double dbl(String key, double otherwise) {
        return has(key) ? body.get(key).getAsDouble() : otherwise;
    }

    /** The caller's rider id (hId). */
    public int hId() {
        return account.get("hId").getAsInt();
    }
}
