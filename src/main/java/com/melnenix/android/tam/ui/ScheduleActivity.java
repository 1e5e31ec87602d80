/*
 * Shows, for the stop, line and direction passed through newIntent, that day's timetable split
 * into morning, afternoon and evening tables, plus live next passages. onCreate looks up the
 * line's commercial direction name and the direction's stop ids from the database, and it only
 * calls loadSchedule once those ids are collected. ScheduleCallback delivers the result to
 * showSchedule, which assigns a color to each direction and builds the tables through fillTable. A
 * PeriodicUpdater polls real-time data, but only while the activity is resumed and no future date
 * is chosen. The menu adds a favorite checkbox backed by FavoritesHelper.
 */
package com.melnenix.android.tam.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import butterknife.ButterKnife;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.periodic.PeriodicUpdater;
import com.melnenix.android.tam.model.DirectionWithStop;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.favorites.FavoriteStopDirection;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.remote.NextPassingTime;
import com.melnenix.android.tam.model.remote.RealTime;
import com.melnenix.android.tam.model.remote.Schedule;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;
import com.melnenix.android.tam.model.remote.parameter.RealTimeParameter;
import com.melnenix.android.tam.model.remote.parameter.ScheduleParameter;
import com.melnenix.android.tam.model.remote.parameter.StopForRealTime;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.DirectionWithStopCriteria;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.remote.periodic.RemotePeriodicCallback;
import com.melnenix.android.tam.remote.periodic.RemoteUpdateProvider;
import com.melnenix.android.tam.ui.dialog.EnhancedDatePickerDialog;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.utility.NextTransitHelper;
import com.melnenix.android.tam.ui.utility.Setters;
import com.melnenix.android.tam.ui.utility.Toaster;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;
import com.melnenix.android.tam.ui.widget.FavoritePopup;
import com.melnenix.android.tam.ui.widget.LineIcon;
import com.melnenix.android.tam.ui.widget.NextTransit;
import com.melnenix.android.tam.vocal.VocalizationHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * The activity for the time table schedule
 */
