/*
 * Supplies activity-bound objects to the injection graph: the one Activity given to the
 * constructor backs both the Activity and Context providers, and the factory methods build the
 * fragment navigator, map helper and toaster from it or from injected values.
 * ActivityScopedModule$$ModuleAdapter calls these methods directly, so their names and parameter
 * lists must stay in step with it.
 */
package com.melnenix.android.tam.injection.module;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.LocationSource;
import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.logic.map.MapHelper;
import com.melnenix.android.tam.logic.navigation.FragmentNavigator;
import com.melnenix.android.tam.ui.utility.Toaster;

import dagger.Lazy;

import javax.inject.Singleton;

public class ActivityScopedModule {


    private final Activity activity;

    public ActivityScopedModule(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    @Singleton
    public FragmentNavigator createFragmentNavigator() {
        // Any exception from the cast or the constructor, such as ClassCastException for a plain
        // Activity, is rethrown as UnsupportedOperationException, dropping the original cause.
        try {
            return new FragmentNavigator((FragmentActivity) activity, R.id.container);
        } catch (Exception e) {
            throw new UnsupportedOperationException("ScreenNavigator supports FragmentActivity only");
        }
    }

    @Singleton
    MapHelper provideMapHelper(Context context, BackgroundExecutor executor, DistanceHelper distanceHelper, Lazy<LocationSource> lazyMockLocationSource) {
        return new MapHelper(context, executor, distanceHelper, lazyMockLocationSource);
    }

    @Singleton
    Toaster provideToaster(Activity activity) {
        return new Toaster(activity);
    }

    LocationSource provideMockLocationSource(Context context) {
        return null;
    }

}
