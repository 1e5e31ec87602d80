/*
 * Builds and fills ProximityTabSelfCarFragment instances for the Dagger graph. attach resolves the
 * bus, the favorites helper and the superclass members bindings. get creates a fragment and
 * injects it, and injectMembers sets the two own fields before delegating the inherited ones. Both
 * get and injectMembers depend on attach having run.
 */
package com.melnenix.android.tam.ui.proximity;

import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding for {@link ProximityTabSelfCarFragment}'s members.
 */
public final class ProximityTabSelfCarFragment$$InjectAdapter extends Binding<ProximityTabSelfCarFragment>
                                                              implements MembersInjector<ProximityTabSelfCarFragment>, Provider<ProximityTabSelfCarFragment> {
  private Binding<Bus> busBinding;
  private Binding<FavoritesHelper> favoritesHelperBinding;
  private Binding<SkeletalProximityTab> skeletalTabBinding;

  public ProximityTabSelfCarFragment$$InjectAdapter() {
    // Not a singleton, so every get builds a new fragment; the members/ key is the one used for
    // field injection alone.
    super("com.melnenix.android.tam.ui.proximity.ProximityTabSelfCarFragment", "members/com.melnenix.android.tam.ui.proximity.ProximityTabSelfCarFragment", false, ProximityTabSelfCarFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProximityTabSelfCarFragment.class, getClass().getClassLoader());
    favoritesHelperBinding = (Binding<FavoritesHelper>) linker.requestBinding("com.melnenix.android.tam.logic.favorites.FavoritesHelper", ProximityTabSelfCarFragment.class, getClass().getClassLoader());
    // The members-only key for SkeletalProximityTab lets the inherited fields be injected into
    // this existing object instead of a new one.
    skeletalTabBinding = (Binding<SkeletalProximityTab>) linker.requestBinding("members/com.melnenix.android.tam.ui.proximity.SkeletalProximityTab", ProximityTabSelfCarFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public ProximityTabSelfCarFragment get() {
    ProximityTabSelfCarFragment result = new ProximityTabSelfCarFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override public void injectMembers(ProximityTabSelfCarFragment object) {
    object.bus = busBinding.get();
    object.favoritesHelper = favoritesHelperBinding.get();
    // Runs after the own fields are set, completing injection of the inherited fields on the same
    // instance.
    skeletalTabBinding.injectMembers(object);
  }

}
