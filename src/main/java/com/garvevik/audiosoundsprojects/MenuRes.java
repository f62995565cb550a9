package com.garvevik.audiosoundsprojects;

/**
 * Menu ids under the names the screens read.
 */
public final class MenuRes {

    public static final int main = R.menu.main;
}
