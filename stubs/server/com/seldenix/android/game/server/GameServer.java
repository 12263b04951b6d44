/*
 * Stand-in for the game's server, which cannot be had here: one small HTTP server on the JDK's
 * com.sun.net.httpserver, on loopback only. It answers the paths NetworkAPI sends (under /api,
 * the api_url of assets/xsdk/configure.dat) in the JSON the network helpers parse, and the pages
 * the H5 screens open (under /web, the web_url), and the Fusion order path (FusionRoutes). Every
 * answer is computed from the request and from the accounts it keeps in memory; settings switch
 * features on and off.
 *
 * Port: system property xsdk.server.port (default 18765, 0 picks a free one). Settings: system
 * properties xsdk.server.<name>, or set(name, value) while running (see DEFAULTS).
 *
 * Run: java -cp target/test-classes:target/classes com.seldenix.android.game.server.GameServer
 */
package com.seldenix.android.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {

    private static final String TAG = "GameServer";

    public static final String PORT_PROPERTY = "xsdk.server.port";
    public static final int DEFAULT_PORT = 18765;
    public static final String SETTING_PROPERTY_PREFIX = "xsdk.server.";

    /** The prefix of every API path (api_url) and of every page (web_url). */
    public static final String API = "/api";
    public static final String WEB = "/web";

    /**
     * Settings and their defaults. Initialize: notice, notice_url (empty: the server's notice
     * page), notice_text, third_login, certification (ON: accounts without a real name get "0"),
     * verify_idcard, anti_addiction, login_limit (ON: the reply carries the login limit).
     * Login limit and heartbeat: heart_rate (seconds between beats), interval_time (seconds a minor
     * may play in one session; a later beat answers code 1), not_play. SMS: captcha_ttl (cool-down
     * seconds), captcha_code (empty: a random code per request). Upgrade: upgrade_version_code
     * (empty: the version the client sent, so no upgrade), upgrade_version_name, upgrade_forced,
     * upgrade_content, upgrade_mark, upgrade_hash (empty: the hash of the server's download as the
     * code's DigestUtil computes it), upgrade_url (empty: the server's download).
     */
    public static final Map<String, String> DEFAULTS = new LinkedHashMap<String, String>();

    static {
        DEFAULTS.put("notice", "OFF");
        DEFAULTS.put("notice_url", "");
        DEFAULTS.put("notice_text", "欢迎来到游戏！服务器将于每周四凌晨维护。");
        DEFAULTS.put("third_login", "");
        DEFAULTS.put("certification", "OFF");
        DEFAULTS.put("verify_idcard", "OFF");
        DEFAULTS.put("anti_addiction", "OFF");
        DEFAULTS.put("login_limit", "ON");
        DEFAULTS.put("heart_rate", "60");
        DEFAULTS.put("interval_time", "5400");
        DEFAULTS.put("not_play", "0");
        DEFAULTS.put("captcha_ttl", "60");
        DEFAULTS.put("captcha_code", "");
        DEFAULTS.put("upgrade_version_code", "");
        DEFAULTS.put("upgrade_version_name", "1.0.1");
        DEFAULTS.put("upgrade_forced", "OFF");
        DEFAULTS.put("upgrade_content", "修复已知问题，优化游戏体验。");
        DEFAULTS.put("upgrade_mark", "");
        DEFAULTS.put("upgrade_hash", "");
        DEFAULTS.put("upgrade_url", "");
    }

    /** One path's answer. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** A request: method, path, and the query and form parameters together. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        /** The parameter, or "" when absent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }
    }

    /** A reply: status, content type and body. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** The {code, msg, data} answer the helpers parse; data may be null (left out). */
        public static Reply json(int code, String msg, Object data) {
            Map<String, Object> map = Json.object("code", code, "msg", msg);
            if (data != null) {
                map.put("data", data);
            }
            return text("application/json; charset=utf-8", Json.write(map));
        }

        public static Reply html(String html) {
            return text("text/html; charset=utf-8", html);
        }

        public static Reply text(String contentType, String body) {
            return new Reply(200, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final int mRequestedPort;
    private final Map<String, String> mSettings = new ConcurrentHashMap<String, String>();
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<String, Route>();
    private final Accounts mAccounts = new Accounts();
    private HttpServer mServer;

    /** Port from the system property xsdk.server.port, default 18765. */
    public GameServer() {
        this(Integer.parseInt(System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT))));
    }

    /** 0 picks a free port; getPort() tells which. */
    public GameServer(int port) {
        mRequestedPort = port;
        for (Map.Entry<String, String> entry : DEFAULTS.entrySet()) {
            mSettings.put(entry.getKey(), System.getProperty(SETTING_PROPERTY_PREFIX + entry.getKey(), entry.getValue()));
        }
        SdkRoutes.install(this);
        FusionRoutes.install(this);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer();
        server.start();
        System.out.println(TAG + " listening on " + server.getApiUrl() + " and " + server.getWebUrl());
        System.out.println(TAG + " settings: " + server.mSettings);
    }

    public synchronized void start() throws IOException {
        if (mServer != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mRequestedPort), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.start();
        mServer = server;
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public int getPort() {
        return mServer != null ? mServer.getAddress().getPort() : mRequestedPort;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getApiUrl() {
        return getBaseUrl() + API;
    }

    public String getWebUrl() {
        return getBaseUrl() + WEB;
    }

    public Accounts getAccounts() {
        return mAccounts;
    }

    /** Adds the answer of a path (e.g. API + "/pay/order"), replacing the one it had. */
    public void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    public String get(String setting) {
        String value = mSettings.get(setting);
        return value == null ? "" : value;
    }

    public int getInt(String setting, int fallback) {
        try {
            return Integer.parseInt(get(setting).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean isOn(String setting) {
        return "ON".equalsIgnoreCase(get(setting));
    }

    public void set(String setting, String value) {
        mSettings.put(setting, value == null ? "" : value);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            Route route = mRoutes.get(path);
            if (route == null) {
                reply = new Reply(404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply = route.handle(new Request(exchange.getRequestMethod(), path, params));
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if (reply.body.length == 0) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
        }
        exchange.close();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
