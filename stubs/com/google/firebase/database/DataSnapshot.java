// Stand-in for Firebase's DataSnapshot (not served here): a copy of the in-memory database's JSON at one path,
// mapped onto the app's classes with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null && !value.isJsonNull();
    }

    public <T> T getValue(Class<T> valueType) {
        return exists() ? new Gson().fromJson(value, valueType) : null;
    }

    /** Child snapshots in key order (string order; a list's in index order). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : new TreeMap<>(value.getAsJsonObject().asMap()).entrySet()) {
                children.add(new DataSnapshot(entry.getValue()));
            }
        } else if (value != null && value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                children.add(new DataSnapshot(array.get(i)));
            }
        }
        return children;
    }
}
