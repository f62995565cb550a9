/*
 * Starts the Mobile Ads SDK at launch and sets up app-open ads only for users who have no premium
 * purchase, subscription or license.
 */
package com.garvevik.audiosoundsprojects;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.helper.admob.aoa.AppOpenManager;
import com.helper.admob.aoa.LicenseCheck;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, initializationStatus -> {
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isBought = prefs.getBoolean("premiumForever", false);
        boolean isSubscribed = prefs.getBoolean("premiumSubscription", false);
        boolean isLicensed = LicenseCheck.isLicensed(getString(R.string.license_key));

        // Any one of the three flags turns the ads off; all default to false when unset, so a
        // fresh install gets an AppOpenManager.
        if (isBought || isSubscribed || isLicensed) {
            // Premium or licensed users get no app open ads
        } else {
            new AppOpenManager(this);
        }
    }
}
