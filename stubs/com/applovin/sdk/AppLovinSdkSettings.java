package com.applovin.sdk;

/** Stand-in for the AppLovin SDK class AppLovinSdkSettings (the SDK is not available here): keeps the muted flag. */
public class AppLovinSdkSettings {

    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
