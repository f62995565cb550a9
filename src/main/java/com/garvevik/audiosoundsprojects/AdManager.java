package com.garvevik.audiosoundsprojects;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The exit ad of a screen and the share text of the app. The exit ad is an AdMob interstitial
 * loaded once the screen's ads are set up; a back press shows it instead of leaving.
 */
public class AdManager {

    private final Context context;
    private Activity activity;
    private InterstitialAd exitAd;

    public AdManager(Context context) {
        this.context = context;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
        InterstitialAd.load(activity, context.getString(StringRes.admob_interstitial_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        exitAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        exitAd = null;
                    }
                });
    }

    /**
     * Ads show once the manager is set up, and never to ad-free users.
     */
    public boolean canShowAds(boolean adFree) {
        return activity != null && !adFree;
    }

    /**
     * Shows the loaded exit ad, once; true when it shows.
     */
    public boolean isReady() {
        if (exitAd == null) {
            return false;
        }
        exitAd.show(activity);
        exitAd = null;
        return true;
    }

    public String getShareText() {
        return context.getString(R.string.shareTextSuffix) + context.getPackageName();
    }
}
