package com.garvevik.audiosoundsprojects.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the screens that were created, by weak reference, so none is held after it is gone.
 */
public final class ActivityTracker {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityTracker() {
    }

    public static synchronized void register(WeakReference<Activity> activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) it.remove();
        }
        activities.add(activity);
    }
}
