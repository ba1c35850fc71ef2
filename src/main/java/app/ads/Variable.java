/*
 * Holds the two product id strings the purchase flow uses; the private constructor stops
 * instances.
 */
package app.ads;

/** Product ids of the two in-app subscriptions. */
public final class Variable {
    /** Subscription that removes the ads. */
    public static final String removeAdsSkuID = "remove_ads";
    /** Subscription that unlocks the extra features. */
    public static final String newFuncSkuID = "new_function";

    private Variable() {
    }
}
