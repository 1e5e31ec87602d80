/*
 * Shows one disruption for a transit line. createIntent packs the disruption and line id as intent
 * extras, and onCreate reads them back and starts a database lookup that fills in the line's icon
 * and title. onResume renders the disruption as an HTML page in a web view fragment and reloads it
 * each time the screen comes back. onDestroy cancels the lookup registered under this activity. Up
 * navigation returns to DisruptionLineActivity for the same line id.
 */
package com.melnenix.android.tam.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import butterknife.ButterKnife;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.remote.DisruptionResult;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.widget.LineIcon;

import java.util.Locale;

import javax.inject.Inject;

public class DisruptionDetailActivity extends BaseActivity {

    Toolbar toolbar;
    @Inject
    DataAccess dataAccess;
    private SimpleWebViewFragment webViewFragment;
    private DisruptionResult disruption;
    private long lineId;

    /**
     * Both extra keys must match the ones read in onCreate. The disruption goes in as a
     * parcelable, which getParcelableExtra there expects.
     */
    public static Intent createIntent(Context context, long lineId, DisruptionResult disruption) {
        Intent intent = new Intent(context, DisruptionDetailActivity.class);
        intent.putExtra("EXTRA_LINE_ID", lineId);
        intent.putExtra("EXTRA_DISRUPTION", disruption);
        return intent;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493002);
        ButterKnife.inject(this);
        //setup toolbar
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setCustomView(2131492994);
        //fragment
        webViewFragment = (SimpleWebViewFragment) getSupportFragmentManager().findFragmentById(2131296565);
        Intent intent = getIntent();
        // A missing line id falls back to 0, and the lookup then tries to load that id.
        lineId = intent.getLongExtra("EXTRA_LINE_ID", 0L);
        disruption = intent.getParcelableExtra("EXTRA_DISRUPTION");
        //binding
        final LineIcon lineIcon = findViewById(2131296473);
        final TextView lineNameView = findViewById(2131296667);
        final View container = findViewById(R.id.container);
        // Both builders start from string resources and get more text once the line arrives. The
        // description also gets the line's short name and becomes the container's content
        // description for accessibility.
        final StringBuilder titleBuilder = new StringBuilder(getString(2131820653));
        final StringBuilder descriptionBuilder = new StringBuilder(getString(2131820887));
        dataAccess.getEntity(this, Line.class, lineId, new TaskCompletionListener<Line>() {
            @Override
            public void onSuccess(Line line) {
                // A null result means no line has this id. Only the icon is hidden, and the title
                // view keeps its layout text.
                if (line == null) {
                    Logger.e("No Line found");
                    lineIcon.setVisibility(View.GONE);
                    return;
                }
                LineIconHelper.bindLineIcon(lineIcon, line);
                titleBuilder.append(' ').append(getString(2131820737));
                lineNameView.setText(titleBuilder);
                descriptionBuilder.append(' ').append(getString(2131820737)).append(' ').append(line.getShortName());
                container.setContentDescription(descriptionBuilder);
            }

            @Override
            public void onError(Throwable error) {
                Logger.e("Can't get Line", error);
                // A lookup error is handled the same way as a missing line.
                lineIcon.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locale of the current configuration is used to format the disruption's dates.
        Locale locale = getResources().getConfiguration().locale;
        StringBuilder html = new StringBuilder();
        html.append("<html>");
        html.append("<head>");
        // The base href makes the relative stylesheet paths below resolve against that site.
        html.append("<base href=\"http://www.transit-site.example\">");
        html.append("<link rel='stylesheet' type='text/css' href='/_css/default/main.css?v=" + 1 + "'/>");
        html.append("<link rel='stylesheet' type='text/css' href='/_css/default/page.css?v=" + 1 + "'/>");
        html.append("<link rel='stylesheet' type='text/css' href='/_css/default/carto.css' />");
        html.append("</head>");

        html.append("<body>");
        // The page is rebuilt on every resume from the disruption read in onCreate.
        appendDisruptionHtml(html, disruption, locale);
        html.append("</body></html>");
        webViewFragment.loadHtml(html.toString());
    }

    @Override
    protected void onDestroy() {
        // The line lookup runs once, from onCreate: it is cancelled only when the screen goes.
        dataAccess.cancelRequests(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The parent intent is built from lineId, so it depends on the value read in onCreate.
            NavUtils.navigateUpTo(this, DisruptionLineActivity.intentForLine(this, lineId));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the formatted dates, the title and the description as three blocks inside the body.
     * disruption must be non-null, as taken from the intent extra.
     */
    private void appendDisruptionHtml(StringBuilder html, DisruptionResult disruption, Locale locale) {
        html.append("<p style=\"font-size: 0.8em; margin-top: 2em; margin-bottom: 0.4em; color: #C8C8C8; \">");
        html.append(disruption.formatDates(this, locale));
        html.append("</p>");
        html.append("<h3 style=\"font-size: 1.5em; margin-top: 0em; margin-bottom: 0.67em; font-weight: bold; \">");
        html.append(disruption.getTitle());
        html.append("</h3>");
        html.append("<p>");
        html.append(disruption.getDescription());
        html.append("</p>");
    }
}
