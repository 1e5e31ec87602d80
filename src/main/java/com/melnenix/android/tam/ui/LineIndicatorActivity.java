/*
 * Shows one transit line's stops for a single direction, with live arrival times and a disruption
 * banner. onCreate reads the Line from the intent, loads the line's arrival stops per direction,
 * loads the stop sequence and starts disruption polling. loadStopSequences fills the stop list and
 * records the stop ids, then starts real-time polling every 30 seconds. A second query tags each
 * stop with the other lines that serve it. Direction changes and the pause, resume and restore
 * callbacks stop, restart or reload these pieces. The loading and cancelled flags make onResume
 * reload when a pause cut a load short.
 */
package com.melnenix.android.tam.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LongSparseArray;

import butterknife.ButterKnife;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.periodic.PeriodicUpdater;
import com.melnenix.android.tam.model.DirectionWithStop;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.StopSequence;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.remote.DisruptionResult;
import com.melnenix.android.tam.model.remote.RealTime;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;
import com.melnenix.android.tam.model.remote.parameter.LineRealTimeParameter;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.DirectionWithStopCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopSequenceCriteria;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.remote.periodic.NoDataException;
import com.melnenix.android.tam.remote.periodic.RemotePeriodicCallback;
import com.melnenix.android.tam.remote.periodic.RemoteUpdateProvider;
import com.melnenix.android.tam.ui.adapter.StopSequenceAdapter;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.utility.Toaster;
import com.melnenix.android.tam.ui.widget.LineIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import nl.qbusict.cupboard.Cupboard;

public class LineIndicatorActivity extends DrawerActivity {

    protected Toolbar toolbar;

    protected TextView txtDisruption;

    protected TextView btnDirection;

    protected ListView listStops;

    @Inject
    protected DataAccess dataAccess;

    @Inject
    protected TamService tamService;

    @Inject
    protected ConnectivityChecker connectivityChecker;

    @Inject
    protected Toaster toaster;

    @Inject
    protected Cupboard cupboard;

    private PeriodicUpdater<List<RealTime>> realTimeUpdater;

    private PeriodicUpdater<Map<String, List<DisruptionResult>>> disruptionUpdater;

    private Line line;

    private StopSequenceAdapter stopAdapter;

    /**
     * Cityway ids of the forward stop sequence, rebuilt by each forward load and sent with
     * real-time requests.
     */
    private ArrayList<CitywayId> forwardSequenceIds = new ArrayList<>();

    private ArrayList<CitywayId> backwardSequenceIds = new ArrayList<>();

    /**
     * Arrival stops for each direction, filled by the onCreate query in trip-id order and passed
     * with each real-time request.
     */
    private ArrayList<CitywayId> forwardStops = new ArrayList<>();

    private ArrayList<CitywayId> backwardStops = new ArrayList<>();

    private DirectionForTam direction = DirectionForTam.FORWARD;

    /**
     * Stopzone ids in list order, handed to LocateStopzoneActivity. The array stays empty until
     * the first sequence load succeeds.
     */
    private long[] stopSequenceIds = {};

    /**
     * True from a stop sequence load until its result is shown; a pause meanwhile cancels it and
     * sets stopSequencesCancelled, so that onResume loads again.
     */
    private boolean stopSequencesLoading;

    /**
     * Recomputed on every pause from stopSequencesLoading; it is true only when a load was still
     * pending at that pause.
     */
    private boolean stopSequencesCancelled;

    private static final String STATE_DIRECTION = "STATE_DIRECTION";

    private static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";

    private static final String EXTRA_BUNDLED_LINE = "EXTRA_BUNDLED_LINE";

    /**
     * Nests the line in an inner bundle. onCreate reads it back from EXTRA_BUNDLE, so the activity
     * must be started with an intent built this way or the bundle lookup returns null.
     */
    public static Intent newIntent(Context context, Line line) {
        Intent intent = new Intent(context, LineIndicatorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_BUNDLED_LINE, line);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492897);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
        // Everything below reads this line, so it must be present.
        line = bundle.getParcelable(EXTRA_BUNDLED_LINE);

        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert(actionBar != null);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(2131492994);
        this.setupDrawer(2131296391, this.toolbar);

        LineIcon lineIcon = findViewById(2131296473);
        LineIconHelper.bindLineIcon(lineIcon, line);

