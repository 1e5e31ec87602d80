package com.melnenix.android.base.injection;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import dagger.ObjectGraph;

/**
 * Activity injector, wrapping-up ObjectGraph.
 * Used to inject the activities and fragments using Dagger.
 */
public class ActivityInjector {
    private final ObjectGraph graph;

    /**
     * With no modules, the shared base graph is used as is; otherwise a child graph is built from
     * it. Injector must already be initialized.
     */
    public ActivityInjector(Object... modules) {
        ObjectGraph graph = Injector.get().getGraph();
        this.graph = modules.length > 0 ? graph.plus(modules) : graph;
    }

    public void inject(Activity activity) {
        graph.inject(activity);
    }

    public void inject(Fragment fragment) {
        graph.inject(fragment);
    }
}
