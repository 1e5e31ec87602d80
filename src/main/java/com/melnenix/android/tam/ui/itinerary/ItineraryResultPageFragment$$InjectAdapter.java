/*
 * Builds ItineraryResultPageFragment for Dagger and fills its four injected service fields. attach
 * looks up one binding per dependency, plus the BaseFragment members binding. injectFields copies
 * the value from each binding into the fragment, then lets the BaseFragment binding fill the
 * inherited fields. attach must run before get or injectMembers, which read the bindings it
 * stores. Whether each service is shared or new is decided by those bindings, not here.
 */
package com.melnenix.android.tam.ui.itinerary;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.BaseFragment;
import com.melnenix.android.tam.ui.utility.Toaster;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link ItineraryResultPageFragment} instances and injects their members.
 */
public final class ItineraryResultPageFragment$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<TamService> tamServiceBinding;
  private Binding<ConnectivityChecker> connectivityCheckerBinding;
  private Binding<DataAccess> dataAccessBinding;
  private Binding<Toaster> toasterBinding;
  /**
   * Members binding of the supertype; it fills the fields BaseFragment declares.
   */
  private Binding<BaseFragment> baseFragmentBinding;

  @Override
  public void injectMembers(Object object) {
    injectFields((ItineraryResultPageFragment) object);
  }

  @Override
  public Object get() {
    return createInstance();
  }

  public ItineraryResultPageFragment$$InjectAdapter() {
    // The provide key and the members key; false marks the binding as not a singleton.
    super("com.melnenix.android.tam.ui.itinerary.ItineraryResultPageFragment", "members/com.melnenix.android.tam.ui.itinerary.ItineraryResultPageFragment", false, ItineraryResultPageFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    tamServiceBinding = (Binding<TamService>) linker.requestBinding("com.melnenix.android.tam.remote.TamService", ItineraryResultPageFragment.class, getClass().getClassLoader());
    connectivityCheckerBinding = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", ItineraryResultPageFragment.class, getClass().getClassLoader());
    dataAccessBinding = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", ItineraryResultPageFragment.class, getClass().getClassLoader());
    toasterBinding = (Binding<Toaster>) linker.requestBinding("com.melnenix.android.tam.ui.utility.Toaster", ItineraryResultPageFragment.class, getClass().getClassLoader());
    // The two flags request the supertype's members binding as optional, so linking does not fail
    // when BaseFragment has no injected fields.
    baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", ItineraryResultPageFragment.class, getClass().getClassLoader(), false, true);
  }

  public ItineraryResultPageFragment createInstance() {
    // Uses the public no-argument constructor, then injects the fields.
    ItineraryResultPageFragment result = new ItineraryResultPageFragment();
    injectFields(result);
    return result;
  }

  public void injectFields(ItineraryResultPageFragment object) {
    // Own fields are set first; the inherited ones follow through the base binding.
    object.tamService = tamServiceBinding.get();
    object.connectivityChecker = connectivityCheckerBinding.get();
    object.dataAccess = dataAccessBinding.get();
    object.toaster = toasterBinding.get();
    baseFragmentBinding.injectMembers(object);
  }
}
