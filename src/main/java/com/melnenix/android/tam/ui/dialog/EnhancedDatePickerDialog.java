package com.melnenix.android.tam.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Extends a default DatePickerDialog by adding extra functionality:
 * <p/>
 * <ul>
 * <li>Forward a set date to an OnDateSetListener</li>
 * <li>Restrict the minimal date to the today date</li>
 * <li>Add a neutral button which allows to set the date to today</li>
 * </ul>
 */
public class EnhancedDatePickerDialog extends DatePickerDialog {

    /**
     * Captured once at construction, so "today" and "now" for the neutral button refer to when the
     * dialog was built, not when it is clicked.
     */
    private final GregorianCalendar calendar;

    public EnhancedDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth,
                                    int neutralButtonText) {
        this(context, 0, callBack, year, monthOfYear, dayOfMonth, neutralButtonText);
    }

    public EnhancedDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth,
                                    int neutralButtonText) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
        calendar = new GregorianCalendar();
        setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(neutralButtonText), this);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public EnhancedDatePickerDialog setMinDateToToday() {
        // Rebuilds the calendar from year, month and date only, so the minimum is midnight at the
        // start of today and today itself stays selectable.
        long today = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                .getTimeInMillis();
        getDatePicker().setMinDate(today);
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEUTRAL:
                // The picker is moved to today first so that the positive path below reports
                // today's date to the listener.
                updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Reusing the positive branch lets the superclass read the picker and call
                // onDateSet, so the neutral button both sets and confirms.
                super.onClick(dialog, BUTTON_POSITIVE); // Call onDateSet call back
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
