package com.applovin.sdk;

/** Stand-in for the AppLovin SDK interface AppLovinAdDisplayListener (the SDK is not available here). */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
