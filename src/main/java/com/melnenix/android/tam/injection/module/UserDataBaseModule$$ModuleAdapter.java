/*
 * Registers the five provider methods of UserDataBaseModule with Dagger's object graph. Each one
 * goes under a string key made of an optional qualifier annotation and a type name. getBindings
 * creates one ProvidesBinding per method, and every binding holds the same module instance. The
 * Cupboard and executor bindings take no dependencies. The Searcher, SearchFavorites and
 * FavoritesHelper bindings look up their inputs by key in attach(Linker), then call the matching
 * module method on each get(). The ForUserDatabase Cupboard and executor they request are the
 * singletons contributed here, so these helpers share one database mapping and one worker thread.
 */
package com.melnenix.android.tam.injection.module;

import android.content.Context;

import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.search.SearchFavorites;
import com.melnenix.android.tam.logic.search.Searcher;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.remote.TamService;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import nl.qbusict.cupboard.Cupboard;

/**
 * A manager of modules and provides a type safe way to retrieve the binding for a particular module.
 */
public final class UserDataBaseModule$$ModuleAdapter extends ModuleAdapter<UserDataBaseModule> {
  /**
   * No injects, static injections or included modules, so this module only contributes the five
   * bindings added in getBindings(BindingsGroup, ...).
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public UserDataBaseModule$$ModuleAdapter() {
    // The complete flag differs from AndroidModule's adapter, which passes true, true; the module
    // class is named as the adapter's key.
    super(UserDataBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Lets Dagger build the module itself when no instance is supplied. This works because
   * UserDataBaseModule has an implicit no-argument constructor and holds no state.
   */
  @Override public UserDataBaseModule newModule() {
    return newUserDataBaseModule();
  }

  public UserDataBaseModule newUserDataBaseModule() {
    return new UserDataBaseModule();
  }

