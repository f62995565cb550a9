package com.garvevik.audiosoundsprojects;

/**
 * Integer settings under the names the screens read.
 */
public final class IntegerRes {

    public static final int adInterval = R.integer.adInterval;
    public static final int firstAdPosition = R.integer.firstAdPosition;
    public static final int native_ads_count = R.integer.native_ads_count;
    public static final int packOffset = R.integer.packOffset;
}
