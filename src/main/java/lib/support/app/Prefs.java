/*
 * Process-wide singleton over PreferenceStore that turns its untyped get into a boolean with a
 * default.
 */
package lib.support.app;

import app.photo.core.util.PreferenceStore;

import com.drarenex.photorecovery.App;

/** App-wide boolean settings (such as the rating prompt flags), kept in the PreferenceStore. */
public final class Prefs {
    private static final Prefs INSTANCE = new Prefs();

    private PreferenceStore store;

    private Prefs() {
    }

    public static Prefs getInstance() {
        return INSTANCE;
    }

    /** Opens the store on the application. Called from App.onCreate. */
    public void init() {
        // store stays null until this runs, so putBoolean or getBoolean called before init throw
        // NullPointerException.
        store = new PreferenceStore(App.getInstance());
    }

    public void putBoolean(String key, boolean value) {
        store.put(key, value);
    }

    /** Returns the stored boolean, or def when none is stored. */
    public boolean getBoolean(String key, boolean def) {
        Object value = store.get(key);
        // A missing key and a value of another type both give def.
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
