package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK class FullScreenContentCallback (the SDK is not available here): override what you need. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
