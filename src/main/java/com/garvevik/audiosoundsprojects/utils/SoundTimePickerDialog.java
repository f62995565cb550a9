package com.garvevik.audiosoundsprojects.utils;

import android.app.TimePickerDialog;
import android.content.Context;

import com.garvevik.audiosoundsprojects.DialogThemeRes;

/**
 * The sleep timer's time picker, in the app's dialog theme.
 */
public class SoundTimePickerDialog extends TimePickerDialog {

    public SoundTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, DialogThemeRes.dialogTheme, listener, hourOfDay, minute, is24HourView);
    }
}
