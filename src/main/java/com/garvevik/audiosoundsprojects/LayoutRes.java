package com.garvevik.audiosoundsprojects;

/**
 * Layout ids under the names the screens read.
 */
public final class LayoutRes {

    public static final int pack_list_screen = R.layout.pack_list_screen;
    public static final int verseOfTheDay = R.layout.verseOfTheDay;
}
