/*
 * Registers the provider methods of ActivityScopedModule with a Dagger 1 object graph. The
 * constructor declares the classes the module may inject into, and getBindings adds six provider
 * bindings, each keyed by a string made of an optional qualifier and the type name. Each nested
 * adapter holds the module; those with dependencies request them from the Linker in attach(),
 * which must run before get(), and get() then calls the matching module method with the resolved
 * values. Adapters flagged as singleton let the graph keep the first result instead of calling the
 * module again.
 */
package com.melnenix.android.tam.injection.module;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.maps.LocationSource;
import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.logic.map.MapHelper;
import com.melnenix.android.tam.logic.navigation.FragmentNavigator;
import com.melnenix.android.tam.ui.utility.Toaster;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class ActivityScopedModule$$ModuleAdapter extends ModuleAdapter<ActivityScopedModule> {
  /**
   * Member-injection entry points, one per screen, adapter or dialog class; Dagger 1 rejects at
   * runtime an inject call for a class that no module lists here.
   */
  private static final  String[] INJECTS = { "members/com.melnenix.android.tam.ui.MainActivity", "members/com.melnenix.android.tam.ui.DrawerFragment", "members/com.melnenix.android.tam.ui.itinerary.ItineraryFormFragment", "members/com.melnenix.android.tam.ui.itinerary.ItineraryResultActivity", "members/com.melnenix.android.tam.ui.itinerary.ItineraryResultPageFragment", "members/com.melnenix.android.tam.ui.itinerary.ItineraryDetailsActivity", "members/com.melnenix.android.tam.ui.itinerary.ItineraryDetailsMapFragment", "members/com.melnenix.android.tam.ui.itinerary.ItineraryDetailsRoadmapFragment", "members/com.melnenix.android.tam.ui.ProximityFragment", "members/com.melnenix.android.tam.ui.proximity.ProximityTabBikeFragment", "members/com.melnenix.android.tam.ui.proximity.ProximityTabCarFragment", "members/com.melnenix.android.tam.ui.proximity.ProximityTabSelfCarFragment", "members/com.melnenix.android.tam.ui.proximity.ProximityTabTamFragment", "members/com.melnenix.android.tam.ui.DisruptionLineActivity", "members/com.melnenix.android.tam.ui.DisruptionDetailActivity", "members/com.melnenix.android.tam.ui.DisruptionFragment", "members/com.melnenix.android.tam.ui.HomeFragment", "members/com.melnenix.android.tam.ui.LegalesFragment", "members/com.melnenix.android.tam.ui.LineIndicatorActivity", "members/com.melnenix.android.tam.ui.LocateStopzoneActivity", "members/com.melnenix.android.tam.ui.PlanFragment", "members/com.melnenix.android.tam.ui.RealTimeSelectionFragment", "members/com.melnenix.android.tam.ui.ScheduleActivity", "members/com.melnenix.android.tam.ui.SearchActivity", "members/com.melnenix.android.tam.ui.SettingsFragment", "members/com.melnenix.android.tam.ui.SlidingListFragment", "members/com.melnenix.android.tam.ui.StopzoneListFragment", "members/com.melnenix.android.tam.ui.UpdatePendingActivity", "members/com.melnenix.android.tam.ui.MainScreenFragment", "members/com.melnenix.android.tam.ui.SimpleWebViewActivity", "members/com.melnenix.android.tam.ui.QuickStepFragment", "members/com.melnenix.android.tam.ui.AccountFragment", "members/com.melnenix.android.tam.ui.BookingFragment", "members/com.melnenix.android.tam.ui.SimpleWebViewFragment", "members/com.melnenix.android.tam.ui.FineActivity", "members/com.melnenix.android.tam.ui.PictureActivity", "members/com.melnenix.android.tam.ui.ContactActivity", "members/com.melnenix.android.tam.ui.FavoritesFragment", "members/com.melnenix.android.tam.ui.adapter.proximity.ProximityParkingAdapter", "members/com.melnenix.android.tam.ui.FirstLaunchDialogActivity", "members/com.melnenix.android.tam.ui.TutorialFragment", };
  /**
   * Both empty: the module asks for no static injection and includes no other modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public ActivityScopedModule$$ModuleAdapter() {
    // overrides false means these bindings cannot replace others under the same key, and library
    // true means bindings no entry point uses are not reported as unused.
    super(ActivityScopedModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override
  public void getBindings(BindingsGroup map, ActivityScopedModule module) {
    // Each key here must equal the key the adapter passes to its own constructor; a qualified key
    // is written as the annotation, a slash, then the type, and dependents must request exactly
    // that string.
    map.contributeProvidesBinding("android.app.Activity", new ProvidesActivityProvidesAdapter(module));
    map.contributeProvidesBinding("@com.melnenix.android.base.injection.annotation.ForActivity()/android.content.Context", new ProvidesContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.logic.navigation.FragmentNavigator", new ProvidesScreenNavigatorProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.logic.map.MapHelper", new ProvideMapHelperProvidesAdapter(module));
    // Bound only under the MOCK name, so it never collides with an unqualified LocationSource
    // binding.
    map.contributeProvidesBinding("@javax.inject.Named(value=MOCK)/com.google.android.gms.maps.LocationSource", new ProvideMockLocationSourceProvidesAdapter(module));
    map.contributeProvidesBinding("com.melnenix.android.tam.ui.utility.Toaster", new ProvideToasterProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   * <p/>
   * This "links" the required dependencies necessary for the provider method in the module
   * to be invoked with the correct parameters.
   */
  public static final class ProvidesActivityProvidesAdapter extends ProvidesBinding<Activity> implements Provider<Activity> {
    private final ActivityScopedModule module;

    public ProvidesActivityProvidesAdapter(ActivityScopedModule module) {
      // false means not a singleton, so each request calls getActivity(), which returns the one
      // Activity the module was built with anyway.
      super("android.app.Activity", false, "com.melnenix.android.tam.injection.module.ActivityScopedModule", "providesActivity");
      this.module = module;
      // Marks this binding as library so the graph accepts it even when nothing injects it; every
      // adapter in this class does the same.
      setLibrary(true);
    }

    @Override
    public Activity get() {
      return module.getActivity();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   * <p/>
   * This "links" the required dependencies necessary for the provider method in the module
   * to be invoked with the correct parameters.
   */
  public static final class ProvidesContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final ActivityScopedModule module;

    public ProvidesContextProvidesAdapter(ActivityScopedModule module) {
      // Same Activity object as the Activity binding, exposed under the ForActivity qualifier so
      // dependents asking for that Context receive the activity.
      super("@com.melnenix.android.base.injection.annotation.ForActivity()/android.content.Context", false, "com.melnenix.android.tam.injection.module.ActivityScopedModule", "providesContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.getContext();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   * <p/>
   * This "links" the required dependencies necessary for the provider method in the module
   * to be invoked with the correct parameters.
   */
  public static final class ProvidesScreenNavigatorProvidesAdapter extends ProvidesBinding<FragmentNavigator> implements Provider<FragmentNavigator> {
    private final ActivityScopedModule module;

    public ProvidesScreenNavigatorProvidesAdapter(ActivityScopedModule module) {
      // true means singleton, matching @Singleton on createFragmentNavigator, so the module's cast
      // runs once per graph and any failure surfaces on the first request.
      super("com.melnenix.android.tam.logic.navigation.FragmentNavigator", true, "com.melnenix.android.tam.injection.module.ActivityScopedModule", "providesScreenNavigator");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public FragmentNavigator get() {
      return module.createFragmentNavigator();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   * <p/>
   * This "links" the required dependencies necessary for the provider method in the module
   * to be invoked with the correct parameters.
   */
  public static final class ProvideMapHelperProvidesAdapter extends ProvidesBinding<MapHelper> implements Provider<MapHelper> {
    private final ActivityScopedModule module;
    /**
     * Filled in attach() and null until then, so calling get() before linking throws
     * NullPointerException.
     */
    private Binding<Context> context;
    private Binding<BackgroundExecutor> executor;
    private Binding<DistanceHelper> distanceHelper;
    private Binding<Lazy<LocationSource>> lazyMockLocationSource;

    public ProvideMapHelperProvidesAdapter(ActivityScopedModule module) {
      super("com.melnenix.android.tam.logic.map.MapHelper", true, "com.melnenix.android.tam.injection.module.ActivityScopedModule", "provideMapHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The ForActivity Context resolves to ProvidesContextProvidesAdapter in this same module.
      context = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForActivity()/android.content.Context", ActivityScopedModule.class, getClass().getClassLoader());
      // The GeneralPurpose executor and DistanceHelper are not bound by this module, so the linker
      // must resolve them from the wider graph.
      executor = (Binding<BackgroundExecutor>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.GeneralPurpose()/com.melnenix.android.base.async.BackgroundExecutor", ActivityScopedModule.class, getClass().getClassLoader());
      distanceHelper = (Binding<DistanceHelper>) linker.requestBinding("com.melnenix.android.tam.logic.location.DistanceHelper", ActivityScopedModule.class, getClass().getClassLoader());
      // The Lazy wrapper in the key defers building the mock LocationSource until MapHelper calls
      // Lazy.get(); that binding in turn needs the ForActivity Context.
      lazyMockLocationSource = (Binding<Lazy<LocationSource>>) linker.requestBinding("@javax.inject.Named(value=MOCK)/dagger.Lazy<com.google.android.gms.maps.LocationSource>", ActivityScopedModule.class, getClass().getClassLoader());
    }

    @Override
    public MapHelper get() {
      // Each dependency's get() runs at call time; with the singleton flag set, this happens only
      // for the first MapHelper request.
      return module.provideMapHelper(context.get(), executor.get(), distanceHelper.get(), lazyMockLocationSource.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   * <p/>
   * This "links" the required dependencies necessary for the provider method in the module
   * to be invoked with the correct parameters.
   */
  public static final class ProvideToasterProvidesAdapter extends ProvidesBinding<Toaster> implements Provider<Toaster> {
    private final ActivityScopedModule module;
    private Binding<Activity> activity;

    public ProvideToasterProvidesAdapter(ActivityScopedModule module) {
      super("com.melnenix.android.tam.ui.utility.Toaster", true, "com.melnenix.android.tam.injection.module.ActivityScopedModule", "provideToaster");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Requests the plain Activity key, bound by ProvidesActivityProvidesAdapter, rather than the
      // qualified Context.
      activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", ActivityScopedModule.class, getClass().getClassLoader());
    }

    @Override
    public Toaster get() {
      return module.provideToaster(activity.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   * <p/>
   * This "links" the required dependencies necessary for the provider method in the module
   * to be invoked with the correct parameters.
   */
  public static final class ProvideMockLocationSourceProvidesAdapter extends ProvidesBinding<LocationSource> implements Provider<LocationSource> {
    private final ActivityScopedModule module;
    private Binding<Context> context;

    public ProvideMockLocationSourceProvidesAdapter(ActivityScopedModule module) {
      // false means not a singleton, so each Lazy that gets resolved triggers a fresh call to the
      // module method.
      super("@javax.inject.Named(value=MOCK)/com.google.android.gms.maps.LocationSource", false, "com.melnenix.android.tam.injection.module.ActivityScopedModule", "provideMockLocationSource");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForActivity()/android.content.Context", ActivityScopedModule.class, getClass().getClassLoader());
    }

    @Override
    public LocationSource get() {
      return module.provideMockLocationSource(context.get());
    }
  }
}
