/*
 * Wraps one private SharedPreferences file: get reads any stored value from the full map, while
 * put only writes Booleans or removes the key, applying each edit at once.
 */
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

    /** Returns the stored value, or null when key is missing. */
    public Object get(String key) {
        return prefs.getAll().get(key);
    }

    /** Stores the Boolean value under key; null removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            // A non-Boolean value fails this cast with ClassCastException; apply updates memory
            // now and writes the file later.
            prefs.edit().putBoolean(key, (Boolean) value).apply();
        }
    }
}
