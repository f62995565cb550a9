package com.applovin.sdk;

/** Stand-in for the AppLovin SDK interface AppLovinAdLoadListener (the SDK is not available here). */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
