/*
 * Builds the objects behind the user's own database. These are a Cupboard configured with field
 * converters and five registered entity classes, and a BackgroundExecutor over one named worker
 * thread. It also builds the Searcher, SearchFavorites and FavoritesHelper, each of which is
 * handed both. The two no-argument methods are marked @Singleton, so the graph keeps one result of
 * each. The other three receive their Context, Cupboard and executors from the graph and build a
 * new object on every call.
 */
package com.melnenix.android.tam.injection.module;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.search.SearchFavorites;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.logic.search.SearchResultUsage;
import com.melnenix.android.tam.logic.search.Searcher;
import com.melnenix.android.tam.model.favorites.FavoriteItinerary;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.model.favorites.FavoriteStopDirection;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.converter.CitywayIdConverterField;
import com.melnenix.android.tam.persistence.database.converter.DateStringFieldConverter;
import com.melnenix.android.tam.persistence.database.converter.DirectionForTamFieldConverter;
import com.melnenix.android.tam.persistence.database.converter.LatLngFieldConverter;
import com.melnenix.android.tam.persistence.database.converter.LineTamIdConverterField;
import com.melnenix.android.tam.persistence.database.converter.TamEntityConverterFactory;
import com.melnenix.android.tam.persistence.database.converter.TamIdConverterField;
import com.melnenix.android.tam.remote.TamService;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Singleton;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;

/**
 * Holds no fields. Every method depends only on its arguments, which is why its adapter can create
 * it with the default constructor.
 */
public class UserDataBaseModule {

    @Singleton
    Cupboard provideCupboardForUser() {
        // Converters are registered on the builder before build() runs, so every entity
        // registered below can map LatLng, Date and the id and direction types to columns.
        final Cupboard cupboard = new CupboardBuilder().useAnnotations()
            .registerEntityConverterFactory(new TamEntityConverterFactory())
            .registerFieldConverter(LatLng.class, new LatLngFieldConverter())
            .registerFieldConverter(Date.class, new DateStringFieldConverter())
            .registerFieldConverter(TamId.class, new TamIdConverterField())
            .registerFieldConverter(CitywayId.class, new CitywayIdConverterField())
            .registerFieldConverter(LineTamId.class, new LineTamIdConverterField())
            .registerFieldConverter(DirectionForTam.class, new DirectionForTamFieldConverter())
            .build();
        //Register SearchResult as CupboardEntity
        cupboard.register(SearchResult.class);
        //Register SearchResultUsage as CupboardEntity
        cupboard.register(SearchResultUsage.class);
        // Register FavoritePoi as CupboardEntity
        cupboard.register(FavoritePoi.class);
        // Register FavoriteStopDirection as CupboardEntity
        cupboard.register(FavoriteStopDirection.class);
        // Register FavoriteItinerary as CupboardEntity
        cupboard.register(FavoriteItinerary.class);
        // Entities are registered on the built instance before it is returned. As a result, no
        // consumer sees a Cupboard that lacks SearchResult, SearchResultUsage or the three
        // favorite types.
        return cupboard;
    }

    @Singleton
    BackgroundExecutor provideExecutorForUser() {
        // A single-thread executor runs submitted tasks one at a time, in submission order. Work
        // sent through this executor therefore never runs concurrently with other work sent
        // through it.
        return new BackgroundExecutor(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Delegating to the default factory keeps its thread settings, which are
                // non-daemon and normal priority. Only the name changes, so the worker appears as
                // "UserDatabase" in thread dumps. If the worker dies, the executor makes a
                // replacement through this factory, and the replacement gets the same name.
                final Thread thread = Executors.defaultThreadFactory().newThread(r);
                thread.setName("UserDatabase");
                return thread;
            }
        }));
    }

    /**
     * Not scoped: each call builds a new Searcher. It takes two BackgroundExecutors, told apart by
     * position here and by qualifier in the adapter.
     */
    Searcher provideSearcher(final Context context,
                             final DataAccess dataAccess,
                             final TamService tamService,
                             final BackgroundExecutor generalPurposeExecutor,
                             final Cupboard cupboard,
                             final BackgroundExecutor executor) {
        return new Searcher(context, dataAccess, tamService, generalPurposeExecutor, cupboard, executor);
    }

    /**
     * Takes the same three inputs as provideFavorites: the application Context plus the shared
     * user-database Cupboard and executor.
     */
    SearchFavorites provideSearchFavorites(final Context context,
                                            final Cupboard cupboard,
                                            final BackgroundExecutor executor) {
        return new SearchFavorites(context, cupboard, executor);
    }

    FavoritesHelper provideFavorites(final Context context,
                                     final Cupboard cupboard,
                                     final BackgroundExecutor executor) {
        return new FavoritesHelper(context, cupboard, executor);
    }
}
