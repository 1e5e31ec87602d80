/*
 * Shows the disruptions of one line, chosen by a row id passed in the starting intent. The list
 * either comes with the intent or is fetched from the remote service on resume. Each resume also
 * loads the Line from the database to fill the header. Because the fetch and the database load
 * finish in any order, a fetched map that arrives before the line is known is parked in
 * pendingDisruptions and shown once the line load succeeds. Tapping a disruption opens its detail
 * screen, and Up returns to MainActivity on the disruption screen.
 */
package com.melnenix.android.tam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import butterknife.ButterKnife;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.remote.DisruptionResult;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.adapter.DisruptionLineAdapter;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.utility.Toaster;
import com.melnenix.android.tam.ui.widget.LineIcon;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DisruptionLineActivity extends BaseActivity {

    /**
     * Keys shared by the intent factories and onCreate; both sides must use the same names.
     */
    private static final String EXTRA_LINE_ID = "EXTRA_LINE_ID";
    private static final String EXTRA_DISRUPTIONS = "EXTRA_DISRUPTIONS";

    Toolbar toolbar;
    ProgressBar progressBar;
    ListView disruptionList;
    TextView emptyListText;

    @Inject DataAccess dataAccess;
    @Inject TamService tamService;
    @Inject ConnectivityChecker connectivityChecker;
    @Inject Toaster toaster;

    private DisruptionCallback callback;
    /**
     * Read in onCreate; it is 0 when the intent carries no EXTRA_LINE_ID.
     */
    private long lineId;
    /**
     * Stays null until the database lookup succeeds; disruptions fetched before that wait in
     * pendingDisruptions.
     */
    private Line line;
    /**
     * Non-null only when the intent carried EXTRA_DISRUPTIONS; then onResume shows it directly and
     * makes no network request.
     */
    private List<DisruptionResult> disruptions;
    /**
     * A fetched map that arrived while line was still null; the line-load callback shows it and
     * then clears it.
     */
    private Map<String, List<DisruptionResult>> pendingDisruptions;

    /**
     * Carries only the line id, so the activity must fetch the disruptions itself.
     */
    public static Intent intentForLine(Context context, long lineId) {
        Intent intent = new Intent(context, DisruptionLineActivity.class);
        intent.putExtra(EXTRA_LINE_ID, lineId);
        return intent;
    }

    /**
     * Adds the list so no request is needed; putParcelableArrayListExtra requires DisruptionResult
     * to be Parcelable.
     */
    public static Intent intentForLineDisruptions(Context context, long lineId,
                                                  ArrayList<DisruptionResult> disruptions) {
        Intent intent = intentForLine(context, lineId);
        intent.putParcelableArrayListExtra(EXTRA_DISRUPTIONS, disruptions);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492893);
        // Must follow setContentView so the views exist, and come before setSupportActionBar,
        // which needs toolbar.
        ButterKnife.inject(this);

        Intent intent = getIntent();
        lineId = intent.getLongExtra(EXTRA_LINE_ID, 0);
        if (intent.hasExtra(EXTRA_DISRUPTIONS)) {
            disruptions = intent.getParcelableArrayListExtra(EXTRA_DISRUPTIONS);
        }

        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        // The assert checks only when assertions are enabled; otherwise a null bar fails on the
        // next line.
        assert (bar != null);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(2131492994);

        emptyListText.setText(2131820652);
        emptyListText.setContentDescription(getText(2131820886));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Captured as finals so the asynchronous line callback below can update them.
        final LineIcon lineIcon = this.findViewById(2131296473);
        final TextView titleText = this.findViewById(2131296667);
        final View container = this.findViewById(R.id.container);

        // New builders on each resume, so the suffixes are appended once per lookup instead of
        // piling up over several resumes.
        final StringBuilder titleBuilder = new StringBuilder(getString(2131820653));
        final StringBuilder descriptionBuilder = new StringBuilder(getString(2131820887));

        // Runs on every resume, even when disruptions came with the intent, because the header and
        // the map lookup both need the Line.
        dataAccess.getEntity(this, Line.class, lineId, new TaskCompletionListener<Line>() {
            @Override
            public void onSuccess(Line line) {
                if (line == null) {
                    Logger.e("No Line found");
                    lineIcon.setVisibility(View.GONE);
                    return;
                }
                // Set before pendingDisruptions is drained, so that showDisruptions takes its last
                // branch instead of parking the map again.
                DisruptionLineActivity.this.line = line;
                LineIconHelper.bindLineIcon(lineIcon, line);
                titleBuilder.append(' ').append(getString(2131820737));
                titleText.setText(titleBuilder);
                // For a line whose short name is "2", the description becomes the base string, a
                // space, the second string, a space and "2".
                descriptionBuilder.append(' ')
                        .append(getString(2131820737)).append(' ')
                        .append(line.getShortName());
                container.setContentDescription(descriptionBuilder);
                // Clearing after showing means a later resume cannot show the same parked map
                // again.
                if (pendingDisruptions != null) {
                    showDisruptions(pendingDisruptions);
                    pendingDisruptions = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("Can't get Line", e);
                lineIcon.setVisibility(View.GONE);
            }
        });

        // Three cases: a list from the intent is shown at once; otherwise a fetch starts if
        // online; otherwise only a log entry is made and the progress bar stays.
        if (disruptions != null) {
            populateList(disruptions);
        } else if (connectivityChecker.isConnected()) {
            // A new callback each time; the one cancelled in onPause never delivers, even if its
            // reply still arrives.
            callback = new DisruptionCallback(this);
            tamService.getDisruptionLines(callback);
        }
        else {
            Logger.v("ConnectivityChecker : device not connected");
        }
    }

    @Override
    protected void onPause() {
        // Uses the activity as the same key that getEntity received in onResume, so the line load
        // can be cancelled.
        dataAccess.cancelRequests(this);
        if (callback != null) {
            // Only sets a flag; the request keeps running and its reply is dropped when it
            // arrives.
            callback.cancel();
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up builds the parent intent, adds an extra asking MainActivity to show the disruption
        // screen, and returning true consumes the event.
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            MainActivity.putShowScreenExtra(upIntent, NavigationItems.disruptionItem);
            NavUtils.navigateUpTo(this, upIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onDisruptionItemClick(AdapterView<?> adapter, View view, int position, long id) {
        DisruptionResult disruption = (DisruptionResult) adapter.getItemAtPosition(position);
        // Passes the activity's lineId, not the loaded Line, together with the tapped disruption.
        startActivity(DisruptionDetailActivity.createIntent(this, lineId, disruption));
    }

    private void showDisruptions(Map<String, List<DisruptionResult>> disruptionsByLine) {
        // Null means the request failed.
        if (disruptionsByLine == null) {
            // Hides the progress bar but leaves the list and the empty text as they were.
            toaster.showMessage(2131821037);
            progressBar.setVisibility(View.GONE);
        } else if (line == null) {
            // The line lookup has not ended: it shows them when it does.
            pendingDisruptions = disruptionsByLine;
        } else {
            // The key uses the same cityway string form as the map keys.
            List<DisruptionResult> myDisruptions = disruptionsByLine.get(line.getCityway().toString());
            // A line with no disruption now has no entry.
            populateList(myDisruptions != null ? myDisruptions : new ArrayList<DisruptionResult>());
        }
    }

    private void populateList(List<DisruptionResult> myDisruptions) {
        DisruptionLineAdapter adapter = new DisruptionLineAdapter(this, myDisruptions);
        disruptionList.setAdapter(adapter);
        // This is the single place where a successful result hides the progress bar, for both
        // intent data and fetched data.
        progressBar.setVisibility(View.GONE);
    }

    private static class DisruptionCallback implements retrofit.Callback {

        /**
         * Weak so that a pending request does not keep a finished activity reachable; get()
         * returns null once it has been collected.
         */
        private WeakReference<DisruptionLineActivity> activityRef;
        /**
         * Set once by cancel and never reset; onResume creates a fresh callback instead.
         */
        private boolean cancelled = false;

        private DisruptionCallback(DisruptionLineActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void success(Object o, Response response) {
            deliverDisruptions((Map<String, List<DisruptionResult>>)o, response);
        }

        public void deliverDisruptions(Map<String, List<DisruptionResult>> response, Response raw) {
            DisruptionLineActivity activity = activityRef.get();
            if (!cancelled && activity != null) {
                activity.showDisruptions(response);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Logged before the checks, so even a cancelled or collected callback records the
            // failure.
            Logger.e("unable to receive disruption data", error);
            DisruptionLineActivity activity = activityRef.get();
            if (!cancelled && activity != null) {
                activity.showDisruptions(null);
            }
        }
    }
}
