/*
 * Exposes one public integer constant named themeResource.
 */
package com.garvevik.audiosoundsprojects;

public final class ThemeRes {

    public static final int themeResource = 2131689472;
}
