package com.google.android.gms.ads.initialization;

/** Stand-in for the AdMob SDK interface OnInitializationCompleteListener (the SDK is not available here). */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
