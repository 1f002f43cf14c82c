// Backend stand-in (test scope): weather, points, the pay platform (a billing stand-in: every order
// stays unpaid), the app list, and the update server's version file and package file.
package com.zalneno.smw.stub;

import static com.zalneno.smw.stub.BackendStub.obj;
import static com.zalneno.smw.stub.BackendStub.page;
import static com.zalneno.smw.stub.BackendStub.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalneno.smw.stub.BackendStub.Fail;
import com.zalneno.smw.stub.BackendStub.Raw;
import com.zalneno.smw.stub.BackendStub.Req;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MiscService {

    static final String LOGIN_TASK = "PT00000000001001";

    private final JsonObject seed;
    private final UserService users;
    private final ContentService content;

    MiscService(JsonObject seed, UserService users, ContentService content) {
        this.seed = seed;
        this.users = users;
        this.content = content;
    }

    /** The seed's five days of a city, dated from today. */
    private JsonArray days(JsonObject weather) {
        JsonArray days = new JsonArray();
        int i = 0;
        for (JsonElement e : weather.getAsJsonArray("days")) {
            JsonObject day = e.getAsJsonObject().deepCopy();
            day.addProperty("date", LocalDate.now().plusDays(i++).toString());
            days.add(day);
        }
        return days;
    }

    /** The weather of the city asked; 100401 for an unknown city. */
    private JsonObject weather(Req r) throws Fail {
        JsonObject c = content.city(r.s("siteid"));
        if (!c.has("weather")) {
            throw new Fail("100401");
        }
        return c.getAsJsonObject("weather");
    }

    Object fiveDays(Req r) throws Fail {
        JsonArray days = days(weather(r));
        return obj("today", days.get(0).deepCopy(), "forecast", days);
    }

    Object currentWeather(Req r) throws Fail {
        JsonObject w = weather(r);
        return obj("weather", str(w, "weather"), "temperature", str(w, "temperature"), "weatherIocn",
                str(w, "weatherIocn"), "vehicleLimit", str(w, "vehicleLimit"), "weatherToday", days(w).get(0));
    }

    private static int total(JsonArray records) {
        int sum = 0;
        for (JsonElement e : records) {
            sum += e.getAsJsonObject().get("points").getAsInt();
        }
        return sum;
    }

    private static boolean loggedInOn(JsonArray records, LocalDate day) {
        for (JsonElement e : records) {
            JsonObject rec = e.getAsJsonObject();
            if (str(rec, "task").equals(LOGIN_TASK) && str(rec, "time").startsWith(day.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grants a task's points: the login task once per user and day (loginType = days logged in
     * in a row), any other task once per user.
     */
    Object grantPoints(Req r) throws Fail {
        JsonArray records = users.user(r).getAsJsonArray("records");
        String code = r.need("taskCode");
        JsonObject task = seed.getAsJsonObject("tasks").getAsJsonObject(code);
        if (task == null) {
            throw new Fail("100401");
        }
        boolean granted = false;
        for (JsonElement e : records) {
            granted |= str(e.getAsJsonObject(), "task").equals(code);
        }
        LocalDate today = LocalDate.now();
        if (code.equals(LOGIN_TASK)) {
            granted = loggedInOn(records, today);
        }
        int points = granted ? 0 : task.get("points").getAsInt();
        if (!granted) {
            records.add(obj("task", code, "siteid", r.s("siteid"), "points", points, "name", str(task, "name"),
                    "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        }
        int inRow = 0;
        while (code.equals(LOGIN_TASK) && loggedInOn(records, today.minusDays(inRow))) {
            inRow++;
        }
        return obj("points", points, "loginType", inRow, "totalPoints", total(records));
    }

    Object totalPoints(Req r) throws Fail {
        return obj("totalPoints", total(users.user(r).getAsJsonArray("records")));
    }

    Object pointRecords(Req r) throws Fail {
        JsonArray records = users.user(r).getAsJsonArray("records");
        JsonArray newestFirst = new JsonArray();
        int balance = total(records);
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject rec = records.get(i).getAsJsonObject();
            int points = rec.get("points").getAsInt();
            newestFirst.add(obj("points_exchange", "+" + points, "points_count", Integer.toString(balance),
                    "points_name", str(rec, "name"), "points_createtime", str(rec, "time")));
            balance -= points;
        }
        return page(newestFirst, r.i("pageNo", 1), 1, r.i("pageSize", 10));
    }

    Object payTypes(Req r) throws Fail {
        users.user(r);
        return seed.get("payTypes");
    }

    /** The order as the pay page takes it: a JSON string of the order's fields. */
    Object payRequest(Req r) throws Fail {
        users.user(r);
        JsonObject order = obj("mer_no", r.s("mer_no"), "order_no", r.need("order_no"), "subject_name",
                r.s("subject_name"), "order_amt", r.s("order_amt"), "order_ccy", r.s("order_ccy"), "bank_no",
                r.s("bank_no"));
        return obj("param", order.toString());
    }

    /** The pay page's result, read as a billing stand-in: whatever it says, the order is unpaid. */
    Object payResult(Req r) throws Fail {
        users.user(r);
        Matcher m = Pattern.compile("order_no\"?\\s*[:=]\\s*\"?([\\w-]+)").matcher(r.need("result_str"));
        return obj("return_str", obj("order_no", m.find() ? m.group(1) : "", "pay_status", "UNPAID").toString());
    }

    Object appList(Req r) {
        return seed.get("apps");
    }

    Object version(Req r) {
        return new Raw(200, "application/json; charset=utf-8",
                seed.get("version").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A file of the update server (the new package), served as it is from stubs/backend/file. */
    Object file(Req r) {
        return BackendStub.file(r.path.substring(1), "application/vnd.android.package-archive");
    }
}
