/*
 * Sets up process-wide services at startup and frees their caches under memory pressure. onCreate
 * initialises Joda time, builds the injection graph from createModulesProvider(), then pulls three
 * helpers from it into fields that onTrimMemory later clears together with static id caches. Maps,
 * the default font and the line icon typeface loader are configured after injection. onTrimMemory
 * depends on onCreate having run, since those fields are null before it.
 */
package com.melnenix.android.tam;

import android.graphics.Typeface;

import com.google.android.gms.maps.MapsInitializer;
import com.melnenix.android.base.BaseApplication;
import com.melnenix.android.base.injection.Injector;
import com.melnenix.android.base.injection.ModulesProvider;
import com.melnenix.android.tam.injection.AppModulesProvider;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.ui.utility.TypefaceLoader;
import com.melnenix.android.tam.ui.widget.LineIcon;
import com.melnenix.android.tam.utils.debug.LeakWatcher;

import net.danlew.android.joda.JodaTimeAndroid;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class Application extends BaseApplication {
    private DistanceHelper distanceHelper;
    private DataAccess dataAccess;
    private LeakWatcher leakWatcher;

    static {
        // Assigned in a static initialiser so the tag is in place before any instance or lifecycle
        // call.
        TAG = "TAM";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JodaTimeAndroid.init(this);
        // Must precede Injector.get(), which reads the graph set up here.
        Injector.initialize(createModulesProvider());
        Injector injector = Injector.get();
        distanceHelper = injector.get(DistanceHelper.class);
        dataAccess = injector.get(DataAccess.class);
        leakWatcher = injector.get(LeakWatcher.class);
        MapsInitializer.initialize(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Signika-Regular.otf")
                .build());

        // Resolves font paths against this application's assets through Calligraphy, so icons can
        // load typefaces without holding a Context themselves.
        LineIcon.setTypefaceLoader(new TypefaceLoader() {
            @Override
            public Typeface loadTypeface(String path) {
                return TypefaceUtils.load(getAssets(), path);
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Caches are cleared from the background trim level up; lighter levels keep them.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            distanceHelper.clearCache();
            dataAccess.clearCaches();
            CitywayId.clearCache();
            TamId.clearCache();
            LineTamId.clearCache();
        }

    }

    /**
     * Protected so a subclass can hand in different modules; it is called once, from onCreate.
     */
    protected ModulesProvider createModulesProvider() {
        return new AppModulesProvider(this);
    }


}
