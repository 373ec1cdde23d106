/*
 * Part of the stub server (stubs/server): files. Picture uploads to the image host and their download,
 * the OSS bucket (STS config, PUT/GET of objects), the study host's pages, the agreement page and the app's
 * update packages. Stored files are the list "files": {ref, name, data (Base64)}; an OSS object's ref is
 * "<bucket>/<key>", an upload's ref is what the upload answered.
 */
package stubserver;

import com.bravovio.mcd.net.util.HttpURL;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class FilesApi {

    static final String OSS_BUCKET = "rider";
    static final String OSS_PREFIX = "horseman/";

    static void register(StubServer server) {
        State state = server.state;
        server.api(HttpURL.getOssStsToken, FilesApi::ossToken);
        server.host("img-prod.example", exchange -> imageHost(state, exchange));
        server.host("oss-prod.example", exchange -> oss(state, exchange));
        server.host("study-prod.example", exchange -> study(state, exchange));
        server.host("rider-portal.example", exchange -> portal(state, exchange));
    }

    /** The STS config OssFileManager uploads with; objects go to http://oss-prod.example/rider/horseman/... */
    static Reply ossToken(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("accessKeyId", "STS.stub" + call.hId());
        data.addProperty("accessKeySecret", Long.toHexString(call.state.nextId()));
        data.addProperty("securityToken", "token" + call.state.nextId());
        data.addProperty("expiration", System.currentTimeMillis() + 3600 * 1000L);
        data.addProperty("endpoint", "http://oss-prod.example");
        data.addProperty("bucketName", OSS_BUCKET);
        data.addProperty("filePath", OSS_PREFIX);
        return Reply.ok(data);
    }

    /** POST /image/upload* (multipart, part "file") -> UploadCertificateResp; GET downloadImage; GET /download/<apk>. */
    static void imageHost(State state, HttpExchange exchange) throws IOException {
        String path = StubServer.normalize(exchange.getRequestURI().getRawPath());
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.startsWith("/image/upload")) {
            byte[][] part = filePart(exchange);
            Reply reply;
            synchronized (state) {
                if (part == null || part[1].length == 0) {
                    reply = Reply.error(-1, "请选择图片");
                } else {
                    String name = new String(part[0], StandardCharsets.UTF_8).replaceAll("[^\\w.-]", "_");
                    String ref = path.substring("/image/upload".length()) + "/" + state.nextId() + "_" + name;
                    store(state, ref, name, part[1]);
                    reply = Reply.ok(ref);
                }
            }
            StubServer.send(exchange, 200, "application/json; charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && path.equals("/image/downloadImage")) {
            sendFile(state, exchange, query(exchange, "imageUrl"));
        } else if (method.equals("GET") && path.startsWith("/download/")) {
            JsonObject version;
            synchronized (state) {
                version = state.find("appVersions", "file", path.substring("/download/".length()));
            }
            if (version == null) {
                StubServer.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                StubServer.send(exchange, 200, "application/vnd.android.package-archive", apk(version));
            }
        } else {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The update package of a published version: "PK" and the version, filled up to its apkSize. */
    static byte[] apk(JsonObject version) {
        byte[] apk = new byte[version.get("apkSize").getAsInt()];
        byte[] head = ("PK\u0003\u0004horseman " + version.get("version").getAsString()).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < apk.length; i++) {
            apk[i] = i < head.length ? head[i] : (byte) (i * 31 + version.get("versionCode").getAsInt());
        }
        return apk;
    }

    /** PUT/GET <endpoint>/<bucket>/<key>, path style (signature headers are not checked). */
    static void oss(State state, HttpExchange exchange) throws IOException {
        String ref = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/+", "");
        if (!ref.startsWith(OSS_BUCKET + "/") || ref.length() == OSS_BUCKET.length() + 1) {
            StubServer.send(exchange, 404, "application/xml", "<Error><Code>NoSuchBucket</Code></Error>".getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestMethod().equals("PUT")) {
            byte[] data = StubServer.readAll(exchange.getRequestBody());
            synchronized (state) {
                store(state, ref, ref.substring(ref.lastIndexOf('/') + 1), data);
            }
            exchange.getResponseHeaders().set("ETag", "\"" + AccountApi.md5(data).toUpperCase() + "\"");
            StubServer.send(exchange, 200, "application/xml", new byte[0]);
        } else {
            sendFile(state, exchange, ref);
        }
    }

    /** The study host: "/tutorial" (HelpFragment) and "/?token=" (LearnWebActivity: the rider's learning). */
    static void study(State state, HttpExchange exchange) throws IOException {
        String path = StubServer.normalize(exchange.getRequestURI().getRawPath());
        String body;
        int code = 200;
        synchronized (state) {
            JsonObject account = state.accountByToken(query(exchange, "token"));
            if (path.equals("/tutorial")) {
                body = "<h1>使用教程</h1><p>上班：点击顶部状态选择上班，选择打卡门店。</p><p>接单：在待接单列表中接单或拒单。</p>";
            } else if (path.equals("/") && account != null) {
                body = "<h1>学习进度</h1><p>" + account.get("name").getAsString() + "</p><p>考试："
                        + (account.has("examPassed") && account.get("examPassed").getAsBoolean() ? "已通过" : "未通过") + "</p>";
            } else if (path.equals("/")) {
                code = 401;
                body = "<h1>登录已失效，请重新登录</h1>";
            } else {
                code = 404;
                body = "<h1>页面不存在</h1>";
            }
        }
        StubServer.send(exchange, code, "text/html; charset=utf-8", page(body));
    }

    /** https://rider-portal.example/agreement/rider.html?token= : the rider agreement WebDialog shows. */
    static void portal(State state, HttpExchange exchange) throws IOException {
        boolean known = StubServer.normalize(exchange.getRequestURI().getRawPath()).equals("/agreement/rider.html");
        StubServer.send(exchange, known ? 200 : 404, "text/html; charset=utf-8",
                page(known ? "<h1>骑手服务协议</h1><p>请阅读并接受本协议后继续使用。</p>" : "<h1>页面不存在</h1>"));
    }

    private static byte[] page(String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void store(State state, String ref, String name, byte[] data) {
        state.list("files").removeIf(f -> f.get("ref").getAsString().equals(ref));
        JsonObject file = new JsonObject();
        file.addProperty("ref", ref);
        file.addProperty("name", name);
        file.addProperty("data", Base64.getEncoder().encodeToString(data));
        state.list("files").add(file);
    }

    private static void sendFile(State state, HttpExchange exchange, String ref) throws IOException {
        JsonObject file;
        synchronized (state) {
            file = ref == null ? null : state.find("files", "ref", ref);
        }
        if (file == null) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.get("name").getAsString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        StubServer.send(exchange, 200, type, Base64.getDecoder().decode(file.get("data").getAsString()));
    }

    private static String query(HttpExchange exchange, String key) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    /** The multipart body's part named "file": {file name, bytes}, or null. */
    private static byte[][] filePart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String body = new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        for (int start = body.indexOf(boundary); start >= 0; ) {
            int headEnd = body.indexOf("\r\n\r\n", start);
            int next = body.indexOf("\r\n" + boundary, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = body.substring(start, headEnd);
            if (head.contains("name=\"file\"")) {
                int f = head.indexOf("filename=\"");
                String name = f < 0 ? "file" : head.substring(f + 10, head.indexOf('"', f + 10));
                return new byte[][]{name.getBytes(StandardCharsets.ISO_8859_1),
                        body.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1)};
            }
            start = next + 2;
        }
        return null;
    }
}
