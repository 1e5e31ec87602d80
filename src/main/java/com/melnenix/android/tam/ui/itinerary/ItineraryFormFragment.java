/*
 * Holds the state of an itinerary request form (departure, arrival, date, time, direction,
 * algorithm and transport modes) and turns it into ItineraryParameters for a results screen. A
 * null endpoint means either the current position or nothing chosen, depending on
 * myPositionDefault: when it is true a null departure is the current position, and when false a
 * null arrival is. Place search results arrive through onActivityResult and date and time through
 * the picker callbacks, and each update re-renders the labels. Chosen values survive recreation
 * through the saved instance state, and label updates need the views bound in onCreateView.
 */
package com.melnenix.android.tam.ui.itinerary;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.remote.itinerary.ItineraryAlgorithm;
import com.melnenix.android.tam.model.remote.itinerary.ItineraryTransportMode;
import com.melnenix.android.tam.model.remote.parameter.ItineraryParameters;
import com.melnenix.android.tam.ui.BaseFragment;
import com.melnenix.android.tam.ui.SearchActivity;
import com.melnenix.android.tam.ui.adapter.SimpleSpinnerAdapter;
import com.melnenix.android.tam.ui.dialog.EnhancedDatePickerDialog;
import com.melnenix.android.tam.ui.dialog.EnhancedTimePickerDialog;
import com.melnenix.android.tam.ui.utility.Toaster;

import java.util.EnumSet;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Minutes;

/**
 * Form to request new itinerary.
 */
