// Stands in for the app's backend server (it is not the real server): the in-memory store of named tables.
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Named tables (arrays of JSON objects) loaded from one JSON data file. */
final class Store {
    private final JSONObject tables;

    Store(String dataJson) {
        tables = dataJson == null || dataJson.trim().isEmpty()
                ? new JSONObject(true) : JSON.parseObject(dataJson, Feature.OrderedField);
    }

    synchronized JSONArray table(String name) {
        JSONArray t = tables.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            tables.put(name, t);
        }
        return t;
    }

    synchronized List<JSONObject> rows(String name, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray t = table(name);
        for (int i = 0; i < t.size(); i++) {
            JSONObject row = t.getJSONObject(i);
            if (keep == null || keep.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose field equals id (compared as text), or null. */
    synchronized JSONObject find(String name, String field, Object id) {
        if (id == null) {
            return null;
        }
        String key = String.valueOf(id);
        for (JSONObject row : rows(name, null)) {
            if (key.equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    synchronized long nextId(String name, String field) {
        long max = 0;
        for (JSONObject row : rows(name, null)) {
            max = Math.max(max, row.getLongValue(field));
        }
        return max + 1;
    }

    synchronized JSONObject insert(String name, JSONObject row) {
        table(name).add(row);
        return row;
    }

    synchronized boolean remove(String name, JSONObject row) {
        return table(name).remove(row);
    }
}
