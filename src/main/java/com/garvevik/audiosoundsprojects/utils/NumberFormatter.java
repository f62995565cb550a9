package com.garvevik.audiosoundsprojects.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.Locale;

/**
 * Number and time formatting for the player screens, and the view capture the verse screen saves
 * and shares.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * Three digits with leading zeros, as the per-track file names use: 7 gives "007".
     */
    public static String format(int number) {
        return String.format(Locale.US, "%03d", number);
    }

    /**
     * Minutes and seconds, with the hours in front once there are any: 65000 gives "01:05".
     */
    public static String formatMillis(long millis) {
        long seconds = millis / 1000;
        String time = String.format(Locale.US, "%02d:%02d", (seconds / 60) % 60, seconds % 60);
        return seconds >= 3600 ? (seconds / 3600) + ":" + time : time;
    }

    /**
     * The position as a percent of the duration; 0 while the duration is unknown.
     */
    public static int progressPercent(long duration, long position) {
        if (duration <= 0) {
            return 0;
        }
        return (int) (position * 100 / duration);
    }

    /**
     * The position in milliseconds for a percent of the duration.
     */
    public static int progressToPosition(int percent, int duration) {
        return (int) ((long) duration * percent / 100);
    }

    /**
     * Draws the view into a new bitmap of its size.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
