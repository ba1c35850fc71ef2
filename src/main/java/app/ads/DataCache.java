/*
 * Keeps one map for the whole process, reached through getInstance, from string keys to objects.
 * One screen can put a value, and a later screen gets it back by the same key. The map is a plain
 * HashMap with no locking, which is why all calls belong on one thread.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store for handing objects between screens (lists too large for an Intent or a
 * Bundle). Lives as long as the process; use it from the main thread.
 */
public final class DataCache {
    private static final DataCache INSTANCE = new DataCache();

    private final Map<String, Object> values = new HashMap<>();

    private DataCache() {
    }

    public static DataCache getInstance() {
        return INSTANCE;
    }

    /** Returns the value stored under key, or null. */
    public Object get(String key) {
        return values.get(key);
    }

    /** Stores value under key; null clears the key. */
    public void put(String key, Object value) {
        if (value == null) {
            // Removing the key, rather than storing null, means get returns null for a cleared
            // key.
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** Stores a string under key. */
    public void putString(String key, String value) {
        put(key, value);
    }
}
