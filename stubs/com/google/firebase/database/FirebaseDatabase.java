// Stand-in for Firebase's realtime database (not served here): one in-memory JSON tree in the app's process,
// with value listeners told on the main looper of the value at their path after they register and after each write,
// until they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance = new FirebaseDatabase();

    private JsonObject root = new JsonObject();
    private final List<List<String>> listenedPaths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        return instance;
    }

    /** Starts over with an empty tree and no listeners (each test's process state lives on in the next). */
    public static synchronized void reset() {
        instance = new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized void add(List<String> path, ValueEventListener listener) {
        listenedPaths.add(path);
        listeners.add(listener);
        post(path, listener);
    }

    synchronized void remove(ValueEventListener listener) {
        int i = listeners.indexOf(listener);
        if (i >= 0) {
            listenedPaths.remove(i);
            listeners.remove(i);
        }
    }

    /** Puts the value (already a JSON tree; null removes) at the path and tells the listeners at, above or below it. */
    synchronized void write(List<String> path, JsonElement value) {
        if (path.isEmpty()) {
            root = value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
        } else {
            JsonObject node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                JsonElement child = node.get(key);
                if (child == null || !child.isJsonObject()) {
                    JsonObject made = new JsonObject();
                    if (child != null && child.isJsonArray()) {
                        for (int i = 0; i < child.getAsJsonArray().size(); i++) {
                            made.add(String.valueOf(i), child.getAsJsonArray().get(i));
                        }
                    }
                    node.add(key, made);
                    child = made;
                }
                node = child.getAsJsonObject();
            }
            String last = path.get(path.size() - 1);
            if (value == null) {
                node.remove(last);
            } else {
                node.add(last, value);
            }
        }
        for (int i = 0; i < listeners.size(); i++) {
            List<String> heard = listenedPaths.get(i);
            int n = Math.min(heard.size(), path.size());
            if (heard.subList(0, n).equals(path.subList(0, n))) {
                post(listenedPaths.get(i), listeners.get(i));
            }
        }
    }

    private synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (node != null && node.isJsonObject()) {
                node = node.getAsJsonObject().get(key);
            } else if (node != null && node.isJsonArray() && key.matches("\\d+")
                    && Integer.parseInt(key) < node.getAsJsonArray().size()) {
                node = node.getAsJsonArray().get(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return node == null ? null : node.deepCopy();
    }

    private void post(List<String> path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(read(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
