/*
 * Shows the lines that currently have disruptions. On each resume, if the device is connected, it
 * asks the remote service for disruptions grouped by a line key. The callback passes the map to
 * showDisruptions, which keeps it and loads the matching Line rows from the database before
 * filling the list. Tapping a row opens DisruptionLineActivity with that line's row id and its
 * disruption list, taken from the stored map. onPause cancels pending database loads and detaches
 * the callback, so a reply that arrives after a pause changes nothing.
 */
package com.melnenix.android.tam.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.remote.DisruptionResult;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.LineCriteria;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.adapter.DisruptionAdapter;
import com.melnenix.android.tam.ui.utility.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DisruptionFragment extends BaseFragment implements Titled {

    ProgressBar progressBar;
    ListView disruptionList;
    TextView emptyListText;

    @Inject DataAccess dataAccess;
    @Inject TamService tamService;
    @Inject ConnectivityChecker connectivityChecker;
    @Inject Toaster toaster;

    private DisruptionCallback callback;
    /**
     * Keys are a line's cityway value as a string. The map is stored only when a non-empty result
     * arrives, and item clicks read it.
     */
    private Map<String, List<DisruptionResult>> disruptionsByLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492996, container, false);
        // Must come before emptyListText is used, since the view fields stay null until the
        // injector sets them.
        ButterKnife.inject(this, view);

        emptyListText.setText(2131820652);
        emptyListText.setContentDescription(getString(2131820886));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline no request is made, and the toast is the only feedback.
        if (connectivityChecker.isConnected()) {
            // A new callback on each resume; one detached in onPause stays detached, so its late
            // reply is ignored.
            callback = new DisruptionCallback(this);
            tamService.getDisruptionLines(callback);
        }
        else {
            toaster.showMessage(2131821037);
            Logger.d("ConnectivityChecker : device not connected");
        }
    }

    @Override
    public void onPause() {
        // Passes the fragment as the same key that getEntities receives in showDisruptions, so
        // line loads it started can be cancelled together.
        dataAccess.cancelRequests(this);
        if (callback != null) {
            callback.detach();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clears the view fields so the fragment holds no views once its view is destroyed.
        ButterKnife.reset(this);
        toaster.dismiss();
        super.onDestroyView();
    }

    public void onDisruptionItemClick(AdapterView<?> adapter, View receiver, int position, long id) {
        Line line = (Line) adapter.getItemAtPosition(position);
        // The lookup key is built like the map keys, from the line's cityway value as a string, so
        // the tapped line finds its own disruption list.
        startActivity(DisruptionLineActivity.intentForLineDisruptions(getActivity(), line.getRowId(),
                (ArrayList<DisruptionResult>) disruptionsByLine.get(line.getCityway().toString())));
    }

    private void showDisruptions(Map<String, List<DisruptionResult>> lineDisruptionMap) {
        if (lineDisruptionMap != null && lineDisruptionMap.size() != 0) {
            disruptionsByLine = lineDisruptionMap;
            // Limits the query to lines whose cityway id is among the map's keys; for example, a
            // map with three keys loads at most three Line rows.
            LineCriteria criteria = new LineCriteria().byCitywayIdValues(lineDisruptionMap.keySet());
            // Load the lines that have disruptions
            dataAccess.getEntities(this, Line.class, criteria, new TaskCompletionListener<List<Line>>() {
                @Override
                public void onSuccess(List<Line> response) {
                    DisruptionAdapter adapter = new DisruptionAdapter(getActivity(), response);
                    disruptionList.setAdapter(adapter);
                    // The progress bar stays visible until the matching lines have arrived and the
                    // adapter is set.
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // No disruption into the list
            progressBar.setVisibility(View.GONE);
            // A null map, which failure sends, and an empty map both end here and show the
            // empty-list text instead of a list.
            emptyListText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getTitleRes() {
        return 2131820795;
    }

    @Override
    public int getSubtitleRes() {
        return 2131821003;
    }

    private static class DisruptionCallback implements Callback {

        /**
         * Cleared by detach; both reply methods check it, and isAdded, before touching the
         * fragment.
         */
        private DisruptionFragment fragment;

        private DisruptionCallback(DisruptionFragment fragment) {
            this.fragment = fragment;
        }

        public void detach() {
            this.fragment = null;
        }

        @Override
        public void success(Object o, Response response) {
            // The unchecked cast takes the service's reply to be a map from string keys to
            // disruption lists.
            deliverDisruptions((Map<String, List<DisruptionResult>>)o, response);
        }

        public void deliverDisruptions(Map<String, List<DisruptionResult>> response, Response raw) {
            // Results are delivered only while the fragment is still attached, as isAdded() checks.
            if (null != fragment && fragment.isAdded()) {
                fragment.showDisruptions(response);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Logger.e("unable to receive disruption data", error);
            if (null != fragment && fragment.isAdded()) {
                // The toast appears only while the fragment is still added, but the error is
                // logged in every case.
                fragment.toaster.showMessage(2131821037);
                fragment.showDisruptions(null);
            }
        }
    }
}
