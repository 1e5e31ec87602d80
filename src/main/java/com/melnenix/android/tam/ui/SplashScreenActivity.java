/*
 * Shows a splash layout for a set time and then optionally opens another activity, all configured
 * through this activity's manifest meta-data. onCreate reads the layout id, the duration in
 * milliseconds and the target class name, then posts a delayed runnable on a shared static handler
 * that starts the target with a fade and finishes. Back and onDestroy both remove that runnable so
 * it does not fire after the splash has gone.
 */
package com.melnenix.android.tam.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.melnenix.android.base.utils.Logger;

public class SplashScreenActivity extends Activity {
    private static final Handler handler = new Handler();

    private Runnable finishRunnable;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check the meta data
        int layoutId = 0;
        // Used when there is no meta-data or the duration key is missing: one second.
        int duration = 1000;
        Class targetActivity = null;
        try {
            final ActivityInfo aInfo =  getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
            final Bundle metaData = aInfo.metaData;
            if (metaData == null) {
                Logger.d("metaData is null. Unable to get meta data");
            } else {
                layoutId = metaData.getInt("com.melnenix.android.splashscreen.layoutid");
                duration = metaData.getInt("com.melnenix.android.splashscreen.duration", 1000);
                final String targetActivityClassName = metaData.getString("com.melnenix.android.splashscreen.targetactivity");
                if (targetActivityClassName != null) {
                    try {
                        // A missing or unloadable class leaves targetActivity null, so the splash
                        // just closes when the delay ends.
                        targetActivity = Class.forName(targetActivityClassName);
                    } catch (final ClassNotFoundException exception) {
                        Logger.e("Can't find the class: %s", targetActivityClassName, exception);
                    }

                }
            }
        } catch (final PackageManager.NameNotFoundException exception) {
            Logger.e("Can't get Activity Info", exception);
        }

        setContentView(layoutId);

        // A final copy is needed for the anonymous runnable to capture it.
        final Class finalTargetActivity = targetActivity;
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                if (finalTargetActivity != null) {
                    final Intent intent = new Intent(getApplication(), finalTargetActivity);
                    startActivity(intent);
                    // Called right after startActivity so the switch to the target uses a fade
                    // instead of the default animation.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                finish();
            }
        };

        handler.postDelayed(finishRunnable, duration);
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending runnable so pressing back during the splash closes it without
        // opening the target.
        handler.removeCallbacks(finishRunnable);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A splash destroyed early (rotation) must not open the next screen: its new one will.
        handler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }
}
