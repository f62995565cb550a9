package com.garvevik.audiosoundsprojects;

/**
 * Boolean settings under the names the screens read.
 */
public final class BoolRes {

    public static final int hideDailyItems = R.bool.hideDailyItems;
    public static final int showPromotedApp1 = R.bool.showPromotedApp1;
    public static final int showPromotedApp2 = R.bool.showPromotedApp2;
}
