package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Stand-in for the AdMob SDK class AdSize (the SDK is not available here): banner sizes in dp. */
public class AdSize {

    /** Full width; height chosen from the screen height when asked. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        int height = widthDp * 50 / 320;
        height = Math.max(50, Math.min(90, height));
        return new AdSize(widthDp, height);
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = displayMetrics(context);
        int dp = heightDp;
        if (this == SMART_BANNER) {
            float screenDp = metrics.heightPixels / metrics.density;
            dp = screenDp <= 400 ? 32 : (screenDp <= 720 ? 50 : 90);
        }
        return Math.round(dp * metrics.density);
    }

    private static DisplayMetrics displayMetrics(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }
}
