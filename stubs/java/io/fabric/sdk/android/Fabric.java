// Stand-in for Fabric (not served): accepts the call the app makes, does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
