/*
 * Common base for activities. In onCreate it builds an ActivityInjector and injects Toaster and
 * AnalyticsHelper. Between start and stop it attaches vocalization and binds
 * ReferentialUpdaterService, whose connection either launches UpdatePendingActivity or asks the
 * service to check for an update. The toolbar's private title view is reached by reflection so it
 * can be vocalized and given a content description. The base context is wrapped for fonts and
 * vocalization.
 */
package com.melnenix.android.tam.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.melnenix.android.base.injection.ActivityInjector;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.injection.module.ActivityScopedModule;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.persistence.database.ReferentialUpdaterService;
import com.melnenix.android.tam.ui.utility.Toaster;
import com.melnenix.android.tam.vocal.VocalizationHelper;
import com.melnenix.android.tam.vocal.wrapper.VocalizationContextWrapper;

import java.lang.reflect.Field;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base class for all activities in the project.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null when the reflection fails; title vocalization and setTitleDescription then do nothing.
     */
    private static final Field toolbarTitleField;

    static {
        Field field;
        try {
            // Reads a private field of Toolbar by name, so any failure is caught and logged rather
            // than letting class initialization fail.
            field = Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
        } catch (Exception e) {
            Logger.e("Unable to get title field from the Toolbar class", e);
            field = null;
        }
        toolbarTitleField = field;
    }

    @Inject
    protected Toaster toaster;
    @Inject
    protected AnalyticsHelper analyticsHelper;

    private ActivityInjector injector;
    private TextView titleView;
    private boolean serviceBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so fragments can reuse it through getInjector; it must exist before
        // BaseFragment.onActivityCreated asks for it.
        injector = new ActivityInjector(new ActivityScopedModule(this));
        injector.inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching here pairs with the detach in onStop, as the service bind pairs with the
        // unbind.
        VocalizationHelper.getInstance().attach(this);
        bindReferentialService();
        // Activities with no view of id toolbar skip title vocalization.
        Toolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        if (toolbar != null && toolbarTitleField != null) {
            try {
                // If this read throws, titleView keeps its previous value.
                titleView = (TextView) toolbarTitleField.get(toolbar);
                VocalizationHelper.getInstance().attachToView(titleView);
            } catch (Exception e) {
                Logger.e("Cannot add vocalization to activity title", e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other activities.
        analyticsHelper.trackActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindReferentialService();
        VocalizationHelper.getInstance().detach(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Calligraphy wraps the base context first, and the vocalization wrapper, reading
        // R.attr.vocalization, goes outermost.
        super.attachBaseContext(new VocalizationContextWrapper(CalligraphyContextWrapper.wrap(base), R.attr.vocalization));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used to start UpdatePendingActivity below; other request codes
        // are ignored here.
        if (requestCode == 4789) {
            switch (resultCode) {
                case RESULT_CANCELED:
                    // Result codes other than cancelled and OK show no message.
                    toaster.showMessage(R.string.referential_snack_scheduled);
                    break;
                case RESULT_OK:
                    toaster.showNotice(R.string.account_referential_update_update_downloaded);
                    break;
            }
        }
    }

    private void bindReferentialService() {
        bindService(
                new Intent(this, ReferentialUpdaterService.class),
                referentialConnection,
                BIND_AUTO_CREATE
        );
        // Set whatever bindService returns, so each stop after a start unbinds once.
        serviceBound = true;
    }

    private void unbindReferentialService() {
        // The flag keeps a stop without a matching bind from calling unbindService.
        if (serviceBound) {
            unbindService(referentialConnection);
            serviceBound = false;
        }
    }

    private final ServiceConnection referentialConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder to be the service's own Binder class.
            ReferentialUpdaterService referentialUpdaterService =
                    ((ReferentialUpdaterService.Binder) service).getService();
            // The pending screen opens only when an update is ready and the subclass opts in. The
            // base method returns false, so by default the else branch runs.
            if (referentialUpdaterService.isUpdateReady() && shouldShowUpdatePending()) {
                startActivityForResult(
                        UpdatePendingActivity.createIntent(BaseActivity.this),
                        4789
                );
            } else {
                // The service checks for an update. When one is available, the listener shows a
                // message whose button opens the app's store page in a new task.
                referentialUpdaterService.checkForUpdate(new ReferentialUpdaterService.Listener() {
                    @Override
                    public void onUpdateAvailable() {
                        toaster.showActionMessage(R.string.referential_snack_new,
                                R.string.button_update, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(
                                                Uri.parse("https://play.google.com/store/apps/details?id=com.melnenix.android.tam"));
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                    }
                                }
                        );
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // no op
        }
    };

    /**
     * Subclasses override this so a ready update opens UpdatePendingActivity when the service
     * binds.
     */
    protected boolean shouldShowUpdatePending() {
        return false;
    }

    /**
     * Ignored until onStart has found the toolbar title view.
     */
    protected void setTitleDescription(CharSequence description) {
        if (titleView != null) {
            titleView.setContentDescription(description);
        }
    }

    /**
     * Null before onCreate has run.
     */
    public ActivityInjector getInjector() {
        return injector;
    }
}
