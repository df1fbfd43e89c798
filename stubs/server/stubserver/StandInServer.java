// Stand-in for the app's backend (main API, auth API, log upload); not the real server.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the app's two backends on 127.0.0.1: the main API at /api/&lt;RequestType constant name&gt;
 * (JSON in, JSON out, result "code" "00000000" = success), the auth API at /wfc/sdk/v1/ and
 * /wfc/sdk/v2/, the log upload at /api/LOG_UPLOAD and the FAQ, privacy and service pages at
 * /pages/&lt;name&gt;; the root, the app's network probe, answers 200. Every other call carries the
 * Authorization header " WIFICALLINGAUTH appkey=K,timestamp=T,sign=S" with S = md5(T + appsecret) from its 17th digit;
 * a call without a valid one gets HTTP 401. The state lives in {@link Backend}.
 *
 * Start: java stubserver.StandInServer [port] [data file]; port 18080, data stubs/server/data.json.
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private final HttpServer http;
    public final Backend backend;

    /** Binds 127.0.0.1:port (0 = a free port) and loads the data file; {@link #start()} serves. */
    public StandInServer(int port, String dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String data = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        backend = new Backend(JsonParser.parseString(data.replace("{base}", base)).getAsJsonObject(), base);
        http.createContext("/", this::handle);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** "http://127.0.0.1:port/", the value for RequestType.HOST. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/")) { // the app's network probe (NetworkClient.checkNetwork): a reachable server answers
                send(ex, 200, "text/plain; charset=utf-8", "ok");
                return;
            }
            if (path.startsWith("/pages/")) {
                String page = backend.page(path.substring("/pages/".length()));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "" : page);
                return;
            }
            Long ts = null;
            String secret = null;
            Map<String, String> auth = pairs(ex.getRequestHeaders().getFirst("Authorization"), "WIFICALLINGAUTH");
            if (auth != null && auth.get("timestamp") != null) {
                secret = backend.appSecret(auth.get("appkey"));
                if (secret != null && Backend.md5(auth.get("timestamp") + secret).substring(16).equals(auth.get("sign"))) {
                    ts = Long.parseLong(auth.get("timestamp"));
                }
            }
            if (ts == null) {
                sendJson(ex, 401, Backend.result("20000001", "鉴权失败"));
                return;
            }
            if (path.equals("/api/LOG_UPLOAD")) {
                sendJson(ex, 200, backend.logUpload(ex.getRequestHeaders().getFirst("Content-Type"), body));
                return;
            }
            JsonObject req = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (path.startsWith("/api/")) {
                sendJson(ex, 200, backend.api(path.substring("/api/".length()), req, ts));
            } else if (path.equals("/wfc/sdk/v1/sms_verification_code")) {
                sendJson(ex, 200, backend.smsVerificationCode(req));
            } else if (path.equals("/wfc/sdk/v2/register")) {
                String session = backend.register(pairs(ex.getRequestHeaders().getFirst("X-APPPWD-AUTH"), null), secret);
                if (session == null) {
                    send(ex, 401, "application/json; charset=utf-8", "");
                } else {
                    ex.getResponseHeaders().set("X-APPPWD-AUTH", "SESSIONID=" + session);
                    send(ex, 200, "application/json; charset=utf-8", "");
                }
            } else if (path.equals("/wfc/sdk/v2/user_auth") || path.equals("/wfc/sdk/v2/ali_auth")) {
                JsonObject res = backend.userAuth(pairs(ex.getRequestHeaders().getFirst("X-APPPWD-AUTH"), null), req,
                        path.endsWith("ali_auth"));
                sendJson(ex, res == null ? 401 : 200, res == null ? Backend.result("20000001", "会话无效") : res);
            } else {
                sendJson(ex, 404, Backend.result("20000004", "无此接口"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Backend.result("20000004", "服务器错误"));
        }
    }

    /** "[scheme] k=v,k=v" as a map (the value is all after the first '='); null when absent. */
    static Map<String, String> pairs(String header, String scheme) {
        if (header == null) return null;
        String text = header.trim();
        if (scheme != null) {
            if (!text.startsWith(scheme + " ")) return null;
            text = text.substring(scheme.length() + 1);
        }
        Map<String, String> map = new HashMap<>();
        for (String part : text.split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return map;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString());
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = new StandInServer(port, args.length > 1 ? args[1] : DEFAULT_DATA).start();
        System.out.println("Stand-in backend on " + server.baseUrl());
    }
}