        TextView textView = findViewById(2131296667);
        textView.setText(2131820737);
        // The container is described as the header string followed by the line's short name.
        findViewById(R.id.container).setContentDescription(getString(2131820737) + " " + this.line.getShortName());

        // Color.parseColor throws IllegalArgumentException if the line's color string cannot be
        // parsed.
        int color = Color.parseColor(line.getColor());
        stopAdapter = new StopSequenceAdapter(this, color);
        listStops.setAdapter(stopAdapter);
        listStops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StopSequence stopSequence = (StopSequence)parent.getItemAtPosition(position);
                // positionInSequence is treated as 1-based: a stop at position 1 opens index 0 of
                // stopSequenceIds.
                int stopSequenceIndex = (int) (stopSequence.getPositionInSequence() - 1L);
                Intent intent = LocateStopzoneActivity.createIntent(LineIndicatorActivity.this, stopSequenceIds, stopSequenceIndex);
                startActivity(intent);
            }
        });

        // The result arrives asynchronously. Any direction other than BACKWARD, including null,
        // counts as forward. The real-time fetch reads these lists by reference, so only requests
        // made after this completes include the stops.
        dataAccess.getEntities(this, DirectionWithStop.class, new DirectionWithStopCriteria().byLineId(line.getId().longValue()).orderByTripId(), new TaskCompletionListener<List<DirectionWithStop>>() {
            @Override
            public void onSuccess(List<DirectionWithStop> result) {
                forwardStops.clear();
                backwardStops.clear();

                for (DirectionWithStop directionWithStop : result) {
                    if (DirectionForTam.BACKWARD.equals(directionWithStop.getTamDirection())) {
                        backwardStops.add(directionWithStop.getStopArrivalCityway());
                    } else {
                        forwardStops.add(directionWithStop.getStopArrivalCityway());
                    }
                }
            }
        });

        loadStopSequences();
        startDisruptionUpdates();
    }

    /**
     * Toggles between the two directions and reloads everything that depends on the direction.
     */
    protected void onChangeDirectionClick() {
        if (this.direction.equals(DirectionForTam.BACKWARD)) {
            this.direction = DirectionForTam.FORWARD;
        } else {
            this.direction = DirectionForTam.BACKWARD;
        }

        // The real-time updater only exists once the stop sequences have been loaded
        if (this.realTimeUpdater != null) {
            this.realTimeUpdater.stop();
        }
        // Disruption polling is stopped before the reload and started after it. The banner check
        // reads the direction field, so later results are judged against the new direction.
        this.disruptionUpdater.stop();
        // On success this creates a fresh real-time updater for the new direction.
        this.loadStopSequences();
        this.disruptionUpdater.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A load cancelled by the last pause is redone, and it starts real-time updates itself.
        // Otherwise an existing updater that was stopped is restarted.
        if (this.stopSequencesCancelled) {
            this.loadStopSequences();
        } else if (this.realTimeUpdater != null && !this.realTimeUpdater.isRunning()) {
            this.realTimeUpdater.start();
        }

        // disruptionUpdater is created in onCreate, so it is non-null here.
        this.disruptionUpdater.start();
    }

    @Override
    protected void onPause() {
        // Cancels pending DataAccess work tied to this activity, including the stop-sequence and
        // raw queries, so their listeners do not run after the pause.
        this.dataAccess.cancelRequests(this);
        // If the cancelled work included an unfinished sequence load, the true value makes
        // onResume reload.
        this.stopSequencesCancelled = this.stopSequencesLoading;

        if (this.realTimeUpdater != null && this.realTimeUpdater.isRunning()) {
            this.realTimeUpdater.stop();
        }

        if (this.disruptionUpdater.isRunning()) {
            this.disruptionUpdater.stop();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        this.toaster.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the direction as its int value; onRestoreInstanceState maps it back with
        // fromValue.
        outState.putInt(STATE_DIRECTION, this.direction.getValue());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.direction = DirectionForTam.fromValue(savedInstanceState.getInt(STATE_DIRECTION));
        // onCreate has already loaded with the default FORWARD direction before this runs, so the
        // restored direction needs its own reload.
        this.loadStopSequences();
    }

    /**
     * Replaces any running real-time updater with one that polls the arrival times for the current
     * direction.
     */
    private void startRealTimeUpdates() {
        RemotePeriodicCallback<List<RealTime>> callback = new RemotePeriodicCallback<>();

        RemoteUpdateProvider<List<RealTime>> provider = new RemoteUpdateProvider<List<RealTime>>(callback) {
            @Override
            protected boolean fetch(RemotePeriodicCallback<List<RealTime>> callback) {
                // Returns false when offline, so no request is sent for that tick. The direction
                // and its lists are read at each fetch, not when the provider is built.
                if (connectivityChecker.isConnected()) {
                    ArrayList<CitywayId> stops;
                    ArrayList<CitywayId> stopIds;

                    if (DirectionForTam.BACKWARD.equals(direction)) {
                        stops = backwardStops;
                        stopIds = backwardSequenceIds;
                    } else {
                        stops = forwardStops;
                        stopIds = forwardSequenceIds;
                    }

                    tamService.getLineRealTime(new LineRealTimeParameter(line, stops, direction, stopIds), callback);

                    return true;
                }

                return false;
            }
        };

        // Stops the previous updater before it is replaced, so that only one real-time poll runs.
        if (this.realTimeUpdater != null && this.realTimeUpdater.isRunning()) {
            this.realTimeUpdater.stop();
        }

        // A period of 30 * 1000L, or 30000 ms: one real-time fetch every 30 seconds.
        this.realTimeUpdater = new PeriodicUpdater<>(provider, 30 * 1000L);
        this.realTimeUpdater.setTarget(new PeriodicUpdater.UpdateTarget<List<RealTime>>() {
            @Override
            public void onSuccess(List<RealTime> realTimes) {
                StopSequenceAdapter adapter = (StopSequenceAdapter) listStops.getAdapter();
                if (adapter != null) {
                    adapter.setRealTimes(realTimes);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // NoDataException is only logged; any other failure also shows a toast. In both
                // cases the adapter's real times are emptied so that stale arrivals are not shown.
                if (e instanceof NoDataException) {
                    Logger.d("No realtime data");
                } else {
                    toaster.showMessage(2131821037);
                    Logger.e("RealTime update failed", e);
                }
                StopSequenceAdapter adapter = (StopSequenceAdapter) listStops.getAdapter();
                if (adapter != null) {
                    adapter.setRealTimes(Collections.<RealTime>emptyList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        this.realTimeUpdater.start();
    }

    /**
     * Creates the disruption poller without starting it; onResume and onChangeDirectionClick start
     * it.
     */
    private void startDisruptionUpdates() {
        final RemotePeriodicCallback<Map<String, List<DisruptionResult>>> disruptionCallback = new RemotePeriodicCallback<>();

        RemoteUpdateProvider<Map<String, List<DisruptionResult>>> disruptionProvider = new RemoteUpdateProvider<Map<String, List<DisruptionResult>>>(disruptionCallback) {
            @Override
            protected boolean fetch(RemotePeriodicCallback<Map<String, List<DisruptionResult>>> callback) {
                if (connectivityChecker.isConnected()) {
                    // Passes the captured disruptionCallback, the same object the provider was
                    // built with, rather than the callback parameter.
                    tamService.getDisruptionLines(disruptionCallback);
                    return true;
                }

                return false;
            }
        };

        this.disruptionUpdater = new PeriodicUpdater<>(disruptionProvider, 30 * 1000L);
        this.disruptionUpdater.setTarget(new PeriodicUpdater.UpdateTarget<Map<String, List<DisruptionResult>>>() {
            @Override
            public void onSuccess(Map<String, List<DisruptionResult>> result) {
                boolean hasDisruption = false;

                // Results are keyed by the line's cityway id string. For example, if the only
                // disruption lists BACKWARD while the direction is FORWARD, hasDisruption stays
                // false and the banner is hidden.
                String citywayLineId = line.getCityway().toString();
                if (result.containsKey(citywayLineId) && !result.get(citywayLineId).isEmpty()) {
                    for (DisruptionResult disruption : result.get(citywayLineId)) {
                        if (disruption.getDirections().contains(direction)) {
                            hasDisruption = true;
                            break;
                        }
                    }
                }

                if (hasDisruption) {
                    txtDisruption.setVisibility(View.VISIBLE);
                    txtDisruption.setText(getString(2131820738, line.getShortName()));
                    txtDisruption.setContentDescription(getString(2131820959, line.getShortName()));
                    // Tapping the banner opens DisruptionLineActivity for this line's id.
                    txtDisruption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = DisruptionLineActivity.intentForLine(LineIndicatorActivity.this, line.getId().longValue());
                            startActivity(intent);
                        }
                    });
                } else {
                    txtDisruption.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Any failure hides the banner, so it never shows an outdated disruption.
                txtDisruption.setVisibility(View.GONE);

                if (e instanceof NoDataException) {
                    Logger.d("No data for disruption");
                } else {
                    toaster.showMessage(2131821037);
                    Logger.e("Error while fetching disruption", e);
                }
            }
        });
    }

    /**
     * Loads the stop sequence for the current direction and, in parallel, the other lines serving
     * each stop, then starts real-time updates.
     */
    private void loadStopSequences() {
        String buttonTitle;

        if (DirectionForTam.BACKWARD.equals(direction)) {
            buttonTitle = line.getCommercialBackwardName();
        } else {
            buttonTitle = line.getCommercialForwardName();
        }

        this.btnDirection.setText(buttonTitle);
        // Stays true until onSuccess, so a pause that cancels the request leaves
        // stopSequencesCancelled set.
        this.stopSequencesLoading = true;
        this.dataAccess.getEntities(this, StopSequence.class, new StopSequenceCriteria().setDirection(this.direction).setLine(this.line), new TaskCompletionListener<List<StopSequence>>() {
            @Override
            public void onSuccess(List<StopSequence> result) {
                stopSequencesLoading = false;
                // Turns off per-call change notification so clear and addAll do not each refresh
                // the list; the single notify comes after the real times are cleared.
                stopAdapter.setNotifyOnChange(false);
                stopAdapter.clear();
                stopAdapter.addAll(result);
                // Removes real times from the previous sequence until the new updater delivers
                // fresh ones.
                stopAdapter.setRealTimes(null);
                stopAdapter.notifyDataSetChanged();
                // Sized to the result and filled in the same order as the list, so a list position
                // maps onto the same index here.
                stopSequenceIds = new long[result.size()];

                for (int index = 0, size = result.size(); index < size; index++) {
                    StopSequence stopSequence = result.get(index);
                    stopSequenceIds[index] = stopSequence.getStopzoneId();
                }

                ArrayList<CitywayId> stopIds;
                // Uses the direction at completion time to choose which id list to rebuild.
                if (direction.equals(DirectionForTam.BACKWARD)) {
                    stopIds = backwardSequenceIds;
                } else {
                    stopIds = forwardSequenceIds;
                }
                stopIds.clear();
                for (StopSequence stopSequence : result) {
                    stopIds.add(stopSequence.getStopCitywayId());
                }

                // Started only now, because the real-time request needs the sequence ids collected
                // above.
                startRealTimeUpdates();
            }
        });
        // For each stop of this line in this direction, the query selects the other lines that
        // share its stopzone, excluding this line. Rows come ordered by sequence and then by each
        // line's display order. The parameters bind the direction's enum name and the line id.
        this.dataAccess.rawQuery(this,
                "select seq.stop_id, l.* " +
                        "from stop_sequence seq " +
                        "join LINE_STOPZONE ls on ls.stopzone = seq.stopzone_id and ls.line != seq.line_id " +
                        "join LINE l on l._id = ls.line " +
                        "where seq.directionForTam = ? and seq.line_id = ? " +
                        "order by seq.stopSequence, l.display_order",
                Arrays.asList(new Serializable[]{direction.name(), line.getId()}),
                new TaskCompletionListener<Cursor>() {
            @Override
            public void onSuccess(Cursor cursor) {
                try {
                    // Groups the lines by stop id, keeping the query's display order within each
                    // stop.
                    LongSparseArray<Collection<Line>> linesByStop = new LongSparseArray<>();
                    Iterator<Line> iterator = cupboard.withCursor(cursor).iterate(Line.class).iterator();
                    while (iterator.hasNext()) {
                        // Column 0 is seq.stop_id; it is read after next() has moved the cursor to
                        // the row of that line, so each stop id matches its line.
                        Line line = iterator.next();
                        long stopId = cursor.getLong(0);

                        Collection<Line> lines = linesByStop.get(stopId);
                        if (lines == null) {
                            lines = new ArrayList<>();
                            linesByStop.put(stopId, lines);
                        }

                        lines.add(line);
                    }

                    stopAdapter.setLinesByStop(linesByStop);
                    stopAdapter.notifyDataSetChanged();
                } finally {
                    // Runs in finally, so the cursor is closed even if mapping a row throws.
                    cursor.close();
                }
            }
        });
    }

}
