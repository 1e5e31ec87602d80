/*
 * Registers the five provider methods of AndroidModule with Dagger. They expose the Application,
 * its Context under the ForApplication qualifier, and the AssetManager, Resources and default
 * SharedPreferences derived from that Context. getBindings creates one ProvidesBinding per method
 * around a single module instance. The Context and Application adapters call straight into the
 * module. The other three first get the ForApplication Context binding in attach(Linker), then
 * pass its value into the module method on each get(). None of these bindings is marked singleton.
 */
package com.melnenix.android.tam.injection.module.framework;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class AndroidModule$$ModuleAdapter extends ModuleAdapter<AndroidModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AndroidModule$$ModuleAdapter() {
    // The complete flag is true here. That fits because the only key any adapter in this file
    // requests, the ForApplication Context, is one this module contributes itself in getBindings.
    super(AndroidModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public void getBindings(BindingsGroup map, AndroidModule module) {
    // This key string must match, character for character, the one requested in the attach methods
    // below. It must also match the one requested by UserDataBaseModule's adapters for Searcher,
    // SearchFavorites and FavoritesHelper.
    map.contributeProvidesBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.app.Application", new ProvideAppProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.res.AssetManager", new ProvideAssetManagerProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
  }

  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final AndroidModule module;

    public ProvideApplicationContextProvidesAdapter(AndroidModule module) {
      // Passing false for singleton still yields one object, since the module returns its stored
      // Application every time.
      super("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", false, "com.melnenix.android.tam.injection.module.framework.AndroidModule", "provideApplicationContext");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return provideApplicationContext();
    }

    public Context provideApplicationContext() {
      return module.provideApplicationContext();
    }
  }

  public static final class ProvideAppProvidesAdapter extends ProvidesBinding<Application> implements Provider<Application> {
    private final AndroidModule module;

    public ProvideAppProvidesAdapter(AndroidModule module) {
      super("android.app.Application", false, "com.melnenix.android.tam.injection.module.framework.AndroidModule", "provideApp");
      this.module = module;
      setLibrary(true);
    }

    @Override public Application get() {
      return provideApp();
    }

    public Application provideApp() {
      return module.provideApp();
    }
  }

  public static final class ProvideAssetManagerProvidesAdapter extends ProvidesBinding<AssetManager> implements Provider<AssetManager> {
    private Binding<Context> contextBinding;
    private final AndroidModule module;

    public ProvideAssetManagerProvidesAdapter(AndroidModule module) {
      super("android.content.res.AssetManager", false, "com.melnenix.android.tam.injection.module.framework.AndroidModule", "provideAssetManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Resolves the Context through the graph instead of reading the module's application
      // directly. With the bindings shown, that Context is the Application.
      contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override public AssetManager get() {
      return provideAssetManager();
    }

    public AssetManager provideAssetManager() {
      // contextBinding is only set by attach(Linker), so this fails if linking has not happened first.
      return module.provideAssetManager(contextBinding.get());
    }
  }

  public static final class ProvideResourcesProvidesAdapter extends ProvidesBinding<Resources> implements Provider<Resources> {
    private Binding<Context> contextBinding;
    private final AndroidModule module;

    public ProvideResourcesProvidesAdapter(AndroidModule module) {
      super("android.content.res.Resources", false, "com.melnenix.android.tam.injection.module.framework.AndroidModule", "provideResources");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // As with the AssetManager adapter, attach(Linker) must run before get(). Because the
      // binding is not a singleton, each get() asks the Context for its Resources again.
      contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override public Resources get() {
      return provideResources();
    }

    public Resources provideResources() {
      return module.provideResources(contextBinding.get());
    }
  }

  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private Binding<Context> contextBinding;
    private final AndroidModule module;

    public ProvideSharedPreferencesProvidesAdapter(AndroidModule module) {
      super("android.content.SharedPreferences", false, "com.melnenix.android.tam.injection.module.framework.AndroidModule", "provideSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override public SharedPreferences get() {
      return provideSharedPreferences();
    }

    public SharedPreferences provideSharedPreferences() {
      // Each get() calls PreferenceManager.getDefaultSharedPreferences with the application
      // Context. Nothing is cached in this adapter.
      return module.provideSharedPreferences(contextBinding.get());
    }
  }
}
