// Backend stand-in (test scope): city list, tab names, ads, service groups, service search,
// collections and the image server, all read from the seed's cities.
package com.zalneno.smw.stub;

import static com.zalneno.smw.stub.BackendStub.obj;
import static com.zalneno.smw.stub.BackendStub.page;
import static com.zalneno.smw.stub.BackendStub.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalneno.smw.stub.BackendStub.Fail;
import com.zalneno.smw.stub.BackendStub.Req;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class ContentService {

    private final Map<String, JsonObject> cities = new LinkedHashMap<>();
    /** Every service of every city by its id, each with its city's code under "city". */
    private final Map<String, JsonObject> services = new HashMap<>();
    private final Map<String, Set<String>> collections = new HashMap<>();

    ContentService(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            cities.put(str(c, "cityCode"), c);
            for (JsonElement s : c.getAsJsonArray("services")) {
                s.getAsJsonObject().addProperty("city", str(c, "cityCode"));
                services.put(str(s.getAsJsonObject(), "id"), s.getAsJsonObject());
            }
        }
    }

    /** The city's object, or an empty one when the code is unknown (so every list of it is empty). */
    JsonObject city(String code) {
        JsonObject c = cities.get(code);
        return c == null ? new JsonObject() : c;
    }

    static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    Object cityList(Req r) {
        JsonArray all = new JsonArray(), hot = new JsonArray();
        for (JsonObject c : cities.values()) {
            JsonObject item = obj("cityCode", str(c, "cityCode"), "cityName", str(c, "cityName"), "level", c.get("level"),
                    "appId", str(c, "appId"), "appKey", str(c, "appKey"), "serviceTel", str(c, "serviceTel"),
                    "cityOrder", c.get("cityOrder"));
            all.add(item);
            if (c.get("hot").getAsBoolean()) {
                hot.add(item);
            }
        }
        return obj("cityList", all, "hotCityList", hot);
    }

    Object tabs(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : cities.values()) {
            if (r.s("cityId").isEmpty() || r.s("cityId").equals(str(c, "cityCode"))) {
                out.add(obj(str(c, "cityCode"), c.get("tabs")));
            }
        }
        return out;
    }

    private JsonArray ads(String cityCode, String position) {
        JsonObject ads = city(cityCode).has("ads") ? city(cityCode).getAsJsonObject("ads") : new JsonObject();
        return list(ads, position);
    }

    Object ads(Req r) {
        return ads(r.s("cityId"), r.s("positionId"));
    }

    Object homeAds(Req r) {
        return ads(r.s("areaCode").isEmpty() ? r.s("siteId") : r.s("areaCode"), "1");
    }

    private JsonArray groups(String cityCode, String position) {
        JsonObject positions = city(cityCode).has("positions") ? city(cityCode).getAsJsonObject("positions")
                : new JsonObject();
        return list(positions, position);
    }

    Object serviceGroups(Req r) {
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonElement e : groups(r.s("areaId"), r.s("positionCode"))) {
            JsonObject g = e.getAsJsonObject();
            JsonArray contents = new JsonArray();
            int i = 0;
            for (JsonElement id : g.getAsJsonArray("services")) {
                JsonObject s = services.get(id.getAsString());
                contents.add(obj("contentId", str(s, "id"), "contentOrder", Integer.toString(++i), "contentUrl",
                        str(s, "url"), "contentName", str(s, "name"), "contentImage", str(s, "image"), "isGroup", "01",
                        "slidetype", 0, "contents", new JsonArray(), "accessAuthority", s.get("auth"), "navigation", 1,
                        "serviceProvider", str(city(str(s, "city")), "cityName")));
            }
            out.add(obj("contentId", str(g, "id"), "contentOrder", Integer.toString(++order), "contentUrl", "",
                    "contentName", str(g, "name"), "contentImage", "", "isGroup", "02", "slidetype", g.get("slidetype"),
                    "contents", contents, "accessAuthority", 1, "navigation", 0, "serviceProvider", ""));
        }
        return out;
    }

    Object moreServices(Req r) {
        JsonArray out = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonElement e : groups(r.s("cityCode"), r.s("positionCode"))) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement id : g.getAsJsonArray("services")) {
                JsonObject s = services.get(id.getAsString());
                if (seen.add(id.getAsString())) {
                    out.add(obj("accessAuthority", s.get("auth"), "catalogId", str(g, "id"), "serviceDescription",
                            str(s, "description"), "serviceId", str(s, "id"), "serviceImage", str(s, "image"),
                            "serviceName", str(s, "name"), "serviceUrl", str(s, "url")));
                }
            }
        }
        return out;
    }

    private static JsonObject serviceInfo(JsonObject s) {
        return obj("serviceId", str(s, "id"), "accessAuthority", str(s, "auth"), "serviceDescription",
                str(s, "description"), "serviceName", str(s, "name"), "serviceImage", str(s, "image"), "areaId",
                str(s, "city"), "serviceUrl", str(s, "url"), "serviceTag", "", "serviceType", "0");
    }

    Object recommended(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(city(r.s("areaCode")), "services")) {
            if (e.getAsJsonObject().has("recommended")) {
                out.add(serviceInfo(e.getAsJsonObject()));
            }
        }
        return out;
    }

    Object search(Req r) throws Fail {
        String text = r.need("searchInfo");
        JsonArray out = new JsonArray();
        for (JsonElement e : list(city(r.s("areaCode")), "services")) {
            if (str(e.getAsJsonObject(), "name").contains(text)) {
                out.add(serviceInfo(e.getAsJsonObject()));
            }
        }
        return out;
    }

    private Set<String> collectionOf(JsonObject user) {
        return collections.computeIfAbsent(str(user, "userid"), k -> new LinkedHashSet<>());
    }

    private String serviceId(Req r) throws Fail {
        String id = r.need("serviceId");
        if (!services.containsKey(id)) {
            throw new Fail("100401");
        }
        return id;
    }

    Object collect(JsonObject user, Req r, boolean add) throws Fail {
        String id = serviceId(r);
        if (add) {
            collectionOf(user).add(id);
        } else {
            collectionOf(user).remove(id);
        }
        return new JsonObject();
    }

    Object isCollected(JsonObject user, Req r) throws Fail {
        return obj("collected", collectionOf(user).contains(serviceId(r)));
    }

    Object collections(JsonObject user, Req r) throws Fail {
        int pageNo = r.i("pageNo", 1), pageSize = r.i("pageSize", 10);
        if (pageNo < 1 || pageSize < 1) {
            throw new Fail("100401");
        }
        JsonArray all = new JsonArray();
        for (String id : collectionOf(user)) {
            JsonObject s = services.get(id);
            all.add(obj("accessAuthority", s.get("auth"), "imageMD5", "", "isSelected", false, "navigation", 1,
                    "serviceDescription", str(s, "description"), "serviceId", id, "serviceImage", str(s, "image"),
                    "serviceName", str(s, "name"), "serviceUrl", str(s, "url")));
        }
        return obj("pageNo", pageNo, "pageSize", pageSize, "totalPage", (all.size() + pageSize - 1) / pageSize,
                "totalRecord", all.size(), "resultList", page(all, pageNo, 1, pageSize));
    }

    /** GET image/get/&lt;path&gt;: the seed's PNG under images/, or 404. */
    Object image(Req r) {
        String file = "images" + r.path.substring("/image/get".length());
        return BackendStub.file(file, "image/png");
    }
}
