/*
 * Robolectric tests of the schedule screen, reached the way a user reaches it: a locator activity
 * is built for one zone, a row of that zone's page is tapped, and the intent the locator starts is
 * used to build the schedule activity. The controllers of the last locator and the last schedule
 * built are kept in fields. That lets click pause the locator, and lets the date test recreate the
 * schedule. open waits for the progress bar to go before any assertion runs.
 * LineIndicatorActivityTest.prepare runs before each test.
 */
package com.melnenix.android.tam.ui;

import static com.melnenix.android.tam.ui.LocateStopzoneActivityTest.page;
import static com.melnenix.android.tam.ui.LocateStopzoneActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Locale;

/**
 * The timetable of a stop on a line, in one direction, opened from the stop locator's page (tram 1
 * at Gare Centrale towards Écoparc: every 6 minutes on a weekday from 7:00, every 15 at weekends).
 */
public class ScheduleActivityTest extends AppTestCase {

    /**
     * Used to build the locator intents and, in the error test, to reach the connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the locator most recently built by locator(zone); click pauses this one, so
     * click must follow the locator() call for the same activity.
     */
    private ActivityController<LocateStopzoneActivity> locator;
    /**
     * Controller of the schedule most recently built by open; the date test recreates the screen
     * through it.
     */
    private ActivityController<ScheduleActivity> schedule;

    @Before
    public void setUp() throws Exception {
        LineIndicatorActivityTest.prepare();
    }

