// Backend stand-in (test scope): the app's backend cannot be had, so this small HTTP server answers
// every interface of WIRE.md from seed.json and its own state. The app reaches it unchanged
// through the JVM's http.proxyHost/http.proxyPort, so requests arrive with absolute URIs and are
// routed by Host header + path.
package com.zalneno.smw.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStub {

    static final String API = "api.portal-a.example";
    static final String HTTP = "portal-a.example";
    static final String APP = "app.portal-a.example";
    static final String PAY = "pay.portal-a.example";
    static final String IMAGES = "http://" + APP + "/image/get";

    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("100101", "用户不存在");
        MESSAGES.put("100102", "密码错误");
        MESSAGES.put("100103", "手机号已注册");
        MESSAGES.put("100104", "手机号未注册");
        MESSAGES.put("100201", "验证码错误或已过期");
        MESSAGES.put("100301", "身份证号无效");
        MESSAGES.put("100401", "参数缺失或无效");
        MESSAGES.put("900902", "登录已失效");
    }

    /** One interface: returns the reply body (a JsonElement, sent in the envelope) or a Raw reply. */
    interface Route {
        Object handle(Req r) throws Fail;
    }

    /** A refusal: the envelope carries this rtnCode and an empty body. */
    static class Fail extends Exception {
        final String code;

        Fail(String code) {
            super(MESSAGES.get(code));
            this.code = code;
        }
    }

    /** A reply sent as it is (images, files). */
    static class Raw {
        final int status;
        final String type;
        final byte[] data;

        Raw(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }
    }

    /** A request: its path, JSON params and the access ticket header. */
    static class Req {
        final String path;
        final JsonObject params;
        final String ticket;

        Req(String path, JsonObject params, String ticket) {
            this.path = path;
            this.params = params;
            this.ticket = ticket;
        }

        String s(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        String need(String key) throws Fail {
            String v = s(key).trim();
            if (v.isEmpty()) {
                throw new Fail("100401");
            }
            return v;
        }

        int i(String key, int def) throws Fail {
            String v = s(key).trim();
            try {
                return v.isEmpty() ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail("100401");
            }
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final UserService users;
    private final Route images;
    private final Route avatars;
    private HttpServer server;
    private ExecutorService executor;

    private BackendStub(JsonObject seed) {
        users = new UserService(seed);
        ContentService content = new ContentService(seed);
        VoiceService voice = new VoiceService(seed, users);
        MiscService misc = new MiscService(seed, users, content);
        images = content::image;
        avatars = users::avatar;

        String mop = "/center_moperationservice/service/", msm = "/center_mservicemodel/service/";
        on(API, mop + "CW0001", content::cityList);
        on(API, mop + "CW0101", content::tabs);
        on(API, mop + "CW0201", content::ads);
        on(API, "/center_adservice/service/CW0101", content::homeAds);
        on(API, msm + "CW0101", content::serviceGroups);
        on(API, msm + "CW0201", content::moreServices);
        on(API, msm + "CW0401", content::recommended);
        on(API, msm + "CW0402", content::search);

        String us = "/center_userservice/service/", vs = "/center_verifyserver/service/", sso = "/sso/service/";
        on(API, us + "CW0103", users::phoneFree);
        on(API, vs + "CW0301", users::sendCode);
        on(API, us + "CW0301", users::sendCode);
        on(API, vs + "CW0306", users::checkCode);
        on(API, us + "CW0132", users::register);
        on(HTTP, sso + "CW6030", users::login);
        on(HTTP, sso + "CW6031", users::refreshTicket);
        on(HTTP, sso + "CW6032", users::cancelTicket);
        on(HTTP, sso + "CW6033", users::thirdLogin);
        on(API, "/center_thirdservice/service/CW0101", users::thirdExists);
        on(API, "/center_thirdservice/service/CW0102", users::thirdLogin);
        on(API, us + "CW0134", users::details);
        on(API, us + "CW0137", users::verifyRealName);
        on(API, us + "CW0111", users::changeInfo);
        on(API, us + "CW7002", users::uploadAvatar);
        on(API, us + "CW0104", users::changePhone);
        on(API, us + "CW0135", users::changePhone);
        on(API, us + "CW0105", users::resetPassword);
        on(API, us + "CW0107", users::checkPassword);
        on(API, us + "CW0501", r -> content.collect(users.user(r), r, true));
        on(API, us + "CW0502", r -> content.collect(users.user(r), r, false));
        on(API, us + "CW0503", r -> content.collections(users.user(r), r));
        on(API, us + "CW0504", r -> content.isCollected(users.user(r), r));
        on(API, "/center_complain/service/CWN0004", users::feedback);
        on(API, "/center_pushserver-CW0103", users::uploadDevice);
        on(API, "/center_pushserver-CW0104", users::clearDevice);
        on(API, "/center_pushserver-CW0105", users::pushMessages);

        on(APP, "/center_informationt-CW0101", voice::articlesByType);
        on(APP, "/center_informationt-CW0102", voice::articlesByChannel);
        on(APP, "/center_informationt-CW0103", voice::newsChannels);
        on(APP, "/center_informationt-CW0104", voice::article);
        on(APP, "/center_event-CW0101", voice::questionChannels);
        on(APP, "/center_event-CW0102", voice::questions);
        on(APP, "/center_event-CW0103", voice::myQuestions);
        on(APP, "/center_event-CW0104", voice::question);
        on(APP, "/center_event-CW0105", voice::publish);

        on(APP, "/center_weatherservice/service/CW0001", misc::fiveDays);
        on(APP, "/center_weatherservice/service/CW0002", misc::currentWeather);
        on(API, "/center_points-CW0101", misc::grantPoints);
        on(API, "/center_points-CW0102", misc::totalPoints);
        on(API, "/center_points-CW0103", misc::pointRecords);
        on(PAY, "/payPlatform/service/ZF0001", misc::payTypes);
        on(PAY, "/payPlatform/service/ZF0002", misc::payRequest);
        on(PAY, "/payPlatform/service/ZF0003", misc::payResult);
        on("service.example", "/interfaceTest/service/CW0141", misc::appList);
        on(API, "/file/version.json", misc::version);
        on(API, "/file/smw.apk", misc::file);
    }

    private void on(String host, String path, Route route) {
        routes.put(host + path, route);
    }

    /** Loads the seed, starts the server on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static BackendStub start() throws IOException {
        InputStream in = BackendStub.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json is not on the test classpath");
        }
        JsonObject seed;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        BackendStub stub = new BackendStub(seed);
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.server.createContext("/", stub::serve);
        stub.executor = Executors.newCachedThreadPool();
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(stub.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The last SMS code the stand-in "sent" to this phone number, or null. */
    public String smsCode(String phone) {
        synchronized (this) {
            return users.smsCode(phone);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase().replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Route route = routes.get(host + path);
        if (route == null && host.equals(APP) && path.startsWith("/image/get/")) {
            route = path.startsWith("/image/get/system/avatar/") ? avatars : images;
        }
        Object out;
        if (route == null) {
            out = new Raw(404, null, null);
        } else {
            byte[] body = readAll(ex.getRequestBody());
            JsonObject params = new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    params = e.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                // not JSON (a GET or an empty body): no params
            }
            Req req = new Req(path, params, ex.getRequestHeaders().getFirst("current_access_ticket"));
            try {
                synchronized (this) {
                    out = route.handle(req);
                }
                if (out instanceof JsonElement) {
                    out = envelope("000000", "成功", (JsonElement) out);
                }
            } catch (Fail f) {
                out = envelope(f.code, f.getMessage(), new JsonObject());
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = new Raw(500, null, null);
            }
        }
        Raw raw = (Raw) out;
        if (raw.type != null) {
            ex.getResponseHeaders().set("Content-Type", raw.type);
        }
        ex.sendResponseHeaders(raw.status, raw.data == null ? -1 : raw.data.length);
        if (raw.data != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.data);
            }
        }
        ex.close();
    }

    private static Raw envelope(String code, String msg, JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("rtnCode", code);
        head.addProperty("rtnMsg", msg);
        JsonObject o = new JsonObject();
        o.add("head", head);
        o.add("body", body);
        return new Raw(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A file of stubs/backend (the test classpath) sent as it is with this type; 404 when it is missing. */
    static Raw file(String name, String type) {
        try (InputStream in = BackendStub.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? new Raw(404, null, null) : new Raw(200, type, readAll(in));
        } catch (IOException e) {
            return new Raw(404, null, null);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // small JSON helpers shared by the services

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], (String) v);
            }
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Page pageNo (counted from first) of size pageSize of the list. */
    static JsonArray page(JsonArray all, int pageNo, int first, int pageSize) {
        JsonArray out = new JsonArray();
        int from = (pageNo - first) * pageSize;
        for (int i = Math.max(from, 0); i < all.size() && i < from + pageSize; i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
