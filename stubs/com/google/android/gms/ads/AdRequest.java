package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK class AdRequest (the SDK is not available here): carries nothing. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
