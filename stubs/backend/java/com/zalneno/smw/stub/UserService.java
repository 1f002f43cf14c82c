// Backend stand-in (test scope): user, verification, SSO, third-party login, feedback and push
// interfaces. Keeps the registered users, access tickets, SMS codes, avatars and devices.
package com.zalneno.smw.stub;

import static com.zalneno.smw.stub.BackendStub.obj;
import static com.zalneno.smw.stub.BackendStub.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zalneno.smw.stub.BackendStub.Fail;
import com.zalneno.smw.stub.BackendStub.Raw;
import com.zalneno.smw.stub.BackendStub.Req;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class UserService {

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 20001;

    UserService(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(str(u, "userid"), u);
        }
    }

    /** The owner of the request's current_access_ticket; 900902 when the ticket is missing, unknown or cancelled. */
    JsonObject user(Req r) throws Fail {
        String uid = r.ticket == null ? null : tickets.get(r.ticket);
        if (uid == null) {
            throw new Fail("900902");
        }
        return users.get(uid);
    }

    String smsCode(String phone) {
        return codes.get(phone);
    }

    private JsonObject find(String key, String value) {
        for (JsonObject u : users.values()) {
            if (!value.isEmpty() && value.equals(str(u, key))) {
                return u;
            }
        }
        return null;
    }

    private String issue(JsonObject u) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, str(u, "userid"));
        return ticket;
    }

    private JsonObject ticketReply(JsonObject u) {
        return obj("accessTicket", issue(u), "userid", str(u, "userid"));
    }

    /** Checks the code sent to phone; a used code is gone afterwards. */
    private void code(String phone, String vcode, boolean use) throws Fail {
        if (vcode.isEmpty() || !vcode.equals(codes.get(phone))) {
            throw new Fail("100201");
        }
        if (use) {
            codes.remove(phone);
        }
    }

    private JsonObject view(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String key : new String[] {"userid", "username", "nickname", "level", "mobilenum", "realname", "sex",
                "email", "birthday"}) {
            if (u.has(key)) {
                v.add(key, u.get(key));
            }
        }
        return v;
    }

    private static JsonElement orNull(String s) {
        return s.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(s);
    }

    private static byte[] decode(String base64) throws Fail {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Fail("100401");
        }
    }

    static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    Object phoneFree(Req r) throws Fail {
        if (find("mobilenum", r.need("mobilenum")) != null) {
            throw new Fail("100103");
        }
        return new JsonObject();
    }

    Object sendCode(Req r) throws Fail {
        codes.put(r.need("mobilenum"), String.format("%06d", random.nextInt(1000000)));
        return new JsonObject();
    }

    Object checkCode(Req r) throws Fail {
        code(r.need("mobilenum"), r.s("VCODE"), false);
        return new JsonObject();
    }

    Object register(Req r) throws Fail {
        String name = r.need("username"), phone = r.need("mobilenum"), password = r.need("password");
        if (find("username", name) != null || find("mobilenum", phone) != null) {
            throw new Fail("100103");
        }
        code(phone, r.s("VCODE"), true);
        String uid = "u" + nextId++;
        JsonObject u = obj("userid", uid, "username", name, "password", password, "nickname", orNull(r.s("nickname")),
                "mobilenum", phone, "siteid", r.s("siteid"), "level", "01", "realname", "", "records", new JsonArray());
        users.put(uid, u);
        if (!r.s("base64Data").isEmpty()) {
            avatars.put(uid, decode(r.s("base64Data")));
        }
        return obj("userid", uid);
    }

    Object login(Req r) throws Fail {
        String name = r.need("username");
        JsonObject u = find("username", name);
        if (u == null) {
            u = find("mobilenum", name);
        }
        if (u == null) {
            throw new Fail("100101");
        }
        if (!r.s("password").equalsIgnoreCase(str(u, "password"))) {
            throw new Fail("100102");
        }
        return ticketReply(u);
    }

    Object refreshTicket(Req r) throws Fail {
        String uid = tickets.remove(r.s("accessTicket"));
        if (uid == null) {
            throw new Fail("900902");
        }
        return obj("accessTicket", issue(users.get(uid)));
    }

    Object cancelTicket(Req r) {
        tickets.remove(r.s("accessTicket"));
        return new JsonObject();
    }

    /** Third-party login: the user of that openId, created on first use. */
    Object thirdLogin(Req r) throws Fail {
        String openId = r.need("openId");
        JsonObject u = find("openId", openId);
        if (u == null) {
            String uid = "u" + nextId++;
            u = obj("userid", uid, "username", r.s("type") + "_" + openId, "password", "", "nickname", JsonNull.INSTANCE,
                    "mobilenum", "", "siteid", r.s("siteId"), "level", "01", "realname", "", "sex", r.s("sex"),
                    "openId", openId, "records", new JsonArray());
            users.put(uid, u);
        }
        return ticketReply(u);
    }

    Object thirdExists(Req r) throws Fail {
        return obj("exist", find("openId", r.need("openId")) != null);
    }

    Object details(Req r) throws Fail {
        return view(user(r));
    }

    Object verifyRealName(Req r) throws Fail {
        JsonObject u = user(r);
        String name = r.s("realName").trim();
        if (name.isEmpty() || !idCardValid(r.s("idCardCode").trim())) {
            throw new Fail("100301");
        }
        u.addProperty("level", "0201");
        u.addProperty("realname", name);
        return obj("level", "0201");
    }

    Object changeInfo(Req r) throws Fail {
        JsonObject u = user(r);
        for (String key : new String[] {"nickname", "sex", "email", "birthday"}) {
            if (r.params.has(key)) {
                u.addProperty(key, r.s(key));
            }
        }
        return view(u);
    }

    Object uploadAvatar(Req r) throws Fail {
        JsonObject u = user(r);
        avatars.put(str(u, "userid"), decode(r.need("base64Data")));
        return new JsonObject();
    }

    /** Changes (CW0104) or binds (CW0135) the ticket owner's phone number. */
    Object changePhone(Req r) throws Fail {
        JsonObject u = user(r);
        String phone = r.need("mobilenum");
        JsonObject other = find("mobilenum", phone);
        if (other != null && other != u) {
            throw new Fail("100103");
        }
        code(phone, r.s("VCODE"), true);
        u.addProperty("mobilenum", phone);
        return new JsonObject();
    }

    Object resetPassword(Req r) throws Fail {
        String phone = r.need("mobilenum"), password = r.need("password");
        JsonObject u = find("mobilenum", phone);
        if (u == null) {
            throw new Fail("100104");
        }
        code(phone, r.s("VCODE"), true);
        u.addProperty("password", password);
        return new JsonObject();
    }

    Object checkPassword(Req r) throws Fail {
        if (!r.s("password").equalsIgnoreCase(str(user(r), "password"))) {
            throw new Fail("100102");
        }
        return new JsonObject();
    }

    Object feedback(Req r) throws Fail {
        JsonObject u = user(r);
        String id = "f" + (feedbacks.size() + 1);
        feedbacks.add(obj("id", id, "userid", str(u, "userid"), "content", r.need("content"), "contact", r.s("contact")));
        return obj("id", id);
    }

    Object uploadDevice(Req r) throws Fail {
        JsonObject u = user(r);
        devices.put(r.need("devicecode"), obj("userid", str(u, "userid"), "devicetype", r.s("devicetype"),
                "mac", r.s("mac"), "systemversion", r.s("systemversion")));
        return new JsonObject();
    }

    Object clearDevice(Req r) throws Fail {
        user(r);
        devices.remove(r.need("devicecode"));
        return new JsonObject();
    }

    /** The messages queued for a registered device: the stand-in has no operator sending any, so none. */
    Object pushMessages(Req r) throws Fail {
        user(r);
        if (!devices.containsKey(r.need("devicecode"))) {
            throw new Fail("100401");
        }
        return new JsonArray();
    }

    Object avatar(Req r) {
        String file = r.path.substring(r.path.lastIndexOf('/') + 1);
        byte[] data = file.endsWith(".jpg") ? avatars.get(file.substring(0, file.length() - 4)) : null;
        return data == null ? new Raw(404, null, null) : new Raw(200, "image/jpeg", data);
    }
}
