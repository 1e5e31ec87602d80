package com.melnenix.android.tam.ui.itinerary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.model.remote.itinerary.Trip;
import com.melnenix.android.tam.model.remote.itinerary.TripSegment;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.LineCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopOnLineCriteria;
import com.melnenix.android.tam.ui.BaseFragment;
import com.melnenix.android.tam.ui.DisruptionLineActivity;
import com.melnenix.android.tam.ui.ScheduleActivity;
import com.melnenix.android.tam.ui.adapter.itinerary.ItineraryDetailsAdapter;
import com.melnenix.android.tam.vocal.VocalizationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

/**
 * Shows the details of an itinerary as a roadmap list.
 */
public class ItineraryDetailsRoadmapFragment extends BaseFragment {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final String ARGS_ITINERARY = "ARGS_ITINERARY";

    // ===========================================================
    // Fields
    // ===========================================================

    @Inject protected DataAccess dataAccess;

    private ListView listView;
    private ItineraryDetailsAdapter adapter;
    private ItineraryDetailsAdapter.OnDisruptionClickListener disruptionClickListener;
    private Itinerary itinerary;

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * Create the arguments bundle for this fragment.
     *
     * @param itinerary The itinerary to show values of.
     * @return The bundle containing the argument values.
     */
    public static Bundle createArguments(final Itinerary itinerary) {
        // The itinerary is passed as a Parcelable so that it survives when the fragment is
        // recreated from its arguments.
        final Bundle arguments = new Bundle();
        arguments.putParcelable(ARGS_ITINERARY, itinerary);
        return arguments;
    }

