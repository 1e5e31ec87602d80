/*
 * Lets the dependency graph create and inject the itinerary map fragment. attach resolves the
 * DataAccess binding and the binding for the members of SupportMapFragment. Every injection,
 * whether of a new instance from get or of an existing fragment, sets dataAccess and then lets the
 * parent binding inject inherited members. attach must run before either path, since both read the
 * bindings it stores.
 */
package com.melnenix.android.tam.ui.itinerary;

import com.google.android.gms.maps.SupportMapFragment;
import com.melnenix.android.tam.persistence.database.DataAccess;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class ItineraryDetailsMapFragment$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<DataAccess> dataAccessBinding;
  private Binding<SupportMapFragment> supportMapFragmentBinding;

  public ItineraryDetailsMapFragment$$InjectAdapter() {
    // Registers both the provide key and the members key for the fragment, not as a singleton, so
    // get returns a new instance each time.
    super("com.melnenix.android.tam.ui.itinerary.ItineraryDetailsMapFragment", "members/com.melnenix.android.tam.ui.itinerary.ItineraryDetailsMapFragment", false, ItineraryDetailsMapFragment.class);
  }
  @Override
  public void attach(Linker linker) {
    dataAccessBinding = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", ItineraryDetailsMapFragment.class, getClass().getClassLoader());
    supportMapFragmentBinding = (Binding<SupportMapFragment>) linker.requestBinding("members/com.google.android.gms.maps.SupportMapFragment", ItineraryDetailsMapFragment.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void injectMembers(Object object) {
    injectMembers((ItineraryDetailsMapFragment) object);
  }
  @Override
  public Object get() {
    return createInstance();
  }
  public ItineraryDetailsMapFragment createInstance() {
    ItineraryDetailsMapFragment result = new ItineraryDetailsMapFragment();
    injectMembers(result);
    return result;
  }
  public void injectMembers(ItineraryDetailsMapFragment object) {
    object.dataAccess = dataAccessBinding.get();
    supportMapFragmentBinding.injectMembers(object);
  }
}
