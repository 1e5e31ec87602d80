/*
 * Shows a fixed web page in the inherited web view, loading it again on each resume. It also
 * supplies title and subtitle resource ids through Titled.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.utility.Toaster;
import com.melnenix.android.tam.ui.utility.link.PdfLinkHelper;

import javax.inject.Inject;

public class PlanFragment extends SimpleWebViewFragment implements Titled {
    /**
     * Filled by PlanFragment$$InjectAdapter. These fields are package-private because the adapter,
     * in the same package, assigns them directly.
     */
    @Inject PdfLinkHelper pdfLinkHelper;
    @Inject TamService tamService;
    @Inject ConnectivityChecker connectivityChecker;
    @Inject Toaster toaster;
    @Inject AnalyticsHelper analyticsHelper;

    @Override public void onResume() {
        super.onResume();
        // Loads on every onResume() call, so returning to the fragment reloads the page from the start.
        loadUrl("https://maps.transit-network.example/");
    }

    @Override public void onPause() {
        super.onPause();
    }

    /**
     * The ids are fixed constants, so the title does not depend on the page loaded.
     */
    @Override public int getTitleRes() {
        return 2131820796;
    }

    @Override public int getSubtitleRes() {
        return 2131821004;
    }
}
