package com.applovin.sdk;

/** Stand-in for the AppLovin SDK interface AppLovinAd (the SDK is not available here): no members. */
public interface AppLovinAd {
}
