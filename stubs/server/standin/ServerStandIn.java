package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's servers, which can't be had here: one JDK HttpServer on this machine that
 * answers the server actions the app posts to its fixed hosts (form fields "method" = "Ctrl/action",
 * "param" or "args" = JSON, "sign"), in the envelope the app parses ("code", "message", "data"), from
 * data that earlier calls stored in memory ({@link Store}). The app reaches it through its one host
 * setting, AppConfig.server. Actions live in the *Actions classes beside this one.
 */
public class ServerStandIn {

    /** One server action: the request's JSON param and raw form fields in, the reply out. */
    public interface Action {
        JsonObject run(JsonObject param, Map<String, String> form);
    }

    private final HttpServer server;
    private final Map<String, Action> actions = new HashMap<>();
    public final Store store = new Store();
    /** Uploaded files' bytes by the path of their address ("/upload/ID/NAME"), served on GET. */
    final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    private ServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        AccountActions.register(this);
        CompanyActions.register(this);
        AttendanceActions.register(this);
        ApprovalActions.register(this);
        ReportActions.register(this);
        NoticeActions.register(this);
        CareActions.register(this);
        ContactActions.register(this);
        ChatActions.register(this);
        GroupChatActions.register(this);
        PushActions.register(this);
        server.start();
    }

    /**
     * Stores a file part of an upload in table "upload" (user, file name, size) and keeps its
     * bytes, served on GET at the row's address "full_file" (also "full_file_thumb"); returns the row.
     */
    JsonObject upload(String userId, Map<String, String> form, String part) {
        JsonObject file = new JsonObject();
        file.addProperty("user_id", userId);
        file.addProperty("title", form.get(part));
        file.addProperty("size", form.get(part + ".size"));
        store.insert("upload", file);
        String path = "/upload/" + str(file, "id") + "/" + form.get(part);
        files.put(path, form.get(part + ".bytes").getBytes(StandardCharsets.ISO_8859_1));
        file.addProperty("full_file", address() + path);
        file.addProperty("full_file_thumb", address() + path);
        return file;
    }

    /** Starts a server on the given port (0: a free one). */
    public static ServerStandIn start(int port) throws IOException {
        return new ServerStandIn(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address to give the app's host setting. */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    void on(String method, Action action) {
        actions.put(method, action);
    }

    /** The action registered so far for a method (null if none), for a later class to extend. */
    Action action(String method) {
        return actions.get(method);
    }

    /** Runs one action directly, as a post of it would. */
    public JsonObject call(String method, JsonObject param) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("method", method);
        form.put("param", param.toString());
        return dispatch(method, form);
    }

    private JsonObject dispatch(String method, Map<String, String> form) {
        Action action = method == null ? null : actions.get(method);
        if (action == null) {
            return fail("404", "unknown action: " + method);
        }
        String json = form.containsKey("param") ? form.get("param") : form.get("args");
        JsonObject param = new JsonObject();
        if (json != null && json.trim().startsWith("{")) {
            JsonElement parsed = JsonParser.parseString(json);
            param = parsed.getAsJsonObject();
        }
        synchronized (store) {
            return action.run(param, form);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        // A GET of an upload's address answers the file's bytes, or 404 when none was kept there.
        if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().startsWith("/upload/")) {
            byte[] file = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file == null ? new byte[0] : file);
            }
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), form);
        } else if (type != null && type.startsWith("application/json") && body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                form.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(body, form);
        }
        String method = form.get("method");
        if (method == null) {
            // Requests without a "method" field go by the path's last two parts (e.g.
            // "account/appLoginOut.do", "appN_feedback/add").
            String path = exchange.getRequestURI().getPath();
            int slash = path.lastIndexOf('/', path.lastIndexOf('/') - 1);
            method = path.substring(slash + 1);
        }
        JsonObject reply;
        try {
            reply = dispatch(method, form);
        } catch (RuntimeException e) {
            reply = fail("500", String.valueOf(e));
        }
        // A plugin reply (GroupChatActions.plain) goes out as its bare text; a page's as HTML.
        byte[] out = (reply.has(GroupChatActions.PLAIN) ? reply.get(GroupChatActions.PLAIN).getAsString() : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (out.length > 0 && out[0] == '<' ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String raw, Map<String, String> form) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Multipart form (uploads): text parts become fields; a file part's field holds its file name,
     * field "NAME.size" its length in bytes and field "NAME.bytes" its bytes (as ISO-8859-1 text).
     */
    private static void parseMultipart(byte[] raw, String boundary, Map<String, String> form) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || name.start() > end) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            if (file.find()) {
                form.put(name.group(1) + ".size", String.valueOf(value.length()));
                form.put(name.group(1) + ".bytes", value);
                value = file.group(1);
            }
            form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** {"code":"0","message":"success","data":data} */
    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("message", "success");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    static JsonObject fail(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    /** {"result": value}, the data shape most actions answer with. */
    static JsonObject result(JsonElement value) {
        JsonObject data = new JsonObject();
        data.add("result", value);
        return data;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }
}
