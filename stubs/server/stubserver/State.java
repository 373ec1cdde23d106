/*
 * Part of the stub server (stubs/server): everything it knows, in memory. Seeded from the JSON files in
 * stubs/server/seed (each file's top-level lists are joined by name), changed by the calls it answers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class State {
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private long nextId = 90000;

    static State load() throws IOException {
        State state = new State();
        File[] files = new File(System.getProperty("stub.seed", "stubs/server/seed")).listFiles((d, n) -> n.endsWith(".json"));
        Arrays.sort(files);
        for (File file : files) {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    state.list(entry.getKey()).add(item.getAsJsonObject());
                }
            }
        }
        return state;
    }

    /** The named list (accounts, stores, orders ...), made empty on first use. */
    public List<JsonObject> list(String name) {
        return lists.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first item of the list whose key has the value, or null. */
    public JsonObject find(String name, String key, Object value) {
        for (JsonObject item : list(name)) {
            if (item.has(key) && item.get(key).getAsString().equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    public List<JsonObject> findAll(String name, String key, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : list(name)) {
            if (item.has(key) && item.get(key).getAsString().equals(String.valueOf(value))) {
                found.add(item);
            }
        }
        return found;
    }

    public long nextId() {
        return ++nextId;
    }

    /** A new token for the account; the account's earlier tokens stop working (logged in elsewhere). */
    public String openSession(JsonObject account) {
        sessions.values().removeIf(a -> a == account);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    public void closeSession(String token) {
        sessions.remove(token);
    }

    public JsonObject accountByToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    public static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}
