/*
 * Each constant equals the R.id value of the same name, so screens that read IdRes get exactly the
 * ids their layouts and menus declare. The class holds only these ids, with no state and no
 * methods.
 */
package com.garvevik.audiosoundsprojects;

/**
 * View and menu item ids under the names the screens read.
 */
public final class IdRes {

    /**
     * actionRemoveAds and navRemoveAds are separate ids, one for a menu action and one for a
     * drawer item; the purchase test expects navRemoveAds to be hidden once remove-ads is paid.
     */
    public static final int actionRemoveAds = R.id.actionRemoveAds;
    /**
     * These are the two banner containers. AdsTest expects the AdMob one to take the smart-banner
     * height and hold an AdView, and the AppLovin one to be visible with an AppLovinAdView, unless
     * the user is ad-free.
     */
    public static final int admob_banner_layout = R.id.admob_banner_layout;
    public static final int applovin_banner_layout = R.id.applovin_banner_layout;
    public static final int controlButton = R.id.controlButton;
    public static final int currentVerse = R.id.currentVerse;
    public static final int drawerLayout = R.id.drawerLayout;
    public static final int elapsedTime = R.id.elapsedTime;
    public static final int loadingProgress = R.id.loadingProgress;
    public static final int menuLayout = R.id.menuLayout;
    public static final int navAppPage = R.id.navAppPage;
    public static final int navContent = R.id.navContent;
    public static final int navFavorites = R.id.navFavorites;
    public static final int navLink = R.id.navLink;
    public static final int navOtherApp1 = R.id.navOtherApp1;
    public static final int navOtherApp2 = R.id.navOtherApp2;
    public static final int navOtherApp3 = R.id.navOtherApp3;
    public static final int navOtherApp4 = R.id.navOtherApp4;
    public static final int navOtherApp5 = R.id.navOtherApp5;
    public static final int navPromo = R.id.navPromo;
    public static final int navPromotedApp1 = R.id.navPromotedApp1;
    public static final int navPromotedApp2 = R.id.navPromotedApp2;
    public static final int navPsalmOfTheDay = R.id.navPsalmOfTheDay;
    public static final int navRandom = R.id.navRandom;
    public static final int navRemoveAds = R.id.navRemoveAds;
    public static final int navStorePage = R.id.navStorePage;
    public static final int navVerseOfTheDay = R.id.navVerseOfTheDay;
    public static final int navView = R.id.navView;
    public static final int seekBar = R.id.seekBar;
    public static final int timerButton = R.id.timerButton;
    public static final int toolbar = R.id.toolbar;
    public static final int totalTime = R.id.totalTime;
    public static final int verseLayout = R.id.verseLayout;
    public static final int verseSource = R.id.verseSource;
    public static final int verseText = R.id.verseText;
    public static final int webView = R.id.webView;
}
