/*
 * Shows a grid of transit lines and lets the user pick a stop, then opens either the screen for a
 * tapped line or the locator for the chosen stop's zone. Views are filled in by the view injector
 * during onCreateView and DataAccess by the inject adapter, so both are ready before onResume.
 * Each onResume builds a new grid adapter and queries the lines, and onPause cancels every request
 * tagged with this fragment. The chosen stop comes back from the search screen through
 * onActivityResult, is held in selectedPlace, is kept across recreation through the saved-instance
 * bundle, and controls whether the validate button is enabled.
 */
package com.melnenix.android.tam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.Stopzone;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.LineCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopzoneCriteria;
import com.melnenix.android.tam.ui.adapter.LineAdapter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.inject.Inject;

public class RealTimeSelectionFragment extends BaseFragment implements Titled {

    /**
     * Request code passed with the stop search so onActivityResult can recognise its reply.
     */
    private static final int REQUEST_SEARCH_PLACE   = 1;
    private static final String STATE_SEARCH_PLACE  = "STATE_SEARCH_PLACE";

    // Bound by RealTimeSelectionFragment$$ViewInjector
    protected GridView gridlines;
    protected TextView txtStop;
    protected View btnValidate;

    @Inject DataAccess dataAccess;

    /**
     * Null until a stop is picked or restored from saved state.
     */
    private SearchResult selectedPlace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realtime_selection, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the enabled state on each resume, since selectedPlace may have been restored
        // after the view was built.
        btnValidate.setEnabled(selectedPlace != null);

        // A new adapter is built each time onResume runs, so the grid starts empty until the line query
        // returns.
        final LineAdapter adapter = new LineAdapter(getActivity());
        gridlines.setAdapter(adapter);
        gridlines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the adapter is only filled with the Line results from the
                // query below.
                Line line = (Line) adapter.getItem(position);

                final Intent intent = LineIndicatorActivity.newIntent(getActivity(), line);
                startActivity(intent);
            }
        });

        // Requests are tagged with this fragment so that onPause can cancel them all through
        // cancelRequests.
        dataAccess.getEntities(this, Line.class, new LineCriteria(), new TaskCompletionListener<List<Line>>() {
            @Override
            public void onSuccess(List<Line> lines) {
                // Clearing first means a repeated success callback replaces the grid contents
                // instead of appending to them.
                adapter.clear();
                // line "12" is left out of the selection
                List<Line> linesToShow = new ArrayList<>();
                for (Line line : lines) {
                    if (!line.getShortName().equals("12")) {
                        linesToShow.add(line);
                    }
                }
                adapter.addAll(linesToShow);
            }
        });
    }

    public void openStopSearch() {
        // The EnumSet limits the search to stop results, and the reply is delivered to
        // onActivityResult under REQUEST_SEARCH_PLACE.
        final Intent intent = SearchActivity.createIntent(getActivity(), 2131820780, 2131820988, EnumSet.of(SearchResult.Type.STOP));
        startActivityForResult(intent, REQUEST_SEARCH_PLACE);
    }

    public void openStopzoneLocator() {
        // The button's click listener fires regardless of its state, so with no stop chosen this
        // returns without querying.
        if (selectedPlace == null) {
            return;
        }
        // Looks up stop zones whose TAM id equals the place's original id; only the first match is
        // used, e.g. two matches open the locator with the first zone's row id as a one-element
        // array and index 0.
        dataAccess.getEntities(this, Stopzone.class, new StopzoneCriteria().setTamId(selectedPlace.getOriginalId()), new TaskCompletionListener<List<Stopzone>>() {
            @Override
            public void onSuccess(List<Stopzone> stopzones) {
                if (stopzones != null && !stopzones.isEmpty()) {
                    final Stopzone stopzone = stopzones.get(0);
                    final Intent intent = LocateStopzoneActivity.createIntent(RealTimeSelectionFragment.this.getActivity(), new long[]{stopzone.getRowId()}, 0);
                    startActivity(intent);
                } else {
                    // With a null or empty result nothing is opened, and only an error is logged.
                    Logger.e("can't fetch stopzone_id with tam_id: %s", selectedPlace.getOriginalId());
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled searches and other request codes leave the current selection untouched.
        if (requestCode == REQUEST_SEARCH_PLACE && resultCode == Activity.RESULT_OK) {
            selectedPlace = data.getParcelableExtra(SearchActivity.RESULT_EXTRA_SELECTED_PLACE);
            txtStop.setText(selectedPlace.getDisplayName(getActivity()));
            btnValidate.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tagged queries are cancelled here so their callbacks do not update views or start
        // activities after the fragment pauses.
        dataAccess.cancelRequests(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            selectedPlace = savedInstanceState.getParcelable(STATE_SEARCH_PLACE);
            if (selectedPlace != null) {
                // Sets the text only when the view has already been bound.
                if (txtStop != null) {
                    txtStop.setText(selectedPlace.getName());
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null selection is stored as well, so a restore yields null and the validate button
        // stays disabled.
        outState.putParcelable(STATE_SEARCH_PLACE, selectedPlace);
    }

    @Override
    public int getTitleRes() {
        // The title and subtitle are returned as raw resource ids.
        return 2131820799;
    }

    @Override
    public int getSubtitleRes() {
        return 2131821007;
    }

}
