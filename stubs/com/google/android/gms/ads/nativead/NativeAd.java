package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** Stand-in for the AdMob SDK class NativeAd (the SDK is not available here): no instances are ever loaded. */
public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    /** A stand-in ad holds nothing to free. */
    public void destroy() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
