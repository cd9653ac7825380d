package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's data, kept in memory: one list of JSON records a table, and one id
 * sequence for all of them.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private int nextId = 1000;

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Adds the record under a new "id" and returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", newId());
        table(table).add(row);
        return row;
    }

    /** The first record of the table whose field equals the value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(ServerStandIn.str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** Every record of the table whose field equals the value. */
    public synchronized List<JsonObject> all(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(ServerStandIn.str(row, field))) {
                out.add(row);
            }
        }
        return out;
    }
}
