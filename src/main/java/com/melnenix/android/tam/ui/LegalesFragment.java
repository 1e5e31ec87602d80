/*
 * Legal-notes screen that, on every resume, shows a versions line and then requests the notes over
 * TamService, rendering the returned content through the inherited loadHtmlWithBaseUrl. With no
 * connection, the request is skipped and an error toast shown instead. Results arrive through
 * LegalNotesCallback, which holds the fragment weakly and drops results once the fragment is gone
 * or detached. The Toaster is dismissed in onDestroyView.
 */
package com.melnenix.android.tam.ui;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.model.remote.LegalNotesResult;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.utility.Toaster;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LegalesFragment extends SimpleWebViewFragment implements Titled {
    @Inject TamService tamService;
    @Inject ConnectivityChecker connectivityChecker;
    @Inject Toaster toaster;
    @Inject SharedPreferences preferences;

    TextView txtVersions;

    @Override public void onResume() {
        super.onResume();

        // The fixed default applies only when no long was stored under this key.
        final long timestamp = preferences.getLong("PREF_DATABASE_TIMESTAMP", 1672758694L);
        // The format receives the version text, the raw timestamp and the same timestamp
        // multiplied by 1000; a stored 5 yields 5 and 5000.
        txtVersions.setText(getString(R.string.main_fragment_legales_versions, "1.5.39",
                timestamp, timestamp * 1000));

        // Checked on each resume, so returning to the screen after regaining a connection retries
        // the request.
        if (connectivityChecker.isConnected()) {
            tamService.getLegalNotes(getResources().getString(R.string.config_legal_note_id), new LegalNotesCallback(this));
        } else {
            showLoadError();
        }
    }

    protected void onLegalNotesLoaded(final LegalNotesResult legalNotesResult) {
        // A null body is treated like a failed request and only shows the error toast.
        if (legalNotesResult == null) {
            showLoadError();
            return;
        }

        loadHtmlWithBaseUrl(legalNotesResult.getContent());
    }

    protected void showLoadError() {
        toaster.showMessage(R.string.legales_error_loading);
    }

    @Override public void onDestroyView() {
        toaster.dismiss();
        super.onDestroyView();
    }

    @Override public int getTitleRes() {
        return R.string.main_fragment_legales;
    }

    @Override public int getSubtitleRes() {
        return R.string.main_fragment_subtitle_more;
    }

    /**
     * Static, holding only a WeakReference, so a pending request does not keep a destroyed
     * fragment reachable.
     */
    private static class LegalNotesCallback implements Callback<LegalNotesResult> {
        WeakReference<LegalesFragment> fragmentRef;

        private LegalNotesCallback(final LegalesFragment fragment) {
            this.fragmentRef = new WeakReference<LegalesFragment>(fragment);
        }

        @Override public void success(final LegalNotesResult legalNotesResult, final Response response) {
            handleResult(legalNotesResult, response);
        }

        public void handleResult(final LegalNotesResult legalNotesResult, final Response response) {
            final LegalesFragment fragment = fragmentRef.get();
            // A result arriving after the fragment is collected or no longer added is dropped
            // without touching the UI.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            fragment.onLegalNotesLoaded(legalNotesResult);
        }

        /**
         * The error is logged even when the fragment is gone; only the toast depends on the
         * fragment still being added.
         */
        @Override public void failure(final RetrofitError error) {
            Logger.e("unable to receive legal note", error);

            final LegalesFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            fragment.showLoadError();
        }
    }
}
