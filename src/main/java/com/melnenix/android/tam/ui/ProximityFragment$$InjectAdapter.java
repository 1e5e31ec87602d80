/*
 * Lets Dagger build a ProximityFragment and fill its five injected fields: the event bus, the tab
 * manager, the sliding list holder, analytics and the info window adapter. attach() resolves one
 * binding per field plus the members binding of BaseFragment. get() then constructs the fragment
 * and runs injectMembers(), which sets each field from its binding and then delegates to the
 * supertype binding. The binding fields stay null until attach() runs, so get() and
 * injectMembers() depend on it having been called.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.ui.proximity.ProximityInfoWindowAdapter;
import com.melnenix.android.tam.ui.proximity.ProximityTabManager;
import com.melnenix.android.tam.ui.utility.SlidingListHolder;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding representing an object's @Inject fields.
 */
public final class ProximityFragment$$InjectAdapter extends Binding<ProximityFragment> implements MembersInjector<ProximityFragment>, Provider<ProximityFragment> {
  private Binding<Bus> bus;
  private Binding<ProximityTabManager> tabManager;
  private Binding<SlidingListHolder> slidingListHolder;
  private Binding<AnalyticsHelper> analyticsHelper;
  private Binding<ProximityInfoWindowAdapter> infoWindowAdapter;
  private Binding<BaseFragment> supertype;

  public ProximityFragment$$InjectAdapter() {
    // The provide key is the class name and the members key adds the members/ prefix; false means
    // the binding is not a singleton, so each get() yields a separate fragment.
    super("com.melnenix.android.tam.ui.ProximityFragment", "members/com.melnenix.android.tam.ui.ProximityFragment", false, ProximityFragment.class);
  }

  /**
   * Requests the bindings of the injected fields and of the supertype.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", ProximityFragment.class, getClass().getClassLoader());
    tabManager = (Binding<ProximityTabManager>)linker.requestBinding("com.melnenix.android.tam.ui.proximity.ProximityTabManager", ProximityFragment.class, getClass().getClassLoader());
    slidingListHolder = (Binding<SlidingListHolder>)linker.requestBinding("com.melnenix.android.tam.ui.utility.SlidingListHolder", ProximityFragment.class, getClass().getClassLoader());
    analyticsHelper = (Binding<AnalyticsHelper>)linker.requestBinding("com.melnenix.android.tam.logic.analytics.AnalyticsHelper", ProximityFragment.class, getClass().getClassLoader());
    infoWindowAdapter = (Binding<ProximityInfoWindowAdapter>)linker.requestBinding("com.melnenix.android.tam.ui.proximity.ProximityInfoWindowAdapter", ProximityFragment.class, getClass().getClassLoader());
    // The parent is requested by members key only, so its binding injects fields declared in
    // BaseFragment without ever creating a BaseFragment.
    supertype = (Binding<BaseFragment>)linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", ProximityFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Creates a new instance and injects its members.
   */
  @Override
  public ProximityFragment get() {
    ProximityFragment result = new ProximityFragment();
    // Fields must be set before the fragment's lifecycle methods run, since onResume() and onPause() use them
    // right away.
    injectMembers(result);
    return result;
  }

  /**
   * Injects the fields of the given object.
   */
  @Override
  public void injectMembers(ProximityFragment object) {
    object.bus = bus.get();
    object.tabManager = tabManager.get();
    object.slidingListHolder = slidingListHolder.get();
    object.analyticsHelper = analyticsHelper.get();
    object.infoWindowAdapter = infoWindowAdapter.get();
    // Called last, on the same object, so the inherited fields are filled after this class's five
    // fields.
    supertype.injectMembers(object);
  }

}
