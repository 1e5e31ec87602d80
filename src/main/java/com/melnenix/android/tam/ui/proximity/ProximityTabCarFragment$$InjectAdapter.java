/*
 * Builds and fills ProximityTabCarFragment instances for the Dagger object graph. attach resolves
 * one binding per dependency from the Linker. get then creates a fragment and hands it to
 * injectMembers, which sets the bus, connectivity checker and favorites helper fields before
 * passing the same object to the superclass members binding. attach must run before get or
 * injectMembers, since both read the bindings it sets.
 */
package com.melnenix.android.tam.ui.proximity;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding for {@link ProximityTabCarFragment}'s members.
 */
public final class ProximityTabCarFragment$$InjectAdapter extends Binding<ProximityTabCarFragment>
                                                          implements MembersInjector<ProximityTabCarFragment>, Provider<ProximityTabCarFragment> {
  /**
   * Filled by attach; null until the linker has run.
   */
  private Binding<Bus> busBinding;
  private Binding<ConnectivityChecker> connectivityCheckerBinding;
  private Binding<FavoritesHelper> favoritesHelperBinding;
  private Binding<SkeletalProximityTab> skeletalTabBinding;

  public ProximityTabCarFragment$$InjectAdapter() {
    // The first key is used to provide instances and the members/ key for field injection alone;
    // the false flag marks the binding as not a singleton, so each get builds a new fragment.
    super("com.melnenix.android.tam.ui.proximity.ProximityTabCarFragment", "members/com.melnenix.android.tam.ui.proximity.ProximityTabCarFragment", false, ProximityTabCarFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProximityTabCarFragment.class, getClass().getClassLoader());
    connectivityCheckerBinding = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", ProximityTabCarFragment.class, getClass().getClassLoader());
    favoritesHelperBinding = (Binding<FavoritesHelper>) linker.requestBinding("com.melnenix.android.tam.logic.favorites.FavoritesHelper", ProximityTabCarFragment.class, getClass().getClassLoader());
    // Requests the members-only binding of SkeletalProximityTab, so the inherited @Inject fields
    // are filled on this same object rather than on a new instance.
    skeletalTabBinding = (Binding<SkeletalProximityTab>) linker.requestBinding("members/com.melnenix.android.tam.ui.proximity.SkeletalProximityTab", ProximityTabCarFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public ProximityTabCarFragment get() { // 作为provider，提供实例时被自动调用
    ProximityTabCarFragment result = new ProximityTabCarFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override public void injectMembers(ProximityTabCarFragment object) {
    object.bus = busBinding.get();
    object.connectivityChecker = connectivityCheckerBinding.get();
    object.favoritesHelper = favoritesHelperBinding.get();
    skeletalTabBinding.injectMembers(object); // 父类链向上递归处理
  }

}
