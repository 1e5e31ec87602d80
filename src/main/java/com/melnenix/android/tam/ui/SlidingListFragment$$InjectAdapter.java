package com.melnenix.android.tam.ui;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class SlidingListFragment$$InjectAdapter extends Binding<SlidingListFragment> implements MembersInjector<SlidingListFragment> {
  private Binding<Bus> eventBus;
  private Binding<BaseFragment> supertype;

  public SlidingListFragment$$InjectAdapter() {
    super(null, "members/com.melnenix.android.tam.ui.SlidingListFragment", false, SlidingListFragment.class);
  }

  @Override
  public void a(Linker linker) {
    eventBus = (Binding<Bus>) linker.a("com.squareup.otto.Bus", SlidingListFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.a("members/com.melnenix.android.tam.ui.BaseFragment", SlidingListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void a(SlidingListFragment object) {
    object.eventBus = eventBus.b();
    supertype.a(object);
  }

}