  @Override public void getBindings(BindingsGroup map, UserDataBaseModule module) {
    map.contributeProvidesBinding("@com.melnenix.android.tam.injection.annotation.ForUserDatabase()/nl.qbusict.cupboard.Cupboard", new ProvideCupboardForUserProvidesAdapter(module));
    map.contributeProvidesBinding("@com.melnenix.android.tam.injection.annotation.ForUserDatabase()/com.melnenix.android.base.async.BackgroundExecutor", new ProvideExecutorForUserProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.logic.search.Searcher", new ProvideSearcherProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.logic.search.SearchFavorites", new ProvideSearchFavoritesProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.logic.favorites.FavoritesHelper", new ProvideFavoritesProvidesAdapter(module));
  }

  /**
   * Provides factory methods for injections.
   */
  public static final class ProvideCupboardForUserProvidesAdapter extends ProvidesBinding<Cupboard> implements Provider<Cupboard> {
    private final UserDataBaseModule module;

    public ProvideCupboardForUserProvidesAdapter(UserDataBaseModule module) {
      // The true argument marks this binding as a singleton, matching @Singleton on
      // UserDataBaseModule.provideCupboardForUser. The Cupboard built there, with its converters
      // and entity registrations, is therefore created once and reused. The last two arguments
      // name the module class and the method this binding calls.
      super("@com.melnenix.android.tam.injection.annotation.ForUserDatabase()/nl.qbusict.cupboard.Cupboard", true, "com.melnenix.android.tam.injection.module.UserDataBaseModule", "provideCupboardForUser");
      this.module = module;
      setLibrary(true);
    }

    @Override public Cupboard get() {
      return provideCupboardForUser();
    }

    /**
     * The method takes no dependencies, so this adapter needs no attach override. Repeated get()
     * calls yield one Cupboard only because of the singleton flag passed above.
     */
    public Cupboard provideCupboardForUser() {
      return module.provideCupboardForUser();
    }
  }

  /**
   * Provides factory methods for injections.
   */
  public static final class ProvideExecutorForUserProvidesAdapter extends ProvidesBinding<BackgroundExecutor> implements Provider<BackgroundExecutor> {
    private final UserDataBaseModule module;

    public ProvideExecutorForUserProvidesAdapter(UserDataBaseModule module) {
      // Also a singleton. The module builds a new single-thread executor on every call, so without
      // this flag each consumer would get its own "UserDatabase" thread instead of sharing one.
      super("@com.melnenix.android.tam.injection.annotation.ForUserDatabase()/com.melnenix.android.base.async.BackgroundExecutor", true, "com.melnenix.android.tam.injection.module.UserDataBaseModule", "provideExecutorForUser");
      this.module = module;
      setLibrary(true);
    }

    @Override public BackgroundExecutor get() {
      return provideExecutorForUser();
    }

    public BackgroundExecutor provideExecutorForUser() {
      return module.provideExecutorForUser();
    }
  }

  /**
   * Provides factory methods for injections.
   */
  public static final class ProvideSearcherProvidesAdapter extends ProvidesBinding<Searcher> implements Provider<Searcher> {
    /**
     * attach fills these in the same order as the parameters of provideSearcher. The two
     * BackgroundExecutor fields differ only by qualifier: GeneralPurpose versus ForUserDatabase.
     */
    private Binding<Context> contextBinding;
    private Binding<DataAccess> dataAccessBinding;
    private Binding<TamService> tamServiceBinding;
    private Binding<BackgroundExecutor> generalPurposeExecutorBinding;
    private Binding<Cupboard> cupboardBinding;
    private Binding<BackgroundExecutor> executorBinding;
    private final UserDataBaseModule module;

    public ProvideSearcherProvidesAdapter(UserDataBaseModule module) {
      // false: the module method has no @Singleton, so each get() builds a new Searcher. Each new
      // Searcher still receives the shared singleton Cupboard and user-database executor.
      super("com.melnenix.android.tam.logic.search.Searcher", false, "com.melnenix.android.tam.injection.module.UserDataBaseModule", "provideSearcher");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Resolves each dependency by key before provideSearcher() runs; until this has been called,
     * every binding field is still null.
     */
    @Override public void attach(Linker linker) {
      // The ForApplication Context key is the one AndroidModule's adapter contributes, and it
      // resolves to the Application. UserDataBaseModule.class is passed as the module that needs
      // the binding.
      contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", UserDataBaseModule.class, getClass().getClassLoader());
      dataAccessBinding = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", UserDataBaseModule.class, getClass().getClassLoader());
      tamServiceBinding = (Binding<TamService>) linker.requestBinding("com.melnenix.android.tam.remote.TamService", UserDataBaseModule.class, getClass().getClassLoader());
      // This key and the ForUserDatabase executor key below both produce a
      // Binding<BackgroundExecutor>. Swapping them would still compile, but Searcher would get
      // each executor in the other's slot.
      generalPurposeExecutorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.GeneralPurpose()/com.melnenix.android.base.async.BackgroundExecutor", UserDataBaseModule.class, getClass().getClassLoader());
      cupboardBinding = (Binding<Cupboard>) linker.requestBinding("@com.melnenix.android.tam.injection.annotation.ForUserDatabase()/nl.qbusict.cupboard.Cupboard", UserDataBaseModule.class, getClass().getClassLoader());
      executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("@com.melnenix.android.tam.injection.annotation.ForUserDatabase()/com.melnenix.android.base.async.BackgroundExecutor", UserDataBaseModule.class, getClass().getClassLoader());
    }

    @Override public Searcher get() {
      return provideSearcher();
    }

    public Searcher provideSearcher() {
      // Each call asks every dependency binding for its value again. The argument order must
      // follow provideSearcher(context, dataAccess, tamService, generalPurposeExecutor, cupboard,
      // executor), because the two executors share a type.
      return module.provideSearcher(contextBinding.get(), dataAccessBinding.get(), tamServiceBinding.get(), generalPurposeExecutorBinding.get(), cupboardBinding.get(), executorBinding.get());
    }
  }

  /**
   * Provides factory methods for injections.
   */
  public static final class ProvideSearchFavoritesProvidesAdapter extends ProvidesBinding<SearchFavorites> implements Provider<SearchFavorites> {
    private Binding<Context> contextBinding;
    private Binding<Cupboard> cupboardBinding;
    private Binding<BackgroundExecutor> executorBinding;
    private final UserDataBaseModule module;

    public ProvideSearchFavoritesProvidesAdapter(UserDataBaseModule module) {
      // Not a singleton, so each injection gets a new SearchFavorites. Only its Cupboard and
      // executor inputs are shared.
      super("com.melnenix.android.tam.logic.search.SearchFavorites", false, "com.melnenix.android.tam.injection.module.UserDataBaseModule", "provideSearchFavorites");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Requests the same three keys as the FavoritesHelper adapter: Context, Cupboard and the
     * user-database executor. Unlike Searcher, it needs no DataAccess, TamService or
     * GeneralPurpose executor.
     */
    @Override public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", UserDataBaseModule.class, getClass().getClassLoader());
      cupboardBinding = (Binding<Cupboard>) linker.requestBinding("@com.melnenix.android.tam.injection.annotation.ForUserDatabase()/nl.qbusict.cupboard.Cupboard", UserDataBaseModule.class, getClass().getClassLoader());
      executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("@com.melnenix.android.tam.injection.annotation.ForUserDatabase()/com.melnenix.android.base.async.BackgroundExecutor", UserDataBaseModule.class, getClass().getClassLoader());
    }

    @Override public SearchFavorites get() {
      return provideSearchFavorites();
    }

    public SearchFavorites provideSearchFavorites() {
      return module.provideSearchFavorites(contextBinding.get(), cupboardBinding.get(), executorBinding.get());
    }
  }

  /**
   * Provides factory methods for injections.
   */
  public static final class ProvideFavoritesProvidesAdapter extends ProvidesBinding<FavoritesHelper> implements Provider<FavoritesHelper> {
    private Binding<Context> contextBinding;
    private Binding<Cupboard> cupboardBinding;
    private Binding<BackgroundExecutor> executorBinding;
    private final UserDataBaseModule module;

    public ProvideFavoritesProvidesAdapter(UserDataBaseModule module) {
      // Not a singleton either; every FavoritesHelper injected is a fresh object built around the
      // shared Cupboard and executor.
      super("com.melnenix.android.tam.logic.favorites.FavoritesHelper", false, "com.melnenix.android.tam.injection.module.UserDataBaseModule", "provideFavorites");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", UserDataBaseModule.class, getClass().getClassLoader());
      cupboardBinding = (Binding<Cupboard>) linker.requestBinding("@com.melnenix.android.tam.injection.annotation.ForUserDatabase()/nl.qbusict.cupboard.Cupboard", UserDataBaseModule.class, getClass().getClassLoader());
      executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("@com.melnenix.android.tam.injection.annotation.ForUserDatabase()/com.melnenix.android.base.async.BackgroundExecutor", UserDataBaseModule.class, getClass().getClassLoader());
    }

    @Override public FavoritesHelper get() {
      return provideFavorites();
    }

    public FavoritesHelper provideFavorites() {
      // The arguments follow the parameter order of provideFavorites: context, cupboard, executor.
      return module.provideFavorites(contextBinding.get(), cupboardBinding.get(), executorBinding.get());
    }
  }
}
