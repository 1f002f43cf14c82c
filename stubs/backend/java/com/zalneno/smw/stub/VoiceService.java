// Backend stand-in (test scope): the information service (news channels, articles) and the event
// service (question channels, questions and their answers, publishing a question).
package com.zalneno.smw.stub;

import static com.zalneno.smw.stub.BackendStub.obj;
import static com.zalneno.smw.stub.BackendStub.page;
import static com.zalneno.smw.stub.BackendStub.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalneno.smw.stub.BackendStub.Fail;
import com.zalneno.smw.stub.BackendStub.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VoiceService {

    private final Map<String, JsonObject> cities = new LinkedHashMap<>();
    /** Every article, newest first, each with its city's code under "city". */
    private final List<JsonObject> articles = new ArrayList<>();
    /** Every question, newest first (a published one goes to the front), each with "city". */
    private final List<JsonObject> questions = new ArrayList<>();
    private final UserService users;
    private int nextId = 1;

    VoiceService(JsonObject seed, UserService users) {
        this.users = users;
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            cities.put(str(c, "cityCode"), c);
            for (JsonElement a : c.getAsJsonArray("articles")) {
                a.getAsJsonObject().addProperty("city", str(c, "cityCode"));
                articles.add(a.getAsJsonObject());
            }
            for (JsonElement q : c.getAsJsonArray("questions")) {
                q.getAsJsonObject().addProperty("city", str(c, "cityCode"));
                questions.add(q.getAsJsonObject());
            }
        }
        articles.sort((a, b) -> str(b, "pubTime").compareTo(str(a, "pubTime")));
        questions.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
    }

    private static String images(String paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths.split(",")) {
            sb.append(sb.length() == 0 ? "" : ",").append(BackendStub.IMAGES).append(path);
        }
        return sb.toString();
    }

    /** Page pageIndex (from 0) of the city's articles whose key field equals value. */
    private JsonArray articles(Req r, String key, String value) throws Fail {
        JsonArray all = new JsonArray();
        for (JsonObject a : articles) {
            if (str(a, "city").equals(r.s("siteNo")) && str(a, key).equals(value)) {
                all.add(obj("id", str(a, "id"), "name", str(a, "name"), "summary", str(a, "summary"), "imgUrl",
                        images(str(a, "imgUrl")), "outer", a.get("outer"), "outerUrl", str(a, "outerUrl"), "pubPath",
                        str(a, "pubPath"), "businesstype", str(a, "businesstype"), "commentCount",
                        a.get("commentCount")));
            }
        }
        return page(all, r.i("pageIndex", 0), 0, r.i("pageSize", 10));
    }

    Object articlesByType(Req r) throws Fail {
        return articles(r, "businesstype", r.s("businesstype"));
    }

    Object articlesByChannel(Req r) throws Fail {
        return articles(r, "channel", r.s("channelname"));
    }

    Object article(Req r) throws Fail {
        String id = r.need("articleId");
        for (JsonObject a : articles) {
            if (str(a, "id").equals(id)) {
                return obj("id", id, "name", str(a, "name"), "content", str(a, "content"), "imgUrl",
                        images(str(a, "imgUrl")), "pubTime", str(a, "pubTime"), "commentCount", a.get("commentCount"));
            }
        }
        throw new Fail("100401");
    }

    private JsonArray channels(Req r, String key) {
        JsonObject c = cities.get(r.s("areaId"));
        return c == null ? new JsonArray() : c.getAsJsonArray(key);
    }

    Object newsChannels(Req r) {
        return channels(r, "newsChannels");
    }

    Object questionChannels(Req r) {
        return channels(r, "questionChannels");
    }

    /** A question as the app reads it; lists carry only its latest answer, the detail all of them. */
    private static JsonObject question(JsonObject q, boolean allAnswers) {
        JsonArray answers = q.getAsJsonArray("comment");
        JsonArray shown = allAnswers ? answers : page(answers, 0, 0, 1);
        return obj("event_id", str(q, "event_id"), "comment_num", answers.size(), "user_id", str(q, "user_id"),
                "user_name", str(q, "user_name"), "user_photo",
                BackendStub.IMAGES + "/system/avatar/" + str(q, "user_id") + ".jpg", "content", str(q, "content"),
                "create_time", str(q, "create_time"), "image_url", str(q, "image_url"), "status", q.get("status"),
                "address", str(q, "address"), "is_netReply", q.get("is_netReply"), "is_top", q.get("is_top"),
                "comment", shown);
    }

    private static JsonObject questionPage(Req r, List<JsonObject> found) throws Fail {
        JsonArray all = new JsonArray();
        for (JsonObject q : found) {
            all.add(question(q, false));
        }
        int pageNo = r.i("PAGE_NO", 1);
        return obj("pageNo", pageNo, "totalRecord", all.size(), "resultList",
                page(all, pageNo, 1, r.i("PAGE_SIZE", 10)));
    }

    Object questions(Req r) throws Fail {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : questions) {
            if (str(q, "city").equals(r.s("siteid"))
                    && (r.s("CITYTHING_ID").isEmpty() || str(q, "channel").equals(r.s("CITYTHING_ID")))) {
                found.add(q);
            }
        }
        return questionPage(r, found);
    }

    Object myQuestions(Req r) throws Fail {
        String uid = str(users.user(r), "userid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : questions) {
            if (str(q, "user_id").equals(uid)) {
                found.add(q);
            }
        }
        return questionPage(r, found);
    }

    Object question(Req r) throws Fail {
        String id = r.need("EVENT_ID");
        for (JsonObject q : questions) {
            if (str(q, "event_id").equals(id)) {
                return question(q, true);
            }
        }
        throw new Fail("100401");
    }

    Object publish(Req r) throws Fail {
        JsonObject u = users.user(r);
        String content = r.need("CONTEXT");
        String name = str(u, "nickname").isEmpty() ? str(u, "username") : str(u, "nickname");
        String id = "ep" + nextId++;
        questions.add(0, obj("event_id", id, "city", r.s("siteid"), "channel", r.s("CITYTHING_ID"), "user_id",
                str(u, "userid"), "user_name", name, "content", content, "create_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "image_url", "", "status", 0,
                "address", "", "is_netReply", 0, "is_top", 0, "comment", new JsonArray()));
        return obj("event_id", id);
    }
}
