/*
 * Registers for activity callbacks and only logs on each start; no app-open ad is loaded or shown.
 */
package com.helper.admob.aoa;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for the helper library's app-open ad manager (the library is not available here): app-open ads never fill. */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppOpenManager";

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        Log.d(TAG, "AppOpenManager started");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "app-open ad requested for " + activity.getClass().getSimpleName() + ": no fill");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
