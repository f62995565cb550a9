package com.google.android.gms.ads.initialization;

/** Stand-in for the AdMob SDK interface InitializationStatus (the SDK is not available here): no members. */
public interface InitializationStatus {
}
