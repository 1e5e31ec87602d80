/*
 * Declares how the app's shared services are built for Dagger: executors, the event bus,
 * preference access, JSON handling, the Retrofit client stack, analytics, image loading and a leak
 * watcher. Methods feed one another through their parameters: provideGson and provideOkHttpClient
 * supply provideRestAdapter, whose builder provideTamService turns into the API proxy, while an
 * OkHttp client also backs the Picasso downloader. Methods marked @Singleton run at most once per
 * graph; the others run on every request. Because the module is complete, parameters it does not
 * provide itself, such as Context and SharedPreferences, must be bound by the included modules.
 */
package com.melnenix.android.tam.injection.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnenix.android.base.injection.annotation.ForApplication;
import com.melnenix.android.base.injection.annotation.GeneralPurpose;
import com.melnenix.android.tam.async.MainThreadExecutor;
import com.melnenix.android.tam.injection.annotation.ForMainThread;
import com.melnenix.android.tam.injection.module.framework.AndroidModule;
import com.melnenix.android.tam.injection.module.framework.LibraryModule;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.logic.analytics.AnalyticsScreens;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.ReferentialUpdaterService;
import com.melnenix.android.tam.persistence.preferences.PreferenceAccessor;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.remote.retrofit.ConnectivityAwareClient;
import com.melnenix.android.tam.remote.retrofit.LocalDateTypeAdapter;
import com.melnenix.android.tam.remote.retrofit.TamRequestInterceptor;
import com.melnenix.android.tam.utils.debug.LeakWatcher;
import com.melnenix.android.tam.utils.debug.NoopLeakWatcher;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import org.joda.time.LocalDate;

import dagger.Module;
import dagger.Provides;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * complete keeps its default, so validation expects every parameter type below to be bound here or
 * in an included module; library = true stops Dagger from flagging bindings that no entry point
 * uses.
 */
@Module(
        includes = {
                AndroidModule.class,
                LibraryModule.class,
                PersistenceModule.class,
                UserDataBaseModule.class
        },
        injects = {
                ReferentialUpdaterService.class,
                DistanceHelper.class,
                AnalyticsHelper.class,
                DataAccess.class,
                LeakWatcher.class
        },
        library = true
)
public class AppModule {

    @Provides
    @ForMainThread
    Executor provideMainThreadExecutor() {
        // Not a singleton: each injection point gets its own MainThreadExecutor.
        return new MainThreadExecutor();
    }

    @Provides
    @Singleton
    Bus provideBus() {
        // One Bus per graph, so posters and subscribers share it; with Otto, events reach only
        // subscribers registered on the same Bus.
        return new Bus();
    }

    @Provides
    PreferenceAccessor providePreferenceAccess(SharedPreferences sharedPreferences) {
        return new PreferenceAccessor(sharedPreferences);
    }

    @Provides
    ConnectivityChecker connectivityChecker(@ForApplication Context context) {
        return new ConnectivityChecker(context);
    }

    @Provides
    Gson provideGson() {
        // Field names map to snake_case, e.g. a field lineId reads and writes the JSON key
        // line_id; the date pattern separates hour, minute and second with hyphens. The ID wrapper
        // types and Joda LocalDate are handled by their registered adapters instead of Gson's
        // default field-by-field mapping.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd'T'HH-mm-ss")
                .registerTypeAdapter(TamId.class, new TamId.TamIdTypeAdapter())
                .registerTypeAdapter(CitywayId.class, new CitywayId.CitywayIdTypeAdapter())
                .registerTypeAdapter(LineTamId.class, new LineTamId.LineTamIdTypeAdapter())
                .registerTypeAdapter(DirectionForTam.class, new DirectionForTam.DirectionForTamTypeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
                .create();
    }

    @Provides
    RestAdapter.Builder provideRestAdapter(
            ConnectivityChecker connectivityChecker,
            @GeneralPurpose Executor generalPurposeExecutor,
            @ForMainThread Executor mainThreadExecutor,
            OkHttpClient client,
            Gson gson) {
        // The endpoint comes from the tam.server system property, or the built-in address when it
        // is unset. Retrofit runs requests on the GeneralPurpose executor and delivers callbacks
        // on the main-thread one; the OkHttp client is wrapped by OkClient for Retrofit and then
        // by ConnectivityAwareClient together with the checker.
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty("tam.server", "https://api.transit.example"))
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new TamRequestInterceptor())
                .setExecutors(generalPurposeExecutor, mainThreadExecutor)
                .setClient(new ConnectivityAwareClient(connectivityChecker, new OkClient(client)));
    }

    @Provides
    @Singleton
    TamService provideTamService(RestAdapter.Builder restAdapterBuilder) {
        // build() fixes the builder's settings into a RestAdapter, and create() returns a proxy
        // implementing TamService's interface methods.
        return restAdapterBuilder.build().create(TamService.class);
    }

    @Provides
    @Singleton
    DistanceHelper provideDistanceHelper() {
        return new DistanceHelper(2000);
    }

    @Provides
    OkHttpClient provideOkHttpClient() {
        // Connection attempts give up after 15 seconds, and a read waits up to 20 seconds for
        // data.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(15L, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(20L, TimeUnit.SECONDS);
        return okHttpClient;
    }

    @Provides
    @Singleton
    AnalyticsHelper provideAnalyticsHelper(
            @ForApplication Context context,
            Gson gson) {
        // The tracker is built from the application Context with a fixed tracking id and passed
        // with the screen list to AnalyticsHelper; as a singleton, newTracker runs once per graph.
        Tracker tracker = GoogleAnalytics.getInstance(context).newTracker("UA-XXXXXXXX-X");
        return new AnalyticsHelper(context, gson, tracker, AnalyticsScreens.screens);
    }

    @Singleton
    @Provides
    LeakWatcher provideLeakUtils() {
        // LeakWatcher resolves to the no-op implementation here.
        return new NoopLeakWatcher();
    }

    @Provides
    @Singleton
    Downloader providePicassoDownloader(OkHttpClient okHttpClient) {
        return new OkHttpDownloader(okHttpClient);
    }

    @Provides
    @Singleton
    Picasso providePicasso(
            @ForApplication Context context,
            DataAccess dataAccess,
            Downloader downloader) {

        // setSingletonInstance makes Picasso.with return this instance, but throws if a global
        // instance already exists. It must therefore run before any Picasso.with call and only
        // once, which the @Singleton scope ensures within one graph.
        Picasso picasso = new Picasso.Builder(context).downloader(downloader).build();
        Picasso.setSingletonInstance(picasso);
        return picasso;
    }
}
