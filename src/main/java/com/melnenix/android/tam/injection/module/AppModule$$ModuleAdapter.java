/*
 * Registers each @Provides method of AppModule with Dagger's object graph as a binding, keyed by
 * type and qualifier, and ties each key to a small adapter that calls the matching module method.
 * The graph first calls getBindings to record the adapters. The linker then calls attach on each
 * adapter so it can look up the bindings for its method's parameters. Only after that does get()
 * run, pulling each dependency's value and passing it to the module. All adapters share the one
 * AppModule instance passed to getBindings, and keys are strings: an optional "@Qualifier()/"
 * prefix followed by the fully qualified type name.
 */
package com.melnenix.android.tam.injection.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melnenix.android.tam.injection.module.framework.AndroidModule;
import com.melnenix.android.tam.injection.module.framework.LibraryModule;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.preferences.PreferenceAccessor;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.utils.debug.LeakWatcher;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Describes AppModule to Dagger: the types it may inject, the modules it pulls in, and how each of
 * its bindings is obtained.
 */
public final class AppModule$$ModuleAdapter
    extends ModuleAdapter<AppModule> {
  /**
   * Keys of the entry points this module declares; the "members/" prefix marks a request to inject
   * the fields of an existing instance rather than to provide a new one.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.melnenix.android.tam.persistence.database.ReferentialUpdaterService",
      "members/com.melnenix.android.tam.logic.location.DistanceHelper",
      "members/com.melnenix.android.tam.logic.analytics.AnalyticsHelper",
      "members/com.melnenix.android.tam.persistence.database.DataAccess",
      "com.melnenix.android.tam.utils.debug.LeakWatcher",
  };

  /**
   * Empty: no class receives static-field injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {

  };

  /**
   * Modules whose bindings join the graph with this one; this list must stay in step with the
   * includes list on AppModule itself.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      AndroidModule.class,
      LibraryModule.class,
      PersistenceModule.class,
      UserDataBaseModule.class,
  };

  public AppModule$$ModuleAdapter() {
    // Arguments in order: module class, entry points, static injections, overrides = false (these
    // bindings may not replace others), includes, complete = true (every parameter must be bound
    // here or in an included module when the graph is validated), library = true (bindings no
    // entry point uses are not reported).
    super(AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true,
        true);
  }

  @Override
  public AppModule newModule() {
    // Called when the graph must create AppModule itself, for instance when it is reached only
    // through another module's includes.
    return new AppModule();
  }

  @Override
  public void getBindings(BindingsGroup map, AppModule module) {
    // The ForMainThread qualifier keeps this Executor apart from the GeneralPurpose Executor that
    // the RestAdapter adapter also requests.
    map.contributeProvidesBinding("@com.melnenix.android.tam.injection.annotation.ForMainThread()/java.util.concurrent.Executor", new ProvideMainThreadExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.persistence.preferences.PreferenceAccessor", new ProvidePreferenceAccessProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.logic.ConnectivityChecker", new ConnectivityCheckerProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
    // The key uses the binary name with '$' because Builder is a nested class of RestAdapter.
    map.contributeProvidesBinding("retrofit.RestAdapter$Builder", new ProvideRestAdapterProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.remote.TamService", new ProvideTamServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.logic.location.DistanceHelper", new ProvideDistanceHelperProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.okhttp.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.logic.analytics.AnalyticsHelper", new ProvideAnalyticsHelperProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.utils.debug.LeakWatcher", new ProvideLeakUtilsProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.picasso.Downloader", new ProvidePicassoDownloaderProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidePicassoProvidesAdapter(module));
  }

  /**
   * Provides the ForMainThread Executor; the binding is not a singleton, so
   * provideMainThreadExecutor runs again on every request.
   */
  public static final class ProvideMainThreadExecutorProvidesAdapter
      extends ProvidesBinding<Executor>
      implements Provider<Executor> {
    private final AppModule module;

    public ProvideMainThreadExecutorProvidesAdapter(AppModule module) {
      // The second argument, false, marks a non-singleton binding; the last two name the module
      // class and method that describe this binding.
      super("@com.melnenix.android.tam.injection.annotation.ForMainThread()/java.util.concurrent.Executor", false, "com.melnenix.android.tam.injection.module.AppModule", "provideMainThreadExecutor");
      this.module = module;
      // Each adapter calls setLibrary(true) in its constructor, the same way for every binding
      // here.
      setLibrary(true);
    }

    @Override
    public Executor get() {
      // No attach override is needed here because the module method takes no parameters.
      return module.provideMainThreadExecutor();
    }
  }

  public static final class ProvideBusProvidesAdapter
      extends ProvidesBinding<Bus>
      implements Provider<Bus> {
    private final AppModule module;

    public ProvideBusProvidesAdapter(AppModule module) {
      // true marks a singleton, matching @Singleton on provideBus, so every injected Bus,
      // including the one handed to the DataAccess adapter, is the same instance.
      super("com.squareup.otto.Bus", true, "com.melnenix.android.tam.injection.module.AppModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Bus get() {
      return module.provideBus();
    }
  }

  public static final class ProvidePreferenceAccessProvidesAdapter
      extends ProvidesBinding<PreferenceAccessor>
      implements Provider<PreferenceAccessor> {
    private final AppModule module;

    /**
     * Stays null until the linker calls attach, so get() depends on linking having finished first.
     */
    private Binding<SharedPreferences> sharedPreferencesBinding;

    public ProvidePreferenceAccessProvidesAdapter(AppModule module) {
      super("com.melnenix.android.tam.persistence.preferences.PreferenceAccessor", false, "com.melnenix.android.tam.injection.module.AppModule", "providePreferenceAccess");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // AppModule is passed as the requiring module so that an unresolved SharedPreferences key is
      // reported against it.
      sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public PreferenceAccessor get() {
      // Not a singleton, so each call resolves SharedPreferences again and builds a new
      // PreferenceAccessor.
      return module.providePreferenceAccess(sharedPreferencesBinding.get());
    }
  }

  public static final class ConnectivityCheckerProvidesAdapter
      extends ProvidesBinding<ConnectivityChecker>
      implements Provider<ConnectivityChecker> {
    private final AppModule module;

    /**
     * Bound under the ForApplication qualifier, so the application-level Context is used rather
     * than any unqualified Context binding.
     */
    private Binding<Context> contextBinding;

    public ConnectivityCheckerProvidesAdapter(AppModule module) {
      super("com.melnenix.android.tam.logic.ConnectivityChecker", false, "com.melnenix.android.tam.injection.module.AppModule", "connectivityChecker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public ConnectivityChecker get() {
      // A new ConnectivityChecker is made on every request from the same application Context.
      return module.connectivityChecker(contextBinding.get());
    }
  }

  public static final class ProvideGsonProvidesAdapter
      extends ProvidesBinding<Gson>
      implements Provider<Gson> {
    private final AppModule module;

    public ProvideGsonProvidesAdapter(AppModule module) {
      super("com.google.gson.Gson", false, "com.melnenix.android.tam.injection.module.AppModule", "provideGson");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Gson get() {
      return module.provideGson();
    }
  }

  /**
   * Provides a RestAdapter builder rather than a built adapter; as a non-singleton, every request
   * gets a fresh builder.
   */
  public static final class ProvideRestAdapterProvidesAdapter
      extends ProvidesBinding<RestAdapter.Builder>
      implements Provider<RestAdapter.Builder> {
    private final AppModule module;

    /**
     * One binding per parameter of provideRestAdapter, read in get() in the same order as the
     * method's parameters.
     */
    private Binding<ConnectivityChecker> connectivityCheckerBinding;
    private Binding<Executor> generalPurposeExecutorBinding;
    private Binding<Executor> mainThreadExecutorBinding;
    private Binding<OkHttpClient> okHttpClientBinding;
    private Binding<Gson> gsonBinding;

    public ProvideRestAdapterProvidesAdapter(AppModule module) {
      super("retrofit.RestAdapter$Builder", false, "com.melnenix.android.tam.injection.module.AppModule", "provideRestAdapter");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      connectivityCheckerBinding = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", AppModule.class, getClass().getClassLoader());
      // GeneralPurpose and ForMainThread both key java.util.concurrent.Executor; swapping these
      // two keys would hand the module's executor parameters to the wrong roles.
      generalPurposeExecutorBinding = (Binding<Executor>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.GeneralPurpose()/java.util.concurrent.Executor", AppModule.class, getClass().getClassLoader());
      mainThreadExecutorBinding = (Binding<Executor>) linker.requestBinding("@com.melnenix.android.tam.injection.annotation.ForMainThread()/java.util.concurrent.Executor", AppModule.class, getClass().getClassLoader());
      // OkHttpClient is not a singleton, so this builder and the Picasso downloader each receive
      // their own client instance.
      okHttpClientBinding = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", AppModule.class, getClass().getClassLoader());
      gsonBinding = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public RestAdapter.Builder get() {
      // Each call resolves all five dependencies anew; Gson, the client and the checker are
      // non-singletons, so each is newly created.
      return module.provideRestAdapter(connectivityCheckerBinding.get(), generalPurposeExecutorBinding.get(), mainThreadExecutorBinding.get(), okHttpClientBinding.get(), gsonBinding.get());
    }
  }

  public static final class ProvideTamServiceProvidesAdapter
      extends ProvidesBinding<TamService>
      implements Provider<TamService> {
    private final AppModule module;

    private Binding<RestAdapter.Builder> restAdapterBuilderBinding;

    public ProvideTamServiceProvidesAdapter(AppModule module) {
      // Singleton, so the builder is resolved and built only on the first request, and later
      // requests reuse the same service proxy.
      super("com.melnenix.android.tam.remote.TamService", true, "com.melnenix.android.tam.injection.module.AppModule", "provideTamService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // TamService depends only on the builder; the builder's own dependencies are linked through
      // its adapter.
      restAdapterBuilderBinding = (Binding<RestAdapter.Builder>) linker.requestBinding("retrofit.RestAdapter$Builder", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public TamService get() {
      return module.provideTamService(restAdapterBuilderBinding.get());
    }
  }

  public static final class ProvideDistanceHelperProvidesAdapter
      extends ProvidesBinding<DistanceHelper>
      implements Provider<DistanceHelper> {
    private final AppModule module;

    public ProvideDistanceHelperProvidesAdapter(AppModule module) {
      // Singleton, matching @Singleton on provideDistanceHelper, so one DistanceHelper is shared.
      super("com.melnenix.android.tam.logic.location.DistanceHelper", true, "com.melnenix.android.tam.injection.module.AppModule", "provideDistanceHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DistanceHelper get() {
      return module.provideDistanceHelper();
    }
  }

  public static final class ProvideOkHttpClientProvidesAdapter
      extends ProvidesBinding<OkHttpClient>
      implements Provider<OkHttpClient> {
    private final AppModule module;

    public ProvideOkHttpClientProvidesAdapter(AppModule module) {
      // Non-singleton: each dependent that asks for a client gets a newly configured one with the
      // module's timeouts.
      super("com.squareup.okhttp.OkHttpClient", false, "com.melnenix.android.tam.injection.module.AppModule", "provideOkHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public OkHttpClient get() {
      return module.provideOkHttpClient();
    }
  }

  public static final class ProvideAnalyticsHelperProvidesAdapter
      extends ProvidesBinding<AnalyticsHelper>
      implements Provider<AnalyticsHelper> {
    private final AppModule module;

    private Binding<Context> contextBinding;
    private Binding<Gson> gsonBinding;

    public ProvideAnalyticsHelperProvidesAdapter(AppModule module) {
      // Singleton, so the analytics tracker inside is created once per graph.
      super("com.melnenix.android.tam.logic.analytics.AnalyticsHelper", true, "com.melnenix.android.tam.injection.module.AppModule", "provideAnalyticsHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", AppModule.class, getClass().getClassLoader());
      // Gson here is the same non-singleton binding used by the REST builder, so this helper gets
      // its own Gson instance with the same settings.
      gsonBinding = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public AnalyticsHelper get() {
      return module.provideAnalyticsHelper(contextBinding.get(), gsonBinding.get());
    }
  }

  public static final class ProvideLeakUtilsProvidesAdapter
      extends ProvidesBinding<LeakWatcher>
      implements Provider<LeakWatcher> {
    private final AppModule module;

    public ProvideLeakUtilsProvidesAdapter(AppModule module) {
      // Key and method names differ (LeakWatcher versus provideLeakUtils); the method name is only
      // used to describe the binding.
      super("com.melnenix.android.tam.utils.debug.LeakWatcher", true, "com.melnenix.android.tam.injection.module.AppModule", "provideLeakUtils");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public LeakWatcher get() {
      return module.provideLeakUtils();
    }
  }

  public static final class ProvidePicassoDownloaderProvidesAdapter
      extends ProvidesBinding<Downloader>
      implements Provider<Downloader> {
    private final AppModule module;

    private Binding<OkHttpClient> okHttpClientBinding;

    public ProvidePicassoDownloaderProvidesAdapter(AppModule module) {
      // Singleton, so one downloader and hence one OkHttpClient back all image loading.
      super("com.squareup.picasso.Downloader", true, "com.melnenix.android.tam.injection.module.AppModule", "providePicassoDownloader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Resolved only once, because the downloader binding itself is a singleton.
      okHttpClientBinding = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public Downloader get() {
      return module.providePicassoDownloader(okHttpClientBinding.get());
    }
  }

  public static final class ProvidePicassoProvidesAdapter
      extends ProvidesBinding<Picasso>
      implements Provider<Picasso> {
    private final AppModule module;

    private Binding<Context> contextBinding;
    private Binding<DataAccess> dataAccessBinding;
    private Binding<Downloader> downloaderBinding;

    public ProvidePicassoProvidesAdapter(AppModule module) {
      // The singleton flag matters here: providePicasso also installs the instance as Picasso's
      // global singleton, which can happen only once.
      super("com.squareup.picasso.Picasso", true, "com.melnenix.android.tam.injection.module.AppModule", "providePicasso");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", AppModule.class, getClass().getClassLoader());
      // DataAccess is bound by the included PersistenceModule; since get() resolves it, that
      // singleton is constructed no later than Picasso.
      dataAccessBinding = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", AppModule.class, getClass().getClassLoader());
      downloaderBinding = (Binding<Downloader>) linker.requestBinding("com.squareup.picasso.Downloader", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public Picasso get() {
      // Resolves Context, DataAccess and the downloader, then builds and installs Picasso on first
      // request.
      return module.providePicasso(contextBinding.get(), dataAccessBinding.get(), downloaderBinding.get());
    }
  }
}
