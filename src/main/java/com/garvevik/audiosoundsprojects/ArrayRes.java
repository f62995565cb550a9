/*
 * Holds integer ids of string-array resources; packTitles supplies the pack titles passed to
 * getStringArray.
 */
package com.garvevik.audiosoundsprojects;

public final class ArrayRes {

    public static final int packTitlesPrimary = 2130903040;
    public static final int packTitles = 2130903041;
    public static final int packTitlesExtra = 2130903053;
    public static final int psalms = R.array.sounds_array19;
}
