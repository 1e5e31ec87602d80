package com.melnenix.android.tam.ui.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Extends a default TimePickerDialog by adding extra functionality:
 * <p/>
 * <ul>
 * <li>Forward a set time to an OnTimeSetListener</li>
 * <li>Add a neutral button which allows to set the time to now</li>
 * </ul>
 */
public class EnhancedTimePickerDialog extends TimePickerDialog {

    public EnhancedTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView,
                                    int neutralButtonText) {
        this(context, 0, callBack, hourOfDay, minute, is24HourView, neutralButtonText);
    }

    public EnhancedTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView,
                                    int neutralButtonText) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
        // The dialog itself handles the neutral button so that onClick below can intercept it.
        setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(neutralButtonText), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEUTRAL:
                // A fresh calendar is taken on each click, so "now" is the click time, unlike the
                // date dialog's captured calendar.
                GregorianCalendar calendar = new GregorianCalendar();
                updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                // Updating the time first means the positive path passes the current hour and
                // minute to onTimeSet.
                super.onClick(dialog, BUTTON_POSITIVE); // Call onTimeSet callback
                break;

            case BUTTON_NEGATIVE:
            case BUTTON_POSITIVE:
                super.onClick(dialog, which);
                break;

            default:
                break;
        }
    }
}
