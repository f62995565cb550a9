package com.applovin.sdk;

/** Stand-in for the AppLovin SDK interface AppLovinAdVideoPlaybackListener (the SDK is not available here). */
public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
