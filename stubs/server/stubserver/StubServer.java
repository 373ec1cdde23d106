/*
 * Stand-in for the app's backend (not available): a small HTTP(S) server that answers the HttpURL
 * endpoints the app's jobs post to, from the state it keeps in memory (State, seeded from
 * stubs/server/seed/*.json). The hosts of ServiceManager.Prod point at this machine through
 * stubs/hosts (-Djdk.net.hosts.file); the https image host uses the key store the build makes
 * (-Dstub.keystore). Tests and the start example start it in-process and stop it after.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Answers one API call: the parsed body, the caller's account (null before login) and the state. */
    public interface Api {
        Reply handle(Call call);
    }

    private static final String KEY_PASSWORD = "stubpass";

    public final State state;
    /** The push server of the app's IM client (port 8040), started and stopped with this one. */
    public final PushServer pushServer;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Api> openApis = new HashMap<>();
    private final Map<String, HttpHandler> rawHandlers = new HashMap<>();
    private final Map<String, HttpHandler> hostHandlers = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;

    public StubServer() throws IOException {
        state = State.load();
        pushServer = new PushServer(state);
        AccountApi.register(this);
        ServiceApi.register(this);
        OrderApi.register(this);
        AssignApi.register(this);
        RiderApi.register(this);
        RosterApi.register(this);
        StoreApi.register(this);
        MessageApi.register(this);
        FilesApi.register(this);
    }

    /** An endpoint that needs a valid accessToken (else status -2). */
    public void api(String path, Api api) {
        apis.put(normalize(path), api);
    }

    /** An endpoint answered without a login (login, version check). */
    public void openApi(String path, Api api) {
        openApis.put(normalize(path), api);
    }

    /** A non-JSON handler (uploads, downloads, web pages), by path prefix. */
    public void raw(String pathPrefix, HttpHandler handler) {
        rawHandlers.put(normalize(pathPrefix), handler);
    }

    /** A non-JSON handler for every path of one host (study pages, OSS ...), told apart by the Host header. */
    public void host(String host, HttpHandler handler) {
        hostHandlers.put(host, handler);
    }

    public StubServer start() throws Exception {
        HttpHandler dispatcher = this::dispatch;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", dispatcher);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        https.createContext("/", dispatcher);
        https.start();
        pushServer.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        pushServer.stop();
    }

    /** Pushes to the rider's IM client (PushBean type and content), e.g. when an order is assigned to them. */
    public long push(int hId, int type, String content) {
        return pushServer.push(hId, type, content);
    }

    private static SSLContext tlsContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
            keyStore.load(in, KEY_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** The app's URLs hold double slashes in places: "//setting-service/..." is "/setting-service/...". */
    static String normalize(String path) {
        int schemeEnd = path.indexOf("://");
        if (schemeEnd >= 0) {
            int pathStart = path.indexOf('/', schemeEnd + 3);
            path = pathStart < 0 ? "/" : path.substring(pathStart);
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.replaceAll("/{2,}", "/");
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        // the whole request target: a path starting "//" would otherwise be read as a host
        String path = normalize(exchange.getRequestURI().toString());
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            HttpHandler byHost = host == null ? null : hostHandlers.get(host.replaceFirst(":\\d+$", ""));
            if (byHost != null) {
                byHost.handle(exchange);
                return;
            }
            for (Map.Entry<String, HttpHandler> raw : rawHandlers.entrySet()) {
                if (path.startsWith(raw.getKey())) {
                    raw.getValue().handle(exchange);
                    return;
                }
            }
            Api open = openApis.get(path);
            Api api = open != null ? open : apis.get(path);
            if (api == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body = parse(readAll(exchange.getRequestBody()));
            Reply reply;
            synchronized (state) {
                JsonObject account = state.accountByToken(str(body, "accessToken"));
                if (open == null && account == null) {
                    reply = Reply.error(-2, "登录已失效，请重新登录");
                } else {
                    reply = api.handle(new Call(path, body, account, state));
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonObject parse(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static final Gson GSON = new Gson();
}
