/*
 * Lists the lines that stop at one stop zone and keeps their next passages up to date.
 * onActivityCreated builds the adapter and the updater, then asks the database for the zone's
 * StopOnLine rows in display order. When they arrive, they fill the adapter and become the
 * stopsForRealTime that the updater's fetch sends to TamService. The updater runs only between
 * onResume and onPause, so onActivityCreated must have built it before. Event-bus registration
 * follows the same window, so scroll-toggle events reach this page only while it is resumed.
 */
package com.melnenix.android.tam.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.periodic.PeriodicUpdater;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.remote.RealTime;
import com.melnenix.android.tam.model.remote.parameter.RealTimeParameter;
import com.melnenix.android.tam.model.remote.parameter.StopForRealTime;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.StopOnLineCriteria;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.remote.periodic.NoDataException;
import com.melnenix.android.tam.remote.periodic.RemotePeriodicCallback;
import com.melnenix.android.tam.remote.periodic.RemoteUpdateProvider;
import com.melnenix.android.tam.ui.adapter.proximity.ProximityTamAdapter;
import com.melnenix.android.tam.ui.utility.SlidingListHolder;
import com.melnenix.android.tam.ui.utility.Toaster;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * One page of {@link LocateStopzoneActivity}: the lines of a stop zone, in display order, with
 * their next passages refreshed every 30 seconds; a tap opens the line's timetable.
 */
public class StopzoneListFragment extends SlidingListFragment {

    /**
     * Key under which createArguments stores the stop zone row id; onActivityCreated reads it
     * back.
     */
    private static final String ARG_STOPZONE_ROW_ID = "ARG_STOPZONE_ROW_ID";

    @Inject DataAccess dataAccess;
    @Inject TamService tamService;
    @Inject ConnectivityChecker connectivityChecker;
    @Inject Toaster toaster;

    /**
     * Both this field and updater are built in onActivityCreated, which the fragment lifecycle
     * runs before onResume and onPause use them.
     */
    private ProximityTamAdapter<?> adapter;
    private PeriodicUpdater<List<RealTime>> updater;
    /**
     * Null until the stops of the zone are loaded; until then the updater fetches nothing.
     */
    private List<StopForRealTime> stopsForRealTime;

    /**
     * The list starts with scrolling off, like the other lists of a collapsed sliding panel.
     */
    public static Bundle createArguments(long stopzoneRowId) {
        final Bundle args = createArguments(false);
        args.putLong(ARG_STOPZONE_ROW_ID, stopzoneRowId);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ProximityTamAdapter<>(getActivity());
        // Every row belongs to the same stop zone, so the stop header is left out.
        adapter.setShowLineHeaders(false);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is only ever filled with the StopOnLine rows from the database
                // query, so this cast holds for every row.
                StopOnLine stopOnLine = (StopOnLine) parent.getItemAtPosition(position);
                startActivity(ScheduleActivity.newIntent(getActivity(), stopOnLine));
            }
        });

        // fetch answers false and sends no request while the stops are not loaded yet, or while
        // there is no connection.
        RemoteUpdateProvider<List<RealTime>> provider = new RemoteUpdateProvider<List<RealTime>>(new RemotePeriodicCallback<List<RealTime>>()) {
            @Override
            protected boolean fetch(RemotePeriodicCallback<List<RealTime>> callback) {
                if (stopsForRealTime != null && connectivityChecker.isConnected()) {
                    tamService.getRealTime(new RealTimeParameter(stopsForRealTime), callback);
                    return true;
                }
                return false;
            }
        };
        // 30 * 1000L is 30000 milliseconds; the L suffix makes the product a long.
        updater = new PeriodicUpdater<>(provider, 30 * 1000L);
        updater.setTarget(new PeriodicUpdater.UpdateTarget<List<RealTime>>() {
            @Override
            public void onSuccess(List<RealTime> realTimes) {
                adapter.onItemChanged(realTimes);
            }

            @Override
            public void onFailure(Exception e) {
                // A NoDataException is only logged at debug level, with no toast. Any other error
                // shows the loading-error message and is logged with its cause.
                if (e instanceof NoDataException) {
                    Logger.d("No realtime data");
                } else {
                    toaster.showMessage(R.string.error_loading);
                    Logger.e("Error while loading stop zone next passages", e);
                }
                // Both failure cases pass null to the same adapter method that receives the list
                // on success.
                adapter.onItemChanged(null);
            }
        });

        // Bundle.getLong answers 0 when the key is absent, so arguments must come from
        // createArguments.
        long stopzoneRowId = getArguments().getLong(ARG_STOPZONE_ROW_ID);
        StopOnLineCriteria criteria = new StopOnLineCriteria().setStopZoneId(stopzoneRowId).orderByDisplayOrder();
        dataAccess.getEntities(this, StopOnLine.class, criteria, new TaskCompletionListener<List<StopOnLine>>() {
            @Override
            public void onSuccess(List<StopOnLine> result) {
                // Builds one StopForRealTime per row, in the same display order as the rows given
                // to the adapter.
                List<StopForRealTime> stops = new ArrayList<>(result.size());
                for (StopOnLine stopOnLine : result) {
                    stops.add(new StopForRealTime(stopOnLine));
                }
                // This is assigned before the updater may be restarted below, so the fetch that
                // follows already sees the stops.
                stopsForRealTime = stops;
                // Clearing before addAll replaces any earlier rows instead of appending to them.
                adapter.clear();
                adapter.addAll(result);
                // A running updater fetches again at once, now that the stops are known.
                if (updater.isRunning()) {
                    updater.start();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
        updater.start();
    }

    @Override
    public void onPause() {
        eventBus.unregister(this);
        // Unregistering and stopping happen before super.onPause, the reverse of the order used in
        // onResume.
        updater.stop();
        super.onPause();
    }

    @Subscribe
    public void onSlidingListFragmentChangeEvent(SlidingListHolder.OnSlidingListScrollingChangedEvent event) {
        // Hands the scrolling toggle on to the inherited handler, while this page is registered on
        // the bus.
        onSlidingListScrollingChanged(event);
    }
}
