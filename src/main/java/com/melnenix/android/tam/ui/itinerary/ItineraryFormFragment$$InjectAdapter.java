/*
 * Supplies ItineraryFormFragment instances to the Dagger object graph and fills their injected
 * fields. attach must run first to resolve the Toaster binding and the BaseFragment members
 * binding. After that, get builds a fragment and injectMembers sets its toaster, then hands the
 * same object to the BaseFragment members binding.
 */
package com.melnenix.android.tam.ui.itinerary;

import com.melnenix.android.tam.ui.BaseFragment;
import com.melnenix.android.tam.ui.utility.Toaster;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation.
 */
public final class ItineraryFormFragment$$InjectAdapter extends Binding<ItineraryFormFragment> implements
    Provider<ItineraryFormFragment>, MembersInjector<ItineraryFormFragment> {
  private Binding<Toaster> toasterBinding;
  private Binding<BaseFragment> baseFragmentBinding;

  // Constructor
  public ItineraryFormFragment$$InjectAdapter() {
    // The first key names the provided type and the second its members-only binding, false marks
    // the binding as not a singleton, and the class is the requester.
    super("com.melnenix.android.tam.ui.itinerary.ItineraryFormFragment", "members/com.melnenix.android.tam.ui.itinerary.ItineraryFormFragment", false, ItineraryFormFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    toasterBinding = (Binding<Toaster>) linker.requestBinding("com.melnenix.android.tam.ui.utility.Toaster", ItineraryFormFragment.class, getClass().getClassLoader());
    baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", ItineraryFormFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public ItineraryFormFragment get() {
    ItineraryFormFragment result = new ItineraryFormFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ItineraryFormFragment object) {
    // The subclass field is set before the supertype's members are injected, so BaseFragment's
    // injection runs on an object whose toaster is already assigned.
    object.toaster = toasterBinding.get();
    baseFragmentBinding.injectMembers(object);
  }
}
