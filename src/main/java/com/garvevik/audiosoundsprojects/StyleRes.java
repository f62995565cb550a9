/*
 * Exposes one public integer constant named styleResource.
 */
package com.garvevik.audiosoundsprojects;

public final class StyleRes {

    public static final int styleResource = 2131623937;
}
