package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** Stand-in for the AdMob SDK class InterstitialAd (the SDK is not available here): load never fills unless a test gives an ad. */
public abstract class InterstitialAd {

    private static InterstitialAd testFill;

    /** Tests only: later loads fill with this ad, or with none again once it is null. */
    public static void fillForTest(InterstitialAd ad) {
        testFill = ad;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback callback) {
        Log.d("InterstitialAd", "interstitial requested (stand-in): " + adUnitId);
        if (callback == null) {
            return;
        }
        final InterstitialAd fill = testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill != null) {
                    callback.onAdLoaded(fill);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
                }
            }
        });
    }

    public abstract void show(Activity activity);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
