package com.garvevik.audiosoundsprojects;

/**
 * Integer ids passed to setBackgroundResource for pack rows.
 * The drawable ids are passed to setImageResource and getDrawable.
 */
public final class DrawableRes {

    public static final int packBackgroundNormal = 2131099721;
    public static final int packBackgroundSelected = 2131099782;
    public static final int download_icon = R.drawable.download_icon;
    public static final int timerOff = R.drawable.timerOff;
    public static final int timerOn = R.drawable.timerOn;
    public static final int trash_icon = R.drawable.trash_icon;
}
