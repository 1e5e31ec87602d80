/*
 * Dagger 1 binding table for LibraryModule. getBindings registers three keyed providers, each
 * reading "@qualifier()/type". Two of them call a module method directly. The Executor provider
 * first resolves the general-purpose BackgroundExecutor binding in attach and then wraps that
 * instance in get, so it hands out the same pool. Each binding is marked as a library binding.
 */
package com.melnenix.android.tam.injection.module.framework;

import com.melnenix.android.base.async.BackgroundExecutor;

import java.util.concurrent.Executor;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Binding table for LibraryModule: the two executors and the general-purpose one seen as a plain
 * Executor.
 */
public final class LibraryModule$$ModuleAdapter extends ModuleAdapter<LibraryModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public LibraryModule$$ModuleAdapter() {
    // Arguments in order: module class, no injects, no static injections, not an override module,
    // no includes, complete, and library, which matches @Module(library = true).
    super(LibraryModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public LibraryModule newModule() {
    return new LibraryModule();
  }

  @Override public void getBindings(BindingsGroup map, LibraryModule module) {
    // The keys here must equal the keys each adapter passes to super, or requests made under one
    // key would not find the binding.
    map.contributeProvidesBinding("@com.melnenix.android.base.injection.annotation.GeneralPurpose()/com.melnenix.android.base.async.BackgroundExecutor", new ProvideGeneralPurposeExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@com.melnenix.android.base.injection.annotation.GeneralPurpose()/java.util.concurrent.Executor", new ProvideGeneralPurposeExecutorAsExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("@com.melnenix.android.tam.injection.annotation.ForReferentialDatabase()/com.melnenix.android.base.async.BackgroundExecutor", new ProvideReferentialDatabaseExecutorProvidesAdapter(module));
  }

  public static final class ProvideGeneralPurposeExecutorProvidesAdapter extends ProvidesBinding<BackgroundExecutor> implements Provider<BackgroundExecutor> {
    private final LibraryModule module;

    public ProvideGeneralPurposeExecutorProvidesAdapter(LibraryModule module) {
      // The second argument is true, so the binding is a singleton and every request gets the one
      // four-thread pool, in line with @Singleton on the module method.
      super("@com.melnenix.android.base.injection.annotation.GeneralPurpose()/com.melnenix.android.base.async.BackgroundExecutor", true, "com.melnenix.android.tam.injection.module.framework.LibraryModule", "provideGeneralPurposeExecutor");
      this.module = module;
      // Library bindings are not reported when nothing in the graph asks for them.
      setLibrary(true);
    }

    @Override public BackgroundExecutor get() {
      return module.provideGeneralPurposeExecutor();
    }
  }

  public static final class ProvideGeneralPurposeExecutorAsExecutorProvidesAdapter extends ProvidesBinding<Executor> implements Provider<Executor> {
    private final LibraryModule module;
    /**
     * Filled only by attach, so get must not run before linking.
     */
    private Binding<BackgroundExecutor> executorBinding;

    public ProvideGeneralPurposeExecutorAsExecutorProvidesAdapter(LibraryModule module) {
      // Not a singleton (false), yet every call returns the singleton pool it wraps, so no second
      // pool is ever built.
      super("@com.melnenix.android.base.injection.annotation.GeneralPurpose()/java.util.concurrent.Executor", false, "com.melnenix.android.tam.injection.module.framework.LibraryModule", "provideGeneralPurposeExecutorAsExecutor");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Asks the linker for the general-purpose BackgroundExecutor under exactly the key that
      // getBindings registers.
      executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.GeneralPurpose()/com.melnenix.android.base.async.BackgroundExecutor", LibraryModule.class, getClass().getClassLoader());
    }

    @Override public Executor get() {
      // The dependency is passed in, not built, so the Executor and BackgroundExecutor views stay
      // the same object.
      return module.provideGeneralPurposeExecutorAsExecutor(executorBinding.get());
    }
  }

  public static final class ProvideReferentialDatabaseExecutorProvidesAdapter extends ProvidesBinding<BackgroundExecutor> implements Provider<BackgroundExecutor> {
    private final LibraryModule module;

    public ProvideReferentialDatabaseExecutorProvidesAdapter(LibraryModule module) {
      // Singleton (true), so every user of this key shares one single-thread executor.
      super("@com.melnenix.android.tam.injection.annotation.ForReferentialDatabase()/com.melnenix.android.base.async.BackgroundExecutor", true, "com.melnenix.android.tam.injection.module.framework.LibraryModule", "provideReferentialDatabaseExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override public BackgroundExecutor get() {
      return module.provideReferentialDatabaseExecutor();
    }
  }
}
