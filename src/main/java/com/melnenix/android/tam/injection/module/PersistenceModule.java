/*
 * Builds the persistence layer for referential data. It provides a Cupboard configured with the
 * app's entity converter factory and entity classes, and a DataAccess that combines that Cupboard
 * with a new database helper and a background executor. Both bindings are singletons, and the
 * ForReferentialDatabase qualifier on the Cupboard and the executor keeps them apart from other
 * bindings of the same types.
 */
package com.melnenix.android.tam.injection.module;

import android.content.Context;

import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.base.injection.annotation.ForApplication;
import com.melnenix.android.tam.injection.annotation.ForReferentialDatabase;
import com.melnenix.android.tam.model.Direction;
import com.melnenix.android.tam.model.DirectionWithStop;
import com.melnenix.android.tam.model.FlattenLineStop;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.LineSegment;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.PoiType;
import com.melnenix.android.tam.model.Segment;
import com.melnenix.android.tam.model.Stop;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.StopSequence;
import com.melnenix.android.tam.model.Stopzone;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.DatabaseHelper;
import com.melnenix.android.tam.persistence.database.converter.TamEntityConverterFactory;
import com.squareup.otto.Bus;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;

/**
 * complete = false because Context, Bus and the qualified BackgroundExecutor are not provided
 * here.
 */
@Module(complete = false, library = true)
public class PersistenceModule {

    @Provides
    @Singleton
    @ForReferentialDatabase
    Cupboard provideCupboard() {
        // The custom entity converter factory is added before build, and useAnnotations makes
        // Cupboard honour its column annotations on the model fields.
        Cupboard cupboard = new CupboardBuilder()
                .registerEntityConverterFactory(new TamEntityConverterFactory())
                .useAnnotations()
                .build();

        // Cupboard works only with registered entity classes, so each model persisted through this
        // instance needs a register call here.
        cupboard.register(PoiType.class);
        cupboard.register(Poi.class);

        cupboard.register(Stop.class);
        cupboard.register(Stopzone.class);

        cupboard.register(Line.class);
        cupboard.register(LineSegment.class);
        cupboard.register(Segment.class);
        cupboard.register(Direction.class);
        cupboard.register(StopOnLine.class);
        cupboard.register(StopSequence.class);

        cupboard.register(DirectionWithStop.class);
        cupboard.register(FlattenLineStop.class);

        return cupboard;
    }

    @Provides
    @Singleton
    DataAccess provideDataAccess(
            @ForApplication Context context,
            @ForReferentialDatabase Cupboard cupboard,
            Bus bus,
            @ForReferentialDatabase BackgroundExecutor executor) {
        // A new DatabaseHelper is created from the application Context; because this binding is a
        // singleton, only one helper exists per graph.
        return new DataAccess(cupboard, new DatabaseHelper(context), executor);
    }
}
