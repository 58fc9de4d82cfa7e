// Stands in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer): it keeps the application
// context that the search stand-ins hand to Android's Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }
}