    @Test
    public void showsTheDayAnotherDateAndTodaysNextPassages() throws Exception {
        // Zone 3's page, row 0.
        ScheduleActivity activity = open(scheduleIntent(3, 0));
        // The real-time container only shows once today's next passages have arrived.
        waitFor(() -> activity.realTimeContainer.getVisibility() == View.VISIBLE);
        assertEquals("Arrêt : Gare Centrale", activity.txtStopLabel.getText().toString());
        assertEquals("Écoparc", activity.txtDirection.getText().toString());
        assertEquals("Aujourd'hui", activity.txtDate.getText().toString());
        assertEquals("1 min, 06 min", activity.nextPassage.getContentDescription().toString());
        // Every service day runs at 10:00.
        assertEquals(View.VISIBLE, activity.dataContainer.getVisibility());
        assertEquals(View.GONE, activity.txtError.getVisibility());
        // Hour columns step by one hour: column 3 holds 7h below, so column 6 holds 10h.
        assertEquals("10h", cell(activity.tableMorning, 0, 6));
        // Today's minutes depend on whether today is a weekday or a weekend day, so only their
        // presence is checked.
        assertFalse(cell(activity.tableMorning, 1, 6).isEmpty());

        // Another date, a Wednesday (no public holiday falls on one there but fixed-date ones).
        LocalDate date = LocalDate.now().plusDays(1);
        // Starts from tomorrow and steps a day at a time until it reaches a Wednesday that is not
        // one of the listed month-day dates. For example, if tomorrow is a Monday, this takes two
        // steps; if that Wednesday is 11-11, it goes on to the next Wednesday.
        while (date.getDayOfWeek() != DateTimeConstants.WEDNESDAY
                || Arrays.asList("01-01", "05-01", "05-08", "07-14", "08-15", "11-01", "11-11", "12-25").contains(date.toString("MM-dd"))) {
            date = date.plusDays(1);
        }
        // Tapping the date opens a DatePickerDialog, fetched as the latest dialog shown.
        activity.txtDate.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, while Joda months count from 1.
        dialog.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's callback, which is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Another date is shown as day name, day number and month name in the default locale.
        assertEquals(date.toString("EEEE d MMMM", Locale.getDefault()), activity.txtDate.getText().toString());
        assertEquals(View.GONE, activity.realTimeContainer.getVisibility());
        waitFor(() -> activity.dataContainer.getVisibility() == View.VISIBLE);
        assertEquals("7h", cell(activity.tableMorning, 0, 3));
        // cell() joins the cell's lines with spaces, so this reads as minutes 06 to 54, six
        // minutes apart, within the 7h hour.
        assertEquals("06 12 18 24 30 36 42 48 54", cell(activity.tableMorning, 1, 3));
        assertEquals("0h", cell(activity.tableEvening, 0, 4));
        // After midnight the passages are 15 minutes apart: 06, 21, 36.
        assertEquals("06 21 36", cell(activity.tableEvening, 1, 4));
        // Recreated (as on rotation) on that date: its timetable, still no next passages.
        ScheduleActivity recreated = schedule.recreate().get();
        waitFor(() -> recreated.dataContainer.getVisibility() == View.VISIBLE);
        // A pause, then a pass of waitFor, gives any request still running after recreation time
        // to show next passages before the hidden container is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(View.GONE, recreated.realTimeContainer.getVisibility());
        assertEquals("06 21 36", cell(recreated.tableEvening, 1, 4));

        // The dialog's "today" button brings today back, with its next passages.
        recreated.txtDate.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> recreated.realTimeContainer.getVisibility() == View.VISIBLE);
        assertEquals("Aujourd'hui", recreated.txtDate.getText().toString());
    }

    @Test
    public void favouriteToggleIsKept() throws Exception {
        // Zone 3's page, row 3.
        Intent intent = scheduleIntent(3, 3);
        ScheduleActivity activity = open(intent);
        FavoriteCheckBox box = favorite(activity);
        assertFalse(box.isChecked());
        // Ticking opens a popup to pick the favourite's type; "Arrêt" is picked.
        box.performClick();
        clickPopupItem("Arrêt");
        assertTrue(box.isChecked());
        // Unticked on the same screen, it is gone; ticked again, it stays.
        box.performClick();
        // A fresh schedule built from the same intent reads the saved state, so this proves the
        // untick was stored.
        assertFalse(favorite(open(intent)).isChecked());
        // This still taps the box of the first activity.
        box.performClick();
        clickPopupItem("Arrêt");

        // Opened again, it is a favourite; unticked, it is not any more.
        ScheduleActivity again = open(intent);
        FavoriteCheckBox boxAgain = favorite(again);
        // The favourite lookup runs in the background, so the box is only checked once it
        // completes.
        waitFor(boxAgain::isChecked);
        boxAgain.performClick();
        // Lets the removal finish before a new screen reads it.
        waitFor(() -> true);
        assertFalse(favorite(open(intent)).isChecked());
    }

    @Test
    public void stopTheServerDoesNotKnowOrNoConnectionShowNoTimetable() throws Exception {
        LineIndicatorActivityTest.insertLineUnknownToServer();
        LocateStopzoneActivity locator = locator(14);
        // The locator shows a snackbar for this zone; the test waits for it before reading the
        // page.
        waitFor(() -> locator.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        // The zone's page lists its line without passages.
        assertEquals(Arrays.asList("7 Direction Les Prés"), rows(page(locator, 14)));

        ScheduleActivity activity = open(click(locator, 14, 0));
        waitFor(() -> activity.txtError.getVisibility() == View.VISIBLE);
        assertEquals("Aucun horaire pour cette date", activity.txtError.getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.dataContainer.getVisibility());
        assertEquals(View.GONE, activity.realTimeContainer.getVisibility());

        // No active network from here on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ScheduleActivity offline = open(scheduleIntent(3, 0));
        waitFor(() -> offline.txtError.getVisibility() == View.VISIBLE);
        assertEquals("Pas de connexion Internet", offline.txtError.getText().toString());
    }

    /** The intent the locator's page of this zone builds for the line at this row. */
    private Intent scheduleIntent(long zone, int row) throws Exception {
        LocateStopzoneActivity locator = locator(zone);
        // Waits until the zone's page lists more than `row` lines, so that the row exists.
        waitFor(() -> rows(page(locator, zone)).size() > row);
        return click(locator, zone, row);
    }

    private LocateStopzoneActivity locator(long zone) {
        // Builds a locator for this single zone and takes it through setup (create, start,
        // resume). Its controller is stored in the field for click.
        locator = Robolectric.buildActivity(LocateStopzoneActivity.class, LocateStopzoneActivity.createIntent(app, new long[]{zone}, 0)).setup();
        return locator.get();
    }

    /** Taps the line at this row of the zone's page; the locator then pauses, as Android does. */
    private Intent click(LocateStopzoneActivity activity, long zone, int row) {
        // Both the position and the id passed are the row.
        page(activity, zone).getListView().performItemClick(null, row, row);
        locator.pause();
        // The intent the tap started, as recorded by the shadow.
        return shadowOf(activity).getNextStartedActivity();
    }

    private ScheduleActivity open(Intent intent) throws Exception {
        schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup();
        ScheduleActivity activity = schedule.get();
        // The progress bar goes once the timetable or an error is shown.
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    /** The text of a cell of a timetable: row 0 the hours, row 1 their minutes. */
    private static String cell(TableLayout table, int row, int column) {
        // A cell is either a text view or a group whose first child is the text.
        View cell = ((ViewGroup) table.findViewById(row == 0 ? R.id.header_row : R.id.data_row)).getChildAt(column);
        View text = cell instanceof ViewGroup ? ((ViewGroup) cell).getChildAt(0) : cell;
        // A missing cell reads as an empty string.
        return text == null ? "" : ((TextView) text).getText().toString().replace('\n', ' ');
    }

    private static FavoriteCheckBox favorite(ScheduleActivity activity) throws Exception {
        // The favourite item only exists once the toolbar menu is inflated.
        waitFor(() -> activity.toolbar.getMenu().findItem(R.id.menu_favorite) != null);
        Thread.sleep(300); // its favourite lookup
        waitFor(() -> true);
        return (FavoriteCheckBox) activity.toolbar.getMenu().findItem(R.id.menu_favorite).getActionView();
    }
}
