package app.photo.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one key-value store, kept in a single SharedPreferences file. */
public class PreferenceStore {
    private static final String FILE_NAME = "app_store";

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Returns the stored Boolean, Integer, Long, Float or String, or null when key is missing. */
    public Object get(String key) {
        return prefs.getAll().get(key);
    }

    /** Stores value under key by its type; null removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            throw new IllegalArgumentException("Unsupported value type: " + value.getClass());
        }
        editor.apply();
    }
}
