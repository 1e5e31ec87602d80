package com.melnenix.android.base.injection;

import dagger.ObjectGraph;

/**
 * Injector.
 * Injector provide access to the dependency graph
 */
public final class Injector {
    /**
     * Set once by initialize and never replaced afterwards.
     */
    private static Injector instance;
    private final ObjectGraph objectGraph;

    /**
     * Creates the instance of Injector
     *
     * @param modulesProvider provide Dagger injection modules for base graph
     */
    public synchronized static void initialize(ModulesProvider modulesProvider) {
        if (instance == null) {
            instance = new Injector(modulesProvider);
        }
    }

    /**
     * Gets the injector instance.
     * <p>
     * The method {@link #initialize(ModulesProvider)} must be called once.
     *
     * @return the injector instance if initialized
     * @throws IllegalStateException otherwise
     */
    public static Injector get() {
        // Read into a local so the null check and the return see the same value.
        Injector injector = instance;
        if (injector == null) {
            throw new IllegalStateException("The initialize method must be called once");
        }
        return injector;
    }

    protected Injector(ModulesProvider modulesProvider) {
        // The base graph is built once, from whatever modules the provider returns at that moment.
        objectGraph = ObjectGraph.create(modulesProvider.getModules());
    }

    public <T> T inject(T instance) {
        return objectGraph.inject(instance);
    }

    public <T> T get(Class<T> type) {
        return objectGraph.get(type);
    }

    public ObjectGraph getGraph() {
        return objectGraph;
    }
}
