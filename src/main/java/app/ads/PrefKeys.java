/*
 * Holds the string names under which three boolean flags are read from and written to the
 * PreferenceStore; the class has no state and cannot be made.
 */
package app.ads;

/** Keys of the flags kept in the app's PreferenceStore. */
public final class PrefKeys {
    /** Boolean: the user bought ad removal, so no ads are loaded or shown. */
    public static final String AD_PURCHASED = "ad_purchased";
    /** Boolean: the user bought the extra features (preview, open with, unlimited restore). */
    public static final String VIP = "vip";
    /** Boolean: set once the app has gone through its first load. */
    public static final String KEY_LOADED_ONCE = "loaded_once";

    private PrefKeys() {
    }
}
