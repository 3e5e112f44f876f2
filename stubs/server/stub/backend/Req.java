// Stands in for the app's backend server (it is not the real server): one request, its params and signed-in user.
package stub.backend;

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
        final JSONObject body = new JSONObject(true);

        Refuse(String status, String msg) {
            super(msg);
            body.put("status", status);
            body.put("errmsg", msg);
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

    /** The param, or null when it is missing or blank. */
    String s(String k) {
        String v = p.get(k);
        return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
    }

    String need(String k) {
        String v = s(k);
        if (v == null) {
            throw fail("缺少参数" + k);
        }
        return v;
    }

    long num(String k) {
        try {
            return Long.parseLong(need(k));
        } catch (NumberFormatException e) {
            throw fail("参数" + k + "格式不正确");
        }
    }

    double money(String k) {
        try {
            return Double.parseDouble(need(k));
        } catch (NumberFormatException e) {
            throw fail("请输入正确金额");
        }
    }

    boolean yes(String k) {
        String v = s(k);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    List<String> list(String k, String sep) {
        String v = s(k);
        return v == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(v.split(sep)));
    }

    JSONObject row(String table, String field, String param, String missing) {
        JSONObject row = db.find(table, field, need(param));
        if (row == null) {
            throw fail(missing);
        }
        return row;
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
        JSONObject sales = db.find("sales", "id", user().get("salesId"));
        return sales == null ? new JSONObject() : sales;
    }

    long salesId() {
        return user().getLongValue("salesId");
    }

    long storeId() {
        return sales().getLongValue("storeId");
    }

    JSONObject store() {
        JSONObject store = db.find("stores", "id", storeId());
        return store == null ? new JSONObject() : store;
    }

    JSONObject supplier() {
        JSONObject s = db.find("suppliers", "id", store().get("supplierId"));
        return s == null ? new JSONObject() : s;
    }

    String url(String path) {
        return "http://" + host + path;
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    static boolean has(JSONArray a, Object v) {
        if (a != null) {
            for (Object o : a) {
                if (same(o, v)) {
                    return true;
                }
            }
        }
        return false;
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

    static Comparator<JSONObject> by(String field, boolean desc) {
        Comparator<JSONObject> c = Comparator.comparingDouble(o -> o.getDoubleValue(field));
        return desc ? c.reversed() : c;
    }

    /** One page of rows from index (an offset) and length, with all = no rows after this page. */
    JSONObject page(List<?> rows, String key) {
        int from = (int) Math.min(rows.size(), Math.max(0, s("index") != null ? num("index") : 0));
        int len = s("length") != null ? (int) Math.max(0, num("length")) : rows.size();
        int to = Math.min(rows.size(), from + len);
        return obj(key, new JSONArray(new ArrayList<>(rows.subList(from, to))), "all", to >= rows.size(),
                "total", rows.size());
    }
}
