/*
 * Holds the theme id given to every AlertDialog.Builder in the pack list.
 */
package com.garvevik.audiosoundsprojects;

public final class DialogThemeRes {

    public static final int dialogTheme = 2131951870;
}
