/*
 * Unlike the AppLovin SDK, create returns a dialog that is never ready and renders nothing;
 * showAndRender only posts adDisplayed, then adHidden, to a set display listener.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/** Stand-in for the AppLovin SDK class AppLovinInterstitialAd (the SDK is not available here): dialogs never have an ad ready. */
public final class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new StandInDialog();
    }

    /** Nothing ever loads; showing an ad closes it at once. */
    private static final class StandInDialog implements AppLovinInterstitialAdDialog {
        private AppLovinAdDisplayListener displayListener;
        private AppLovinAdVideoPlaybackListener videoListener;

        @Override
        public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            videoListener = listener;
        }

        @Override
        public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            displayListener = listener;
        }

        @Override
        public boolean isAdReadyToDisplay() {
            return false;
        }

        @Override
        public void showAndRender(final AppLovinAd ad) {
            final AppLovinAdDisplayListener listener = displayListener;
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.adDisplayed(ad);
                    listener.adHidden(ad);
                }
            });
        }
    }
}
