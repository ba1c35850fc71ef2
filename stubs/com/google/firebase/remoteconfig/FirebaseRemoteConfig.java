// Stand-in for the remote config SDK, which is not available here: with no server the values
// are the defaults read from the app's defaults XML, and a fetch brings nothing new.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Gives the app its configuration values by key. */
public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Application application;
    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
    }

    /** The one instance, tied to the running application. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            // The real SDK ties the instance to the default FirebaseApp, while this stub finds the
            // running application by reflection.
            instance = new FirebaseRemoteConfig(currentApplication());
        }
        return instance;
    }

    /** The running application, which the framework keeps in its ActivityThread. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }

    /** Takes the fetch settings; with no server there is nothing to fetch. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Reads the defaults from an XML resource of the form
     * {@code <defaultsMap><entry><key>..</key><value>..</value></entry>...</defaultsMap>}.
     * The task fails if the resource cannot be read.
     */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        // The XML is parsed at once on the calling thread and a completed task is returned, while
        // the real call works in the background.
        try (XmlResourceParser parser = application.getResources().getXml(xmlResId)) {
            String key = null;
            String value = null;
            int event = parser.getEventType();
            for (; event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) {
                        values.put(key, value == null ? "" : value);
                    }
                    key = null;
                    value = null;
                }
            }
            return Tasks.forResult(null);
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Completes with false: there is no server, so nothing is fetched or activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** The value as a boolean; false if the key is missing. */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(values.get(key));
    }

    /** The value as text; empty if the key is missing. */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
