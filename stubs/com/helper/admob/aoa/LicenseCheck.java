package com.helper.admob.aoa;

/** Stand-in for the helper library's licence check (the library is not available here): always refuses. */
public final class LicenseCheck {

    private LicenseCheck() {
    }

    public static boolean isLicensed(String key) {
        return false;
    }
}
