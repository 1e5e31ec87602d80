package com.melnenix.android.tam.ui.proximity;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding for giving Dagger the ability to inject {@link ProximityTabBikeFragment}.
 */
public final class ProximityTabBikeFragment$$InjectAdapter extends Binding<ProximityTabBikeFragment> implements MembersInjector<ProximityTabBikeFragment>, Provider<ProximityTabBikeFragment> {
  /**
   * Linked by attach() and read by injectMembers(); using them before attach() fails.
   */
  private Binding<Bus> busBinding;
  private Binding<ConnectivityChecker> connectivityBinding;
  private Binding<FavoritesHelper> favoritesBinding;
  private Binding<SkeletalProximityTab> skeletalBinding;

  public ProximityTabBikeFragment$$InjectAdapter() {
    super("com.melnenix.android.tam.ui.proximity.ProximityTabBikeFragment", "members/com.melnenix.android.tam.ui.proximity.ProximityTabBikeFragment", false, ProximityTabBikeFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    busBinding = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", ProximityTabBikeFragment.class, getClass().getClassLoader());
    connectivityBinding = (Binding<ConnectivityChecker>)linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", ProximityTabBikeFragment.class, getClass().getClassLoader());
    favoritesBinding = (Binding<FavoritesHelper>)linker.requestBinding("com.melnenix.android.tam.logic.favorites.FavoritesHelper", ProximityTabBikeFragment.class, getClass().getClassLoader());
    // Requests the superclass members binding, so the fields SkeletalProximityTab injects are
    // filled too.
    skeletalBinding = (Binding<SkeletalProximityTab>)linker.requestBinding("members/com.melnenix.android.tam.ui.proximity.SkeletalProximityTab", ProximityTabBikeFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * as well as any inherited through its superclass.
   */
  @Override
  public void injectMembers(ProximityTabBikeFragment object) {
    object.bus = busBinding.get();
    object.connectivityChecker = connectivityBinding.get();
    object.favoritesHelper = favoritesBinding.get();
    // Superclass fields are injected after this class's own three fields.
    skeletalBinding.injectMembers(object);
  }

  /**
   * Returns a new instance by calling {@link #createInstance()}.
   */
  @Override
  public ProximityTabBikeFragment get() {
    return createInstance();
  }

  /**
   * Creates a new instance and injects its members.
   */
  public ProximityTabBikeFragment createInstance() {
    ProximityTabBikeFragment proximityTabBikeFragment = new ProximityTabBikeFragment();
    // Fields are injected right after construction, before any lifecycle method can read them.
    injectMembers(proximityTabBikeFragment);
    return proximityTabBikeFragment;
  }
}
