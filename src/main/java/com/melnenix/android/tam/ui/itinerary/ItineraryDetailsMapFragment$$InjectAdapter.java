package com.melnenix.android.tam.ui.itinerary;

import com.google.android.gms.maps.SupportMapFragment;
import com.melnenix.android.tam.persistence.database.DataAccess;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * Injects dataAccess and then the SupportMapFragment members; it can also create new instances.
 */
public final class ItineraryDetailsMapFragment$$InjectAdapter extends Binding implements MembersInjector<ItineraryDetailsMapFragment>, Provider<ItineraryDetailsMapFragment> {
  private Binding<DataAccess> dataAccessBinding;
  private Binding<SupportMapFragment> supportMapFragmentBinding;

  public ItineraryDetailsMapFragment$$InjectAdapter() {
    super("com.melnenix.android.tam.ui.itinerary.ItineraryDetailsMapFragment", "members/com.melnenix.android.tam.ui.itinerary.ItineraryDetailsMapFragment", false, ItineraryDetailsMapFragment.class);
  }
  @Override
  public void a(Linker linker) {
    dataAccessBinding = (Binding<DataAccess>) linker.a("com.melnenix.android.tam.persistence.database.DataAccess", ItineraryDetailsMapFragment.class, getClass().getClassLoader());
    // Binds the superclass members, which are injected after this class's own field.
    supportMapFragmentBinding = (Binding<SupportMapFragment>) linker.a("members/com.google.android.gms.maps.SupportMapFragment", ItineraryDetailsMapFragment.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void a(Object object) {
    a((ItineraryDetailsMapFragment) object);
  }
  @Override
  public Object b() {
    // New instances are created and injected in one step.
    return a();
  }
  public ItineraryDetailsMapFragment a() {
    ItineraryDetailsMapFragment result = new ItineraryDetailsMapFragment();
    a(result);
    return result;
  }
  public void a(ItineraryDetailsMapFragment object) {
    object.dataAccess = dataAccessBinding.b();
    supportMapFragmentBinding.a(object);
  }
}
