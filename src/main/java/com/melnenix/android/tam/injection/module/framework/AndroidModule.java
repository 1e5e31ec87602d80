/*
 * Supplies Android framework objects from the one Application passed to the constructor: the
 * Application itself, as both Application and Context, plus its assets, resources and default
 * preferences.
 */
package com.melnenix.android.tam.injection.module.framework;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public class AndroidModule {
    private final Application application;

    public AndroidModule(final Application application) {
        this.application = application;
    }

    Context provideApplicationContext() {
        return application;
    }

    Application provideApp() {
        return application;
    }

    AssetManager provideAssetManager(final Context context) {
        return context.getAssets();
    }

    Resources provideResources(final Context context) {
        return context.getResources();
    }

    /**
     * Uses the package's default preferences file, so every caller of this method sees the same
     * stored values.
     */
    SharedPreferences provideSharedPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
