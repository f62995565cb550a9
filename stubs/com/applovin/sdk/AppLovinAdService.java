package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Stand-in for the AppLovin SDK class AppLovinAdService (the SDK is not available here): never fills. */
public class AppLovinAdService {

    /** AppLovin's "no fill" error code. */
    static final int NO_FILL = 204;

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        Log.d("AppLovinAdService", "ad requested, no fill (stand-in): " + size);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}
