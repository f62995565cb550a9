package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/** Stand-in for the AppLovin SDK interface AppLovinInterstitialAdDialog (the SDK is not available here). */
public interface AppLovinInterstitialAdDialog {
    void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener);

    void setAdDisplayListener(AppLovinAdDisplayListener listener);

    boolean isAdReadyToDisplay();

    void showAndRender(AppLovinAd ad);
}
