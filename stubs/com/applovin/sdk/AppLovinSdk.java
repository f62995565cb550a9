package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the AppLovin SDK class AppLovinSdk (the SDK is not available here): one instance per process, ads never fill. */
public final class AppLovinSdk {

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        Log.d("AppLovinSdk", "initializeSdk (stand-in, ads never fill)");
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
