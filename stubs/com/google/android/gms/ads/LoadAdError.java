package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK class LoadAdError (the SDK is not available here). */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
