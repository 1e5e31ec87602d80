/*
 * Fills the event bus into an existing SlidingListFragment and then runs the BaseFragment
 * injections on it; attach must resolve both bindings before injectMembers is called.
 */
package com.melnenix.android.tam.ui;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class SlidingListFragment$$InjectAdapter extends Binding<SlidingListFragment> implements MembersInjector<SlidingListFragment> {
  private Binding<Bus> eventBus;
  private Binding<BaseFragment> supertype;

  public SlidingListFragment$$InjectAdapter() {
    // The null provide key registers only a members injector, since the abstract fragment cannot
    // be constructed here; instances of its subclasses must be built by other code and passed to
    // injectMembers.
    super(null, "members/com.melnenix.android.tam.ui.SlidingListFragment", false, SlidingListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    eventBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SlidingListFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", SlidingListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SlidingListFragment object) {
    object.eventBus = eventBus.get();
    supertype.injectMembers(object);
  }

}
