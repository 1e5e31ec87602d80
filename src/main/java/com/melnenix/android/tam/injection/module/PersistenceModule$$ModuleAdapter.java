/*
 * Exposes PersistenceModule's two bindings to Dagger: the referential-database Cupboard and the
 * DataAccess built on it. In attach, the DataAccess adapter looks up the application Context, the
 * qualified Cupboard, the Bus and the qualified BackgroundExecutor, then passes their values to
 * provideDataAccess when get() is first called. The module declares no entry points and no
 * includes and is marked incomplete. Keys it requests but does not provide must therefore be bound
 * by other modules in the same graph.
 */
package com.melnenix.android.tam.injection.module;

import android.content.Context;

import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import nl.qbusict.cupboard.Cupboard;

public final class PersistenceModule$$ModuleAdapter
    extends ModuleAdapter<PersistenceModule> {
  /**
   * Empty: this module is reached only through AppModule's includes and declares no entry points
   * of its own.
   */
  private static final String[] INJECTS = new String[] {

  };

  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {

  };

  private static final Class<?>[] INCLUDES = new Class<?>[] {

  };

  public PersistenceModule$$ModuleAdapter() {
    // The sixth argument, complete = false, lets validation accept dependencies bound elsewhere,
    // such as Context and Bus; the last, library = true, suppresses reports of unused bindings.
    super(PersistenceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false,
        true);
  }

  @Override
  public PersistenceModule newModule() {
    return new PersistenceModule();
  }

  @Override
  public void getBindings(BindingsGroup map, PersistenceModule module) {
    // The Cupboard key carries ForReferentialDatabase and must match, character for character, the
    // key the DataAccess adapter requests.
    map.contributeProvidesBinding("@com.melnenix.android.tam.injection.annotation.ForReferentialDatabase()/nl.qbusict.cupboard.Cupboard", new ProvideCupboardProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.persistence.database.DataAccess", new ProvideDataAccessProvidesAdapter(module));
  }

  public static final class ProvideCupboardProvidesAdapter
      extends ProvidesBinding<Cupboard>
      implements Provider<Cupboard> {
    private final PersistenceModule module;

    public ProvideCupboardProvidesAdapter(PersistenceModule module) {
      // Singleton, so the entity registrations in provideCupboard run once and every user shares
      // the configured instance.
      super("@com.melnenix.android.tam.injection.annotation.ForReferentialDatabase()/nl.qbusict.cupboard.Cupboard", true, "com.melnenix.android.tam.injection.module.PersistenceModule", "provideCupboard");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Cupboard get() {
      return module.provideCupboard();
    }
  }

  public static final class ProvideDataAccessProvidesAdapter
      extends ProvidesBinding<DataAccess>
      implements Provider<DataAccess> {
    private final PersistenceModule module;

    private Binding<Context> contextBinding;
    private Binding<Cupboard> cupboardBinding;
    private Binding<Bus> busBinding;
    private Binding<BackgroundExecutor> backgroundExecutorBinding;

    public ProvideDataAccessProvidesAdapter(PersistenceModule module) {
      // Singleton, so one DataAccess, and with it one DatabaseHelper, exists per graph.
      super("com.melnenix.android.tam.persistence.database.DataAccess", true, "com.melnenix.android.tam.injection.module.PersistenceModule", "provideDataAccess");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", PersistenceModule.class, getClass().getClassLoader());
      cupboardBinding = (Binding<Cupboard>) linker.requestBinding("@com.melnenix.android.tam.injection.annotation.ForReferentialDatabase()/nl.qbusict.cupboard.Cupboard", PersistenceModule.class, getClass().getClassLoader());
      busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PersistenceModule.class, getClass().getClassLoader());
      // The BackgroundExecutor key also carries ForReferentialDatabase; it is not provided in this
      // module, which is one reason the module is incomplete.
      backgroundExecutorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("@com.melnenix.android.tam.injection.annotation.ForReferentialDatabase()/com.melnenix.android.base.async.BackgroundExecutor", PersistenceModule.class, getClass().getClassLoader());
    }

    @Override
    public DataAccess get() {
      // Resolves all four dependencies, then passes them to the module in the parameter order of
      // provideDataAccess.
      return module.provideDataAccess(contextBinding.get(), cupboardBinding.get(), busBinding.get(), backgroundExecutorBinding.get());
    }
  }
}
