/* Part of the stub server (stubs/server): an answer in the app's shape {status, statusCode, msg, data}. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Reply {
    private final int status;
    private final int statusCode;
    private final String msg;
    private final JsonElement data;

    private Reply(int status, int statusCode, String msg, JsonElement data) {
        this.status = status;
        this.statusCode = statusCode;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(1, 1, "成功", data instanceof JsonElement ? (JsonElement) data : StubServer.GSON.toJsonTree(data));
    }

    public static Reply ok() {
        return new Reply(1, 1, "成功", null);
    }

    /** A refusal; status -1 unless the app reads another (-2: token invalid). */
    public static Reply error(int status, String msg) {
        return new Reply(status, status, msg, null);
    }

    /** A refusal the app tells apart by statusCode (e.g. -77, -42, -6010). */
    public static Reply code(int statusCode, String msg) {
        return new Reply(-1, statusCode, msg, null);
    }

    String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("statusCode", statusCode);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o.toString();
    }
}
