// Stand-in for the Baidu Map SDK's SDKInitializer (a map renderer and search service that cannot be
// had here): it keeps the application context, which the geocoder stand-in hands to Android's Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /**
     * Like the real SDK, the map services need initialize() first.
     */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) must be called first");
        }
        return context;
    }
}
