package com.garvevik.audiosoundsprojects;

/**
 * Integer ids passed to setBackgroundResource for pack rows.
 */
public final class DrawableRes {

    public static final int packBackgroundNormal = 2131099721;
    public static final int packBackgroundSelected = 2131099782;
}