    // ===========================================================
    // Detail render using ListView
    // ===========================================================

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Grab the itinerary to load
        itinerary = getArguments().getParcelable(ARGS_ITINERARY);
        // Listener that opens the disruption details of a line
        disruptionClickListener = new ItineraryDetailsAdapter.OnDisruptionClickListener() {
            @Override
            public void onDisruptionClick(final Line line) {
                // Start the line disruption details activity for the clicked line.
                final Intent intent = DisruptionLineActivity.intentForLine(getActivity(), line.getRowId());
                // getActivity() supplies the context for the intent, and line.getRowId() identifies the line
                // whose disruptions are shown.
                startActivity(intent);
            }
        };
        // Do not set the adapter here, because we need to wait until we have found the lines that are on the itinerary.
        // The adapter has to have this list, to know which pieces of information to show for them.
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final
    Bundle savedInstanceState) {
        // Create the listview and return it
        listView = new ListView(getActivity());
        // A fixed id lets the list view's state be saved and restored together with the fragment.
        listView.setId(R.id.fragment_itinerary_details_roadmap);
        // No divider.
        listView.setDivider(null);
        listView.setDrawSelectorOnTop(true);
        // Open the schedule of a clicked public transport item.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                openSchedule(parent, position);
            }
        });
        // Attach accessibility to the listview
        VocalizationHelper.getInstance().attachToView(listView);
        return listView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Request a list of Line objects from the dataAccess with provided IDs
        // Grab all section line IDs that we have.
        final Collection<CitywayId> sectionLineIds = new ArrayList<>();
        // A segment with no line id, such as a walking part, is skipped, so the list holds only
        // segments that belong to a line.
        for (TripSegment seg : itinerary.getSegments()) {
            final CitywayId lineId = seg.getLineCitywayId();
            if (lineId != null) {
                sectionLineIds.add(lineId);
            }
        }

        // Only when our sectionLineIds aren't empty.
        if (!sectionLineIds.isEmpty()) {
            // Put in a request for all the ones that we need.
            final LineCriteria lineCriteria = new LineCriteria();
            lineCriteria.byCitywayIds(sectionLineIds);
            // The adapter is set only in onSuccess. Until the lines arrive the list has no adapter
            // and shows only the footer.
            dataAccess.getEntities(this, Line.class, lineCriteria, new TaskCompletionListener<List<Line>>() {
                @Override
                public void onSuccess(List<Line> sectionLines) {
                    // Only when we finish receiving all the lines on the itinerary,
                    // we can set the adapter.
                    adapter = new ItineraryDetailsAdapter(getActivity(), itinerary, sectionLines);
                    adapter.setDisruptionClickListener(disruptionClickListener);
                    listView.setAdapter(adapter);
                }
            });
        } else {
            // If we don't have any line IDs, no lines need to be looked up.
            adapter = new ItineraryDetailsAdapter(getActivity(), itinerary, Collections.<Line>emptyList());
            listView.setAdapter(adapter);
        }
        // No difference in rendering this footer whether we have line IDs or not,
        // so it stays outside of anything else.
        final View footerView = createFooterView(itinerary);
        // The footer is added the same way in both branches. The false argument makes it
        // unselectable, so a click on it never reaches openSchedule as a segment.
        listView.addFooterView(footerView, null, false);
    }

    @Override
    public void onPause() {
        // Pending requests that were registered with this fragment as owner are cancelled first,
        // so a late onSuccess does not set an adapter on a view that has been torn down.
        dataAccess.cancelRequests(this);
        super.onPause();
    }

    // ===========================================================
    // Dealing with itinerary details
    // ===========================================================

    /**
     * Open the schedule of a public transport section in the schedule activity.
     *
     * @param parent   The list view of the roadmap.
     * @param position The list position to get the itinerary section details from.
     */
    private void openSchedule(final AdapterView<?> parent, int position) {
        try {
            // Get the clicked itinerary section
            final TripSegment section = (TripSegment) parent.getItemAtPosition(position);
            // Only public transport sections have a schedule
            if (section.isPublicTransport()) {
                // Find out about the StopOnLine object
                final StopOnLineCriteria sol = new StopOnLineCriteria().setLineId(section.getLineCitywayId()).setStopId(section
                        .getDepartureTamId());
                final Future<List<StopOnLine>> request = dataAccess.getEntities(this, StopOnLine.class, sol, null);
                // This call blocks the UI thread for up to five seconds while the StopOnLine
                // lookup runs, and it throws TimeoutException if no result arrives in that time.
                final List<StopOnLine> solFound = request.get(5, TimeUnit.SECONDS);
                // When no StopOnLine matches the line and stop pair, nothing opens. When several
                // match, the first one is used.
                if (solFound.isEmpty()) {
                    Logger.d("No StopOnLine found for itinerary section");
                } else {
                    // Open the schedule of the first StopOnLine found
                    startActivity(ScheduleActivity.newIntent(getActivity(), solFound.get(0)));
                }
            } else {
                // Nothing to open for other sections
                Logger.v("Clicked on a non-TC TripSegment -> Nothing to do");
            }
        } catch (final InterruptedException | TimeoutException | NumberFormatException e) {
            Logger.e("Unable to get schedule from itinerary section", e);
        } catch (final ExecutionException e) {
            Logger.e("Unable to get schedule from itinerary section", e.getCause());
        }
    }

    /**
     * Create the footer row showing the CO2 values of the trip.
     *
     * @param itinerary The itinerary to read the data from.
     * @return The footer view to add to the listView as footer.
     */
    private View createFooterView(final Itinerary itinerary) {
        // Deal with creating the footer view
        final View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.v_itinerary_co2_earnings, listView, false);
        // Set the CO2 earning text
        final Trip trip = itinerary.getTrip();
        final TextView co2Earnings = ButterKnife.findById(footerView, android.R.id.text1);
        // The trip's CO2 value and the car's CO2 value fill the two format arguments of the
        // earnings string, in that order.
        co2Earnings.setText(getString(R.string.itinerary_co2_earnings, trip.getTripCO2(), trip.getCarCO2()));
        // The text view is returned instead of the inflated root, so the text view is the view
        // that ends up added as the footer.
        return co2Earnings;
    }
}