public class ItineraryFormFragment extends BaseFragment
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, Titled {

    private static final String STATE_CHOSEN_DATE = "STATE_CHOSEN_DATE";
    private static final String STATE_CHOSEN_TIME = "STATE_CHOSEN_TIME";
    private static final String STATE_DEPARTURE = "STATE_DEPARTURE";
    private static final String STATE_ARRIVAL = "STATE_ARRIVAL";
    private static final String STATE_MY_POSITION_DEFAULT_DEPARTURE =
            "STATE_MY_POSITION_DEFAULT_DEPARTURE";

    /**
     * onActivityResult treats any request code other than REQUEST_SEARCH_DEPARTURE as an arrival
     * result.
     */
    private static final int REQUEST_SEARCH_DEPARTURE = 2;
    private static final int REQUEST_SEARCH_ARRIVAL = 3;

    // PICKERS

    private String dateFormat;

    private String timeFormat;

    // DATA FIELDS

    private LocalDate chosenDate;
    /**
     * A null chosenDate or chosenTime stands for now; the pickers and searchItinerary resolve it
     * with LocalDate.now() or LocalTime.now() when it is used.
     */
    private LocalTime chosenTime;

    private SearchResult departure;
    private SearchResult arrival;
    /**
     * Selects which side a null endpoint treats as the current position: departure when true,
     * arrival when false, so only one side can mean it at a time.
     */
    private boolean myPositionDefault = true;

    protected TextView departureView;

    protected TextView arrivalView;

    protected TextView dateView;

    protected TextView timeView;

    protected Spinner directionSpinner;

    protected Spinner algorithmSpinner;

    protected View validateButton;

    protected Checkable[] modeChecks;

    /**
     * Assigned in onViewCreated; updateSpinnerDescription reads it and needs it non-null.
     */
    private Resources resources;

    @Inject
    protected Toaster toaster;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Patterns read once here and passed to Joda's toString in updateDateTimeLabels.
        this.dateFormat = getString(2131820690);
        this.timeFormat = getString(2131820732);

        // Without saved state the fields keep their initial values: no date, time or endpoints,
        // and myPositionDefault true.
        if (savedInstanceState != null) {
            this.chosenDate = (LocalDate) savedInstanceState.getSerializable(STATE_CHOSEN_DATE);
            this.chosenTime = (LocalTime) savedInstanceState.getSerializable(STATE_CHOSEN_TIME);
            this.departure = savedInstanceState.getParcelable(STATE_DEPARTURE);
            this.arrival = savedInstanceState.getParcelable(STATE_ARRIVAL);
            this.myPositionDefault = savedInstanceState.getBoolean(STATE_MY_POSITION_DEFAULT_DEPARTURE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_CHOSEN_DATE, this.chosenDate);
        outState.putSerializable(STATE_CHOSEN_TIME, this.chosenTime);
        // Null values are stored as well, so an unset endpoint comes back null on restore.
        outState.putParcelable(STATE_DEPARTURE, this.departure);
        outState.putParcelable(STATE_ARRIVAL, this.arrival);
        outState.putBoolean(STATE_MY_POSITION_DEFAULT_DEPARTURE, this.myPositionDefault);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(2131492927, container, false);
        // The view fields are null until this runs and are nulled again in onDestroyView.
        ButterKnife.inject(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentActivity activity = getActivity();
        this.resources = activity.getResources();

        // Position 0 of the direction spinner means search by departure time, and positions 0 to 2
        // of the algorithm spinner map to the three algorithms in searchItinerary.
        this.directionSpinner.setAdapter(new SimpleSpinnerAdapter(activity, 2131492960, resources.getStringArray(2130903040)));
        this.algorithmSpinner.setAdapter(new SimpleSpinnerAdapter(activity, 2131492960, resources.getStringArray(2130903041)));

        updateDateTimeLabels();
        updateEndpointLabels();
    }

    @Override
    public void onDestroyView() {
        // After this the bound view fields are null, so a label update from here on would hit null
        // views.
        ButterKnife.reset(this);
        this.toaster.dismiss();
        super.onDestroyView();
    }

    /**
     * Renders both endpoints with their accessibility descriptions and enables validate only when
     * each side resolves to something. A null side shows a fixed string when the flag points at it
     * and stays blank otherwise. For example, departure null, arrival null and flag true give a
     * labelled departure, a blank arrival and a disabled button.
     */
    private void updateEndpointLabels() {
        StringBuilder description;

        description = new StringBuilder(getText(2131820937));
        boolean departureDefined;
        if (this.departure == null) {
            if (this.myPositionDefault) {
                this.departureView.setText(2131820748);
                description.append(' ')
                        .append(getText(2131820965));

                departureDefined = true;
            } else {
                this.departureView.setText(null);
                departureDefined = false;
            }
        } else {
            final String dep;

            dep = this.departure.getDisplayName(getActivity());
            this.departureView.setText(dep);
            description.append(' ')
                    .append(dep);

            departureDefined = true;
        }
        this.departureView.setContentDescription(description);

        // Arrival mirrors departure with the flag's meaning inverted.
        description = new StringBuilder(getText(2131820935));
        boolean arrivalDefined;
        if (this.arrival == null) {
            if (this.myPositionDefault) {
                arrivalDefined = false;
                this.arrivalView.setText(null);
            } else {
                arrivalDefined = true;
                this.arrivalView.setText(2131820748);
                description.append(' ')
                        .append(getText(2131820965));
            }
        } else {
            final String arr;

            arr = this.arrival.getDisplayName(getActivity());
            this.arrivalView.setText(arr);
            description.append(' ')
                    .append(arr);

            arrivalDefined = true;
        }
        this.arrivalView.setContentDescription(description);

        this.validateButton.setEnabled(departureDefined && arrivalDefined);
    }

    /**
     * Moves the "my position" flag to the other side before swapping, so a null side keeps its
     * meaning there: the current position, or no place yet. For example, departure null with the
     * flag true and arrival X becomes departure X and arrival null with the flag false.
     */
    public void swapEndpoints() {
        SearchResult oldDeparture;
        if (this.myPositionDefault) {
            this.myPositionDefault = false;
        } else {
            this.myPositionDefault = true;
        }

        oldDeparture = this.departure;
        this.departure = this.arrival;
        this.arrival = oldDeparture;

        updateEndpointLabels();
    }

    /**
     * The clicked view's id picks the request code and the title and subtitle pair, and any id
     * other than txtDeparture is treated as arrival. searchDeparture is passed to
     * SearchActivity.createIntent along with that pair.
     */
    public void openPlaceSearch(TextView requestDepartureView) {
        final int titleRes, subtitleRes, requestCode;
        final boolean searchDeparture;

        if (requestDepartureView.getId() == R.id.txtDeparture) {
            searchDeparture = true;
            requestCode = REQUEST_SEARCH_DEPARTURE;
            titleRes = 2131820715;
            subtitleRes = 2131820939;
        } else {
            searchDeparture = false;
            requestCode = REQUEST_SEARCH_ARRIVAL;
            titleRes = 2131820714;
            subtitleRes = 2131820938;
        }

        startActivityForResult(
                SearchActivity.createIntent(
                        getActivity(), titleRes, subtitleRes, SearchResult.Type.ALL, searchDeparture
                ),
                requestCode);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled search leaves both endpoints as they were. Picking
     * the current position stores null and points the flag at that side, which frees the other
     * side. For example, choosing it for arrival sets arrival null and the flag false, so a null
     * departure then shows blank.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final SearchResult next;

        if (resultCode == Activity.RESULT_OK) {
            next = data.getParcelableExtra("RESULT_EXTRA_SELECTED_PLACE");

            if (requestCode == REQUEST_SEARCH_DEPARTURE) {
                if (next.getSource() == SearchResult.Source.MY_POSITION) {
                    this.departure = null;
                    this.myPositionDefault = true;
                } else {
                    this.departure = next;
                }
            } else {
                if (next.getSource() == SearchResult.Source.MY_POSITION) {
                    this.arrival = null;
                    this.myPositionDefault = false;
                } else {
                    this.arrival = next;
                }
            }

            updateEndpointLabels();
        }
    }

    /**
     * A null date or time shows a placeholder resource with a separate spoken description; once a
     * value is set, the formatted text serves as its own description, so the explicit one is
     * cleared.
     */
    private void updateDateTimeLabels() {
        if (this.chosenDate == null) {
            this.dateView.setText(2131820691);
            this.dateView.setContentDescription(getText(2131820915));
        } else {
            this.dateView.setText(this.chosenDate.toString(this.dateFormat, Locale.getDefault()));
            this.dateView.setContentDescription(null);
        }

        if (this.chosenTime == null) {
            this.timeView.setText(2131820733);
            this.timeView.setContentDescription(getText(2131820955));
        } else {
            this.timeView.setText(this.chosenTime.toString(this.timeFormat, Locale.getDefault()));
            this.timeView.setContentDescription(null);
        }

    }

    /**
     * Opens at the chosen date or today; Joda months are 1-based and the picker's are 0-based, so
     * month 3 goes in as 2.
     */
    public void showDatePicker() {
        final LocalDate current;
        final int year, month, day;

        current = this.chosenDate == null ? LocalDate.now() : this.chosenDate;
        year = current.getYear();
        month = current.getMonthOfYear() - 1;
        day = current.getDayOfMonth();

        EnhancedDatePickerDialog dialog;
        dialog = new EnhancedDatePickerDialog(getActivity(), this, year, month, day,
                2131820691);
        dialog.setMinDateToToday()
                .show();
    }

    public void showTimePicker() {
        final LocalTime current;
        final int hour, minutes;
        current = this.chosenTime == null ? LocalTime.now() : this.chosenTime;

        hour = current.getHourOfDay();
        minutes = current.getMinuteOfHour();

        // The dialog type depends only on whether a date is set: with none,
        // EnhancedTimePickerDialog gets an extra string resource; with a date, the platform
        // TimePickerDialog is used.
        if (this.chosenDate == null) {
            new EnhancedTimePickerDialog(getActivity(),
                    this, hour, minutes, true, 2131820733)
                    .show();
        } else {
            new TimePickerDialog(getActivity(), this, hour, minutes, true)
                    .show();
        }
    }

    /**
     * Only a strictly future day is kept, and it resets the time to now; today or an earlier day
     * clears the date back to today. For today, a stored time that is now or earlier is dropped:
     * at 14:00 a time of 13:30 gives -30 and is cleared, while 15:00 gives 60 and stays.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        final LocalDate chosen;

        chosen = new LocalDate(year, month + 1, day);
        if (Days.daysBetween(LocalDate.now(), chosen)
                .getDays() > 0) {
            this.chosenDate = chosen;
            this.chosenTime = LocalTime.now();
        } else {
            this.chosenDate = null;

            if (this.chosenTime != null &&
                    Minutes.minutesBetween(LocalTime.now(), this.chosenTime)
                            .getMinutes() <= 0) {
                this.chosenTime = null;
            }
        }

        updateDateTimeLabels();
    }

    /**
     * A time is kept if the date is a future day or the time is after now in whole minutes;
     * otherwise it becomes null, meaning now. With no date at 14:00:30, choosing 14:00 gives 0 and
     * is cleared, while 14:05 gives 4 and is kept.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minutes) {
        final LocalTime chosen;

        chosen = new LocalTime(hour, minutes);
        if ((this.chosenDate != null &&
                Days.daysBetween(LocalDate.now(), this.chosenDate)
                        .getDays() > 0) ||
                Minutes.minutesBetween(LocalTime.now(), chosen)
                        .getMinutes() > 0) {
            this.chosenTime = chosen;
        } else {
            this.chosenTime = null;
        }

        updateDateTimeLabels();
    }

    /**
     * Validates the endpoints, checks the location permission when the current position is
     * involved, then builds the parameters and opens the results activity.
     */
    public void searchItinerary() {
        final ItineraryParameters parameters;
        LocalDate targetDate;
        LocalTime targetTime;
        int checkId, i;
        boolean searchByDeparture;
        ItineraryAlgorithm algo;

        // Passes when the flagged side is null or set, the other side is set, and the two sides
        // differ. For example, flag true with departure null and arrival X passes, while flag
        // false with departure null fails.
        if ((this.myPositionDefault || this.departure != null) &&
                (!this.myPositionDefault || this.arrival != null) &&
                (this.departure == null || !this.departure.equals(this.arrival))) {

            // Location matters only when a null side stands for the current position; without the
            // fine-location grant, a notice is shown, the permission is requested, and the method
            // returns without searching.
            if (((this.departure == null && this.myPositionDefault) ||
                    (this.arrival == null && !this.myPositionDefault)) &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {

                this.toaster.showNotice(2131820721);
                requestPermissions(new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
                        65465);

                return;
            }

            parameters = new ItineraryParameters();
            // Null is passed through for the side that stands for the current position.
            parameters.setDeparture(this.departure);
            parameters.setArrival(this.arrival);

            targetDate = this.chosenDate == null ? LocalDate.now() : this.chosenDate;
            targetTime = this.chosenTime == null ? LocalTime.now() : this.chosenTime;

            // Position 0 sets the departure time; any other position sets the arrival time.
            searchByDeparture = this.directionSpinner.getSelectedItemPosition() == 0;
            if (searchByDeparture) {
                parameters.setDepartureDateTime(targetDate, targetTime);
            } else {
                parameters.setArrivalDateTime(targetDate, targetTime);
            }

            final EnumSet<ItineraryTransportMode> enabledModes;
            // Walk is always enabled
            enabledModes = EnumSet.of(ItineraryTransportMode.WALK);
            // Any checked box adds TAM, and bike or drive also add their own mode, so only bike
            // checked gives WALK, TAM and BIKE, while none checked gives WALK alone.
            for (i = 0; i < this.modeChecks.length; ++i) {
                if (this.modeChecks[i].isChecked()) {
                    // And TAM as well
                    enabledModes.add(ItineraryTransportMode.TAM);

                    checkId = ((View) this.modeChecks[i]).getId();
                    switch (checkId) {
                        case R.id.chkModeBike:
                            enabledModes.add(ItineraryTransportMode.BIKE);
                            break;
                        case R.id.chkModeDrive:
                            enabledModes.add(ItineraryTransportMode.DRIVE);
                            break;
                        case R.id.chkModeDTuc:
                            // TAM is already enabled
                            break;
                        default:
                            // An unknown checked id is logged but has still added TAM.
                            Logger.e("Unknown mode %s", this.modeChecks[i]);
                    }
                }
            }

            parameters.setModes(enabledModes);

            // Positions outside 0 to 2 leave algo null, and it is passed on as null.
            algo = null;
            switch (this.algorithmSpinner.getSelectedItemPosition()) {
                case 0:
                    algo = ItineraryAlgorithm.FASTEST;
                    break;
                case 1:
                    algo = ItineraryAlgorithm.MINIMUM_CHANGES;
                    break;
                case 2:
                    algo = ItineraryAlgorithm.SHORTEST;
                    break;
            }
            parameters.setAlgorithm(algo);

            startActivity(ItineraryResultActivity.createIntent(getActivity(), parameters));
        } else {
            this.toaster.showNotice(2131820722);
        }
    }

    /**
     * Sets the spinner's spoken description from a separate array chosen by spinner id, indexed by
     * the selected position. A position past that array's end is logged and the previous
     * description is kept.
     */
    public void updateSpinnerDescription(AdapterView<?> spinner, int position) {
        final CharSequence[] entries;

        switch (spinner.getId()) {
            case R.id.spinDirectionChoice:
                entries = resources.getTextArray(2130903042);
                break;
            case R.id.spinAlgorithm:
                entries = resources.getTextArray(2130903043);
                break;
            default:
                Logger.e("Unsupported spinner");
                // Exit
                return;
        }

        try {
            spinner.setContentDescription(entries[position]);
        } catch (ArrayIndexOutOfBoundsException aioob) {
            Logger.e("No vocal value in entries %s for position %d", entries, position);
        }
    }

    @Override
    public int getTitleRes() {
        // Title and subtitle return the same resource.
        return 2131820792;
    }

    @Override
    public int getSubtitleRes() {
        return 2131820792;
    }
}
