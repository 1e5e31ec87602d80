/*
 * Dagger 1 library module offering two singleton BackgroundExecutors, each told apart by a
 * qualifier. It also exposes the general-purpose one as a plain Executor for code that needs only
 * execute.
 */
package com.melnenix.android.tam.injection.module.framework;

import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.base.injection.annotation.GeneralPurpose;
import com.melnenix.android.tam.injection.annotation.ForReferentialDatabase;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Executors shared by the libraries and the app: a general-purpose pool, and one worker for the
 * referential database.
 */
@Module(library = true)
public class LibraryModule {

    @Provides
    @Singleton
    @GeneralPurpose
    BackgroundExecutor provideGeneralPurposeExecutor() {
        // Four fixed threads, so at most four tasks run at once and the rest wait in the pool's
        // queue.
        return new BackgroundExecutor(Executors.newFixedThreadPool(4));
    }

    @Provides
    @GeneralPurpose
    Executor provideGeneralPurposeExecutorAsExecutor(@GeneralPurpose BackgroundExecutor executor) {
        return executor;
    }

    @Provides
    @Singleton
    @ForReferentialDatabase
    BackgroundExecutor provideReferentialDatabaseExecutor() {
        // One thread, so referential database work runs one task at a time in submission order.
        return new BackgroundExecutor(Executors.newSingleThreadExecutor());
    }
}
