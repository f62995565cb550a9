package com.garvevik.audiosoundsprojects;

/**
 * Drawable ids passed to setImageResource and getDrawable.
 */
public final class DrawableRes2 {

    public static final int download_icon = R.drawable.download_icon;
    public static final int timerOff = R.drawable.timerOff;
    public static final int timerOn = R.drawable.timerOn;
    public static final int trash_icon = R.drawable.trash_icon;
}
