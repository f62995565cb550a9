package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK class AdListener (the SDK is not available here): override what you need. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
