// Stand-in for a library that lifts the platform's hidden-API restrictions. Robolectric, the host
// here, has none, so there is nothing to lift and unseal returns 0 (success) at once.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {

    /** Lifts the restrictions; 0 means done. */
    public static int unseal(Context context) {
        return 0;
    }
}
