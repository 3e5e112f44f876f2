// Stands in for the app's backend server (it is not the real server): one request, its params and signed-in user.
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Req {
    /** A refused request: answered with HTTP 200, a status other than "0" and errmsg. */
    static final class Refuse extends RuntimeException {
        final JSONObject body;

        Refuse(String status, String msg) {
            super(msg);
            body = obj("status", status, "errmsg", msg);
        }

        Refuse with(String key, Object value) {
            body.put(key, value);
            return this;
        }
    }

    final Store db;
    final Map<String, String> p;
    final String host;
    private JSONObject user;

    Req(Store db, Map<String, String> params, String host) {
        this.db = db;
        this.p = params;
        this.host = host;
    }

    static Refuse fail(String msg) {
        return new Refuse("1", msg);
    }

    static void check(boolean ok, String msg) {
        if (!ok) {
            throw fail(msg);
        }
    }

    /** The param, or null when it is missing or blank. */
    String s(String k) {
        String v = p.get(k);
        return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
    }

    String need(String k) {
        String v = s(k);
        check(v != null, "缺少参数" + k);
        return v;
    }

    long num(String k) {
        try {
            return Long.parseLong(need(k));
        } catch (NumberFormatException e) {
            throw fail("参数" + k + "格式不正确");
        }
    }

    /** The param as a number when it is a whole number, else as sent (null when blank). */
    Object val(String k) {
        String v = s(k);
        return v != null && v.matches("-?\\d{1,18}") ? (Object) Long.parseLong(v) : v;
    }

    double money(String k) {
        try {
            return Double.parseDouble(need(k));
        } catch (NumberFormatException e) {
            throw fail("请输入正确金额");
        }
    }

    List<String> list(String k, String sep) {
        return s(k) == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s(k).split(sep)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    List<JSONObject> json(String k) {
        try {
            JSONArray a = JSON.parseArray(need(k));
            return (List) (a == null ? new JSONArray() : a);
        } catch (RuntimeException e) {
            throw e instanceof Refuse ? e : fail("参数" + k + "格式不正确");
        }
    }

    /** The row of table whose field equals the param, refused with missing when there is none. */
    JSONObject row(String table, String field, String param, String missing) {
        JSONObject row = db.find(table, field, need(param));
        check(row != null, missing);
        return row;
    }

    void signIn(JSONObject user) {
        this.user = user;
    }

    /** The signed-in user (row of "users") for the token param; refused without a valid token. */
    JSONObject user() {
        if (user == null) {
            JSONObject session = db.find("sessions", "token", s("token"));
            user = session == null ? null : db.find("users", "id", session.get("userId"));
            if (user == null) {
                throw fail("登录已失效，请重新登录").with("errcode", 401);
            }
        }
        return user;
    }

    JSONObject sales() {
        return orEmpty(db.find("sales", "id", user().get("salesId")));
    }

    long salesId() {
        return user().getLongValue("salesId");
    }

    long storeId() {
        return sales().getLongValue("storeId");
    }

    JSONObject store() {
        return orEmpty(db.find("stores", "id", storeId()));
    }

    JSONObject supplier() {
        return orEmpty(db.find("suppliers", "id", store().get("supplierId")));
    }

    String url(String path) {
        return "http://" + host + path;
    }

    static JSONObject orEmpty(JSONObject o) {
        return o == null ? new JSONObject() : o;
    }

    /** The array under key, put there empty when missing. */
    static JSONArray arr(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) {
            o.put(key, new JSONArray());
        }
        return o.getJSONArray(key);
    }

    /** The same array as a list of rows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<JSONObject> each(JSONObject o, String key) {
        return (List) arr(o, key);
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    static boolean has(JSONArray a, Object v) {
        return a != null && a.stream().anyMatch(o -> same(o, v));
    }

    static double round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A copy of the named fields of o. */
    static JSONObject pick(JSONObject o, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) {
            out.put(k, o.get(k));
        }
        return out;
    }

    static Comparator<JSONObject> by(String field) {
        return Comparator.comparingDouble(o -> o.getDoubleValue(field));
    }

    /** One page of rows from index (an offset) and length, with all = no rows after this page. */
    JSONObject page(List<?> rows, String key) {
        int from = (int) Math.min(rows.size(), Math.max(0, s("index") == null ? 0 : num("index")));
        int to = (int) Math.min(rows.size(), s("length") == null ? rows.size() : from + Math.max(0, num("length")));
        return obj(key, new JSONArray(new ArrayList<>(rows.subList(from, to))), "all", to >= rows.size(), "total", rows.size());
    }
}
