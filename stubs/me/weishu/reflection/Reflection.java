// Stand-in for a library that lifts the platform's hidden-API restrictions. Robolectric, the host
// here, has none, so there is nothing to lift.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {

    public static int unseal(Context context) {
        return 0;
    }
}
