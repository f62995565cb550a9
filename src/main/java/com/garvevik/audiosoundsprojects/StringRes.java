/*
 * Each constant equals the R.string value of the same name, so screens and helpers read string ids
 * through one class. Only the ids live here; the text itself comes from the resources at runtime.
 */
package com.garvevik.audiosoundsprojects;

/**
 * String resource ids under the names the screens read.
 */
public final class StringRes {

    /**
     * The tests save and read the ad-free flag under the literal key premiumForever, which is also
     * AdController.PREMIUM_KEY, rather than through this id.
     */
    public static final int adFreeKey = R.string.adFreeKey;
    public static final int admob_banner_id = R.string.admob_banner_id;
    /**
     * AdManager.initialize reads this id to load the exit interstitial each time a screen's ads
     * are set up.
     */
    public static final int admob_interstitial_id = R.string.admob_interstitial_id;
    public static final int admob_native_id = R.string.admob_native_id;
    public static final int alertTitle = R.string.alertTitle;
    public static final int appName = R.string.appName;
    public static final int appType = R.string.appType;
    public static final int drawerClose = R.string.drawerClose;
    public static final int drawerOpen = R.string.drawerOpen;
    public static final int linkUrl = R.string.linkUrl;
    public static final int otherApp1 = R.string.otherApp1;
    public static final int otherApp2 = R.string.otherApp2;
    public static final int otherApp3 = R.string.otherApp3;
    public static final int otherApp4 = R.string.otherApp4;
    public static final int otherApp5 = R.string.otherApp5;
    public static final int pictureSaved = R.string.pictureSaved;
    public static final int promoUrl = R.string.promoUrl;
    public static final int promotedPackage1 = R.string.promotedPackage1;
    public static final int promotedPackage2 = R.string.promotedPackage2;
    public static final int savePictureQuestion = R.string.savePictureQuestion;
    public static final int sleepTimer = R.string.sleepTimer;
    public static final int storeName = R.string.storeName;
    public static final int storeUrlPrefix = R.string.storeUrlPrefix;
    public static final int storeUrlSuffix = R.string.storeUrlSuffix;
    public static final int test_device_id_1 = R.string.test_device_id_1;
    public static final int test_device_id_2 = R.string.test_device_id_2;
}