public class ScheduleActivity extends DrawerActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Keys for the nested Bundle that newIntent writes and onCreate reads back in the same two
     * steps.
     */
    private static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";
    private static final String EXTRA_BUNDLED_STOP_ON_LINE = "EXTRA_BUNDLED_STOP_ON_LINE";

    @Inject
    protected TamService tamService;
    @Inject
    protected ConnectivityChecker connectivityChecker;
    @Inject
    protected Toaster toaster;
    @Inject
    protected DataAccess dataAccess;
    @Inject
    protected FavoritesHelper favoritesHelper;

    /**
     * Saved-state key for chosenDate, written in onSaveInstanceState and read in onCreate.
     */
    private static final String STATE_CHOSEN_DATE = "STATE_CHOSEN_DATE";

    protected Toolbar toolbar;
    protected LineIcon lineIcon;
    protected TextView txtStopLabel;
    protected TextView txtDate;
    protected TextView txtDirection;
    protected TextView txtError;
    protected ProgressBar progressBar;

    /**
     * Each list holds a day-part label and its table, which showSchedule shows or hides together.
     */
    protected List<View> morningViews;
    protected List<View> afternoonViews;
    protected List<View> eveningViews;
    protected TableLayout tableMorning;
    protected TableLayout tableAfternoon;
    protected TableLayout tableEvening;
    protected TextView txtDirectionTitle;
    protected TextView txtDirectionContent;
    protected ScrollView dataContainer;
    protected View realTimeContainer;
    protected NextTransit nextPassage;
    /**
     * Created in onCreate by startRealTimeUpdates, started in onResume unless a future date is
     * chosen, and stopped in onPause or when a future date is picked.
     */
    private PeriodicUpdater<List<RealTime>> realTimeUpdater;
    private final VocalizationHelper vocalizationHelper = VocalizationHelper.getInstance();
    private String dateFormat;
    private StopOnLine stopOnLine;
    /**
     * Cleared and refilled when the DirectionWithStop query in onCreate returns; read by
     * loadSchedule and by every real-time fetch.
     */
    private List<CitywayId> stopIds = new ArrayList<>();
    /**
     * Hex colors without the leading hash, indexed by direction; assignColors rebuilds this array
     * for each schedule before any table is filled.
     */
    private String[] colors;
    /**
     * Null means today: polling runs and the schedule request carries a null date. onDateSet only
     * stores dates strictly after today, and onCreate only restores what was saved from this
     * field.
     */
    private LocalDate chosenDate;
    /**
     * Set to true once a favorite is saved or loaded; toggleFavorite chooses between saving and
     * deleting based on it.
     */
    private boolean isFavorite = false;
    /**
     * The stored favorite for this stop, which toggleFavorite passes to delete.
     */
    private FavoriteStopDirection favoriteDirection;
    private FavoriteCheckBox favoriteCheckBox;

    /**
     * Callers must build the intent here, because onCreate expects the stop inside a nested Bundle
     * under EXTRA_BUNDLE.
     */
    public static Intent newIntent(Context context, StopOnLine stopOnLine) {

        Intent intent = new Intent(context, ScheduleActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_BUNDLED_STOP_ON_LINE, stopOnLine);

        intent.putExtra(EXTRA_BUNDLE, bundle);

        return intent;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedule);

        // The layout must be inflated before ButterKnife can bind views, and the toolbar must be
        // bound before it can become the action bar.
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        setupDrawer(R.id.schedule_content, toolbar);

        dateFormat = getString(R.string.date_format_day);

        // state restoration
        if (savedInstanceState != null) {
            // Restores a future date picked before recreation; when the value is null, txtDate
            // keeps what the layout set.
            chosenDate = (LocalDate) savedInstanceState.getSerializable(STATE_CHOSEN_DATE);
            if (chosenDate != null) {
                txtDate.setText(chosenDate.toString(dateFormat, Locale.getDefault()));
                // With no content description, accessibility reads the visible date text instead
                // of the spoken today label set in onDateSet.
                txtDate.setContentDescription(null);
            }
        }

        // getBundleExtra returns null for an intent not built by newIntent, and the next line
        // would then throw.
        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        stopOnLine = bundle.getParcelable(EXTRA_BUNDLED_STOP_ON_LINE);

        LineIconHelper.bindLineIcon(lineIcon, stopOnLine);
        txtStopLabel.setText(getString(R.string.stop_template, stopOnLine.getStopName()));
        txtStopLabel.setContentDescription(getString(R.string.stop_template_tts, stopOnLine.getStopName()));
        // Temporary text built from the arrival name; the line's commercial direction name
        // replaces it once the Line entity loads.
        txtDirection.setText(getString(R.string.direction_template, stopOnLine.getArrivalName()));

        // use LineId to get the Line and its commercial direction name
        dataAccess.getEntity(this, Line.class, stopOnLine.getLineId(), new TaskCompletionListener<Line>() {
            @Override
            public void onSuccess(Line line) {

                // BACKWARD selects the backward commercial name; any other direction uses the
                // forward one.
                String directionForLine =
                        (stopOnLine.getDirectionForTam().equals(DirectionForTam.BACKWARD)) ?
                        line.getCommercialBackwardName() :
                        line.getCommercialForwardName();

                txtDirection.setText(directionForLine); // commercial name

            }
        });

        // Creates realTimeUpdater here so that onResume, which runs after onCreate, has an object
        // to start.
        startRealTimeUpdates();

        // The schedule is requested only after this query returns, because ScheduleParameter
        // carries the stop ids collected from it.
        dataAccess.getEntities(this, DirectionWithStop.class,
                new DirectionWithStopCriteria().byLineId(stopOnLine.getLineId()).byDirection(stopOnLine.getDirectionForTam()),
                new TaskCompletionListener<List<DirectionWithStop>>() {
                    @Override
                    public void onSuccess(List<DirectionWithStop> directionWithStopList) {

                        // Cleared first so that a repeated result does not add duplicate ids.
                        stopIds.clear();

                        for (DirectionWithStop directionWithStop : directionWithStopList) {
                            stopIds.add(directionWithStop.getStopArrivalCityway());
                        }

                        // When offline, the error text replaces the spinner and no request is
                        // made; choosing a date later calls loadSchedule again.
                        if (connectivityChecker.isConnected()) {
                            loadSchedule();
                        } else {
                            txtError.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            txtError.setText(R.string.err_connectivity);
                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A chosen future date has no live data, so polling only resumes for today.
        if (chosenDate == null) {
            realTimeUpdater.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling is stopped on every pause so it ends when the screen leaves the foreground;
        // onResume starts it again for today.
        if (realTimeUpdater != null) {
            realTimeUpdater.stop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Null is stored while today is shown, and onCreate reads it back as today.
        outState.putSerializable(STATE_CHOSEN_DATE, chosenDate);
    }

    @Override
    protected void onDestroy() {
        toaster.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_schedule, menu);

        MenuItem item = menu.findItem(R.id.menu_favorite);
        // The menu item's action view is a FavoriteCheckBox, and clicks on it go to
        // toggleFavorite.
        favoriteCheckBox =  (FavoriteCheckBox) MenuItemCompat.getActionView(item);
        favoriteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        // The stored favorite loads asynchronously; restoreFavoriteState applies it to the
        // checkbox obtained above.
        favoritesHelper.loadStopDirection(stopOnLine, new TaskCompletionListener<FavoriteStopDirection>() {
            @Override
            public void onSuccess(FavoriteStopDirection favoriteStopDirection) {
                favoriteDirection = favoriteStopDirection;
                restoreFavoriteState();
            }
        });

        return true;
    }

    /**
     * Checks or unchecks favorite checkbox, performs delete or save if necessary.
     */
    private void toggleFavorite() {

        if (! isFavorite) {
            // show popup and request category

            FavoritePopup popup = new FavoritePopup(this, favoriteCheckBox);
            popup.setOnFavoriteTypeSelectionListener(new FavoritePopup.OnFavoriteTypeSelectionListener() {
                @Override
                public void onFavoriteTypeSelected(int type) {
                    // Integer.MAX_VALUE is handled as no type chosen: nothing is saved and the
                    // checkbox is unchecked again.
                    if (type != Integer.MAX_VALUE) {
                        final FavoriteStopDirection favoriteStopDirection =
                                new FavoriteStopDirection(stopOnLine, type);
                        // The saved object is kept in favoriteDirection so that a later toggle
                        // deletes this same favorite.
                        favoritesHelper.save(favoriteStopDirection);
                        favoriteDirection = favoriteStopDirection;
                        isFavorite = true;
                        favoriteCheckBox.setFavoriteType(type);
                        favoriteCheckBox.setChecked(true);
                    } else {
                        favoriteCheckBox.setChecked(false);
                    }
                }
            });
            popup.show();
        } else {

            // This branch changes only the stored record and the flag; it does not touch the
            // checkbox.
            favoritesHelper.delete(favoriteDirection);
            isFavorite = false;
        }

    }

    /**
     * Restores the favorite checkbox state once the stored favorite has been loaded.
     */
    private void restoreFavoriteState() {

        // Both must be non-null; if loadStopDirection delivers null, the checkbox stays as it was.
        if (favoriteCheckBox != null && favoriteDirection != null) {
            favoriteCheckBox.setFavoriteType(favoriteDirection.getFavoriteType());
            favoriteCheckBox.setChecked(true);
            isFavorite = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up in the toolbar finishes this activity rather than opening a parent screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("WeakerAccess")
    public void onDateClick() {

        // The picker opens on the chosen date, or on today when none is set.
        LocalDate date = chosenDate;
        if (date == null) {
            date = LocalDate.now();
        }

        int year = date.getYear();
        // Joda months run from 1 to 12 while DatePickerDialog uses 0 to 11, so March is 3 here and
        // 2 for the picker.
        int month = date.getMonthOfYear() - 1;
        int dayOfMonth = date.getDayOfMonth();

        // This activity is the OnDateSetListener, so the picked date comes back in onDateSet.
        DatePickerDialog picker = new EnhancedDatePickerDialog(this,
                this, year, month, dayOfMonth, R.string.label_today).setMinDateToToday();

        picker.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // Adds back the one-month offset that onDateClick removed.
        LocalDate newDate = new LocalDate(year, month + 1, dayOfMonth);

        // Only a date strictly after today is kept: tomorrow gives 1 and is stored, while today
        // gives 0 and switches back to today mode.
        if (Days.daysBetween(LocalDate.now(), newDate).getDays() > 0) {
            // use chosen date
            chosenDate = newDate;
            txtDate.setText(chosenDate.toString(dateFormat, Locale.getDefault()));
            txtDate.setContentDescription(null);

            // Real-time data only applies to today, so the panel is hidden and polling is stopped.
            realTimeContainer.setVisibility(View.GONE);
            realTimeUpdater.stop();
        } else {
            // set today
            chosenDate = null;
            txtDate.setText(R.string.label_today);
            txtDate.setContentDescription(getText(R.string.label_today_tts));
            // The real-time panel becomes visible again on the next poll result that matches this
            // stop.
            realTimeUpdater.start();
        }

        // Runs in both branches; a null chosenDate requests today's schedule.
        loadSchedule();
    }

    private void loadSchedule() {
        // Only the spinner is visible while the request is pending; showSchedule or showError then
        // sets all three views.
        dataContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        txtError.setVisibility(View.GONE);

        // A new callback is created for each load, and it reaches this activity only through a
        // weak reference.
        ScheduleCallback scheduleCallback = new ScheduleCallback(this);
        tamService.getSchedule(new ScheduleParameter(chosenDate, stopOnLine, stopIds), scheduleCallback);
    }

    private void showError(Exception exception) {

        Logger.e(exception);

        dataContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
        txtError.setText(R.string.err_no_match);
    }

    /**
     * The class is static, so it holds no implicit reference to the activity. Its WeakReference
     * lets a finished activity be garbage collected while a request is still pending, and any
     * result that arrives after that is dropped.
     */
    private static class ScheduleCallback extends RemotePeriodicCallback<Schedule> {

        private ScheduleCallback(ScheduleActivity activity) {

            final WeakReference<ScheduleActivity> activityRef = new WeakReference<>(activity);

            setTarget(new PeriodicUpdater.UpdateTarget<Schedule>() {
                @Override
                public void onSuccess(Schedule schedule) {
                    ScheduleActivity currentActivity = activityRef.get();
                    if (currentActivity != null) {
                        currentActivity.showSchedule(schedule);
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    ScheduleActivity currentActivity = activityRef.get();
                    if (currentActivity != null) {
                        currentActivity.showError(exception);
                    }
                }
            });
        }
    }

    private void startRealTimeUpdates() {

        // Polling period passed unchanged to PeriodicUpdater.
        int period = 30000;

        RemotePeriodicCallback<List<RealTime>> callback = new RemotePeriodicCallback<>();

        RemoteUpdateProvider<List<RealTime>> updateProvider = new RemoteUpdateProvider<List<RealTime>>(callback) {
            @Override
            protected boolean fetch(RemotePeriodicCallback<List<RealTime>> callback) {

                // When offline, fetch returns false without sending a request; when online, it
                // passes the callback to getRealTime and returns true.
                if (connectivityChecker.isConnected()) {

                    // Uses stopIds as they stand at the moment of each fetch.
                    StopForRealTime stopForRealTime = new StopForRealTime(stopOnLine, stopIds);

                    tamService.getRealTime(new RealTimeParameter(stopForRealTime), callback);

                    return true;
                }

                return false;
            }
        };

        realTimeUpdater = new PeriodicUpdater<>(updateProvider, period);
        realTimeUpdater.setTarget(new PeriodicUpdater.UpdateTarget<List<RealTime>>() {
            @Override
            public void onSuccess(List<RealTime> realTimes) {

                // Only the first entry matching this stop is displayed; the break skips any later
                // matches.
                for (RealTime realTime : realTimes) {

                    if (! realTime.matchesStop(stopOnLine)) {
                        continue;
                    }

                    List<NextPassingTime> nextPassingTimes = realTime.getStopNextTime();

                    NextTransitHelper.populateTransit(nextPassage, nextPassingTimes);
                    realTimeContainer.setVisibility(View.VISIBLE);
                    // The spoken text combines the panel's accessible label with the description
                    // that populateTransit gave nextPassage.
                    realTimeContainer.setContentDescription(
                            getString(R.string.schedule_realtime_button_accessible) + ' ' + nextPassage.getContentDescription()
                            );

                    break;

                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Failures are only logged, and the panel keeps its last content.
                Logger.e("Unable to update realtime in schedule", exception);
            }
        });

    }

    /**
     * One color per direction: index 0 is black, 1 is the main blue, 2 is red, and each further
     * index gets a random color. With 5 directions the loop runs for i = 4 and 5 and fills
     * colors[3] and colors[4]. The random colors differ between loads.
     */
    private void assignColors(Schedule schedule) {

        int size = schedule.getDirections().size();

        colors = new String[size];

        if (size >= 1) colors[0] = "000000";
        if (size >= 2) {
            int baseColor = getResources().getColor(R.color.main_blue);
            // The mask drops the alpha byte so %06X yields six hex digits; for example, 0xFF336699
            // becomes 336699.
            colors[1] = String.format("%06X", 0xFFFFFF & baseColor);
        }
        if (size >= 3) colors[2] = "FF0000";

        for (int i=4; i <= size; ++i) {
            // Each channel falls in 0 to 254, because the product stays below 255 before it is
            // truncated.
            int r = (int)(Math.random() * 255);
            int g = (int)(Math.random() * 255);
            int b = (int)(Math.random() * 255);

            colors[i - 1] = String.format("%06X", 0xFFFFFF & Color.rgb(r, g, b));
        }

    }

    private void showSchedule(Schedule schedule) {

        // Minutes are keyed by hour, and the three fillTable calls below read hours 4 through 26.
        SparseArray<List<Schedule.Minute>> tripsByHour = schedule.getMinutesByHour();

        // Colors must exist before fillTable and the legend call appendColored.
        assignColors(schedule);

        boolean empty = true;

        // The ranges are half-open: morning covers 4 to 11, afternoon 12 to 19, and evening 20 to
        // 26, where 24 to 26 fall after midnight. Hours outside 4 to 26 are never shown.
        if (fillTable(tableMorning, 4, 12, tripsByHour)) {
            empty = false;
            ButterKnife.apply(morningViews, Setters.visibilitySetter, View.VISIBLE);
        } else {
            ButterKnife.apply(morningViews, Setters.visibilitySetter, View.GONE);
        }

        if (fillTable(tableAfternoon, 12, 20, tripsByHour)) {
            empty = false;
            ButterKnife.apply(afternoonViews, Setters.visibilitySetter, View.VISIBLE);
        } else {
            ButterKnife.apply(afternoonViews, Setters.visibilitySetter, View.GONE);
        }

        if (fillTable(tableEvening, 20, 27, tripsByHour)) {
            empty = false;
            ButterKnife.apply(eveningViews, Setters.visibilitySetter, View.VISIBLE);
        } else {
            ButterKnife.apply(eveningViews, Setters.visibilitySetter, View.GONE);
        }

        // The legend only appears with two or more directions; with one, it is hidden.
        if (schedule.getDirections().size() > 1) { // multiple branches
            StringBuilder directions = new StringBuilder();

            for (int i = 0; i < schedule.getDirections().size(); ++i) {
                String direction = schedule.getDirections().get(i);
                // Direction i is drawn in colors[i], the same color fillTable uses for a minute
                // whose terminus is i.
                appendColored(directions, i, direction);
                directions.append("<br/>");
            }

            txtDirectionContent.setText(Html.fromHtml(directions.toString()));
            txtDirectionTitle.setVisibility(View.VISIBLE);
            txtDirectionContent.setVisibility(View.VISIBLE);
        } else {
            txtDirectionTitle.setVisibility(View.GONE);
            txtDirectionContent.setVisibility(View.GONE);
        }

        // The data container is shown even when all three tables are empty; the no-match error is
        // then shown along with it.
        dataContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (empty) {
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(R.string.err_no_match);
        } else {
            txtError.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one header cell and one data cell for each hour in the range [start, end) and returns
     * true if any hour had at least one minute.
     */
    private boolean fillTable(TableLayout table, int start, int end, SparseArray<List<Schedule.Minute>> tripsByHour) {

        ViewGroup headerRow = table.findViewById(R.id.header_row);
        ViewGroup dataRow = table.findViewById(R.id.data_row);

        // Both rows are cleared first because the same tables are refilled on every load, for
        // example after a date change.
        headerRow.removeAllViews();
        dataRow.removeAllViews();

        boolean dataFound = false;

        FrameLayout.LayoutParams cellLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
                );

        cellLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        int col = 0;

        for (int i = start; i < end; ++i) {

            TextView txtHour = new TextView(this);
            txtHour.setTextAppearance(this, R.style.Schedule_Hour);
            txtHour.setGravity(Gravity.CENTER);
            headerRow.addView(txtHour);

            List<Schedule.Minute> minutes = tripsByHour.get(i);

            CharSequence accessibleText = getString(
                    R.string.hour_template,
                    i < 24 ? i : i - 24); // hours past midnight wrap around
            txtHour.setText(accessibleText);

            FrameLayout cell = new FrameLayout(this);
            // A cell is added even for an hour with no departures, so the data columns stay
            // aligned with the header.
            dataRow.addView(cell);

            if (minutes != null && minutes.size() > 0) {

                dataFound = true;

                TextView txtMinute = new TextView(this);
                txtMinute.setTextAppearance(this, R.style.Schedule_Minute);
                txtMinute.setLineSpacing(0, 1.4f);
                cell.addView(txtMinute, cellLayoutParams);

                StringBuilder minutesBuilder = new StringBuilder();
                StringBuilder contentDescriptionBuilder = new StringBuilder();

                for (Schedule.Minute minute : minutes) {

                    // Separators go only between entries, never before the first one.
                    if (minutesBuilder.length() > 0) {
                        minutesBuilder.append("<br>");
                        contentDescriptionBuilder.append(", ");
                    }

                    // getTerminus selects the color, so it must be a valid index into colors, that
                    // is, below the number of directions.
                    appendColored(minutesBuilder, minute.getTerminus(),
                            String.format("%02d", minute.getMinute())); // make it 05, not 5

                    // The spoken form is the hour text followed by the minute number, and at
                    // minute 0 only the hour text; minutes 5 and 30 give the hour text plus 5,
                    // then a comma, then the hour text plus 30.
                    contentDescriptionBuilder.append(txtHour.getText());

                    if (minute.getMinute() != 0) { // not on the hour
                        contentDescriptionBuilder.append(String.valueOf(minute.getMinute()));
                    }
                }

                txtMinute.setText(Html.fromHtml(minutesBuilder.toString()));
                txtMinute.setContentDescription(contentDescriptionBuilder);
                // The header shares the same description, so both views read every departure in
                // that hour.
                txtHour.setContentDescription(contentDescriptionBuilder);

                vocalizationHelper.attachToView(txtMinute);
                vocalizationHelper.attachToView(txtHour);
            }

            // col always equals i minus start; every hour column stretches to share the row's
            // width.
            table.setColumnStretchable(col, true);
            ++col;
        }

        return dataFound;
    }

    private void appendColored(StringBuilder stringBuilder, int index, String content) {

        // Wraps content in an HTML font element that Html.fromHtml renders as colored text; for
        // example, index 2 with 05 yields 05 in color #FF0000.
        stringBuilder.append("<font color=\"#");
        stringBuilder.append(colors[index]);
        stringBuilder.append("\">");
        stringBuilder.append(content);
        stringBuilder.append("</font>");
    }
}
