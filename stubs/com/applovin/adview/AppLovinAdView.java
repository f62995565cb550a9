/*
 * Unlike the AppLovin SDK, loadNextAd fetches nothing and, if a listener is set, posts
 * failedToReceiveAd(204) to the main thread.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

/** Stand-in for the AppLovin SDK class AppLovinAdView (the SDK is not available here): an empty banner that never fills. */
public class AppLovinAdView extends FrameLayout {

    private final AppLovinAdSize size;
    private AppLovinAdLoadListener loadListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void destroy() {
        loadListener = null;
    }

    public void loadNextAd() {
        Log.d("AppLovinAdView", "banner requested, no fill (stand-in): " + size);
        final AppLovinAdLoadListener listener = loadListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd(204);
            }
        });
    }
}
