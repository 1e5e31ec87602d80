package com.melnenix.android.tam.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.persistence.database.ReferentialUpdaterService;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Offers to apply the referential update that is ready. Answers RESULT_OK once the update is
 * applied, RESULT_CANCELED when it is put off (it stays ready for a later launch).
 */
public class UpdatePendingActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, UpdatePendingActivity.class);
    }

    @Inject Bus bus;

    private View buttons;
    private View progressBar;
    /**
     * Null until the service is connected; the update button does nothing before.
     */
    private ReferentialUpdaterService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pending);
        buttons = findViewById(R.id.updateButtons);
        progressBar = findViewById(R.id.updateProgress);
        // The connection field is set at construction, so it is ready here; BIND_AUTO_CREATE
        // creates the service if it is not running.
        bindService(new Intent(this, ReferentialUpdaterService.class), connection, BIND_AUTO_CREATE);
        // Registered for the whole life of the screen, so the end of the update is not missed.
        bus.register(this);
    }

    @Override
    protected void onDestroy() {
        bus.unregister(this);
        // Matches the bindService in onCreate: one bind, one unbind.
        unbindService(connection);
        super.onDestroy();
    }

    public void onUpdateClick(View button) {
        if (service != null) {
            // The buttons are hidden so the update cannot be started twice or put off while it
            // runs.
            buttons.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The outcome comes back as a ReferentialUpdaterEvent on the bus, not as a return
            // value.
            service.applyUpdate();
        }
    }

    public void onLaterClick(View button) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Posted by the service when the update is applied; a failed update is answered as put off.
     */
    @Subscribe
    public void onReferentialUpdated(ReferentialUpdaterService.ReferentialUpdaterEvent event) {
        setResult(event.success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((ReferentialUpdaterService.Binder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Until it reconnects, onUpdateClick ignores taps again.
            service = null;
        }
    };
}
