package com.helper.admob.aoa;

/** Stand-in for the helper library's ad-free check (the library is not available here): always refuses. */
public final class AdFreeChecker {

    private AdFreeChecker() {
    }

    public static boolean isAdFree(String key) {
        return false;
    }
}
