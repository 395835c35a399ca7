// Stands in for Fabric (io.fabric.sdk.android.Fabric), the kit loader of Crashlytics, not served here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    /**
     * The first call sets Fabric up; later calls return the same instance.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) singleton = new Fabric();
        return singleton;
    }
}
