/*
 * Member injector for BaseFragment. attach requests a LeakWatcher binding and the Fragment
 * supertype's members binding. injectMembers, valid only after attach, sets leakWatcher and then
 * lets the supertype binding inject its members.
 */
package com.melnenix.android.tam.ui;

import androidx.fragment.app.Fragment;

import com.melnenix.android.tam.utils.debug.LeakWatcher;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment> implements MembersInjector<BaseFragment> {
  private Binding<LeakWatcher> leakWatcherBinding;
  private Binding<Fragment> fragmentBinding;

  public BaseFragment$$InjectAdapter() {
    super(null, "members/com.melnenix.android.tam.ui.BaseFragment", false, BaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    leakWatcherBinding = (Binding<LeakWatcher>) linker.requestBinding("com.melnenix.android.tam.utils.debug.LeakWatcher", BaseFragment.class, getClass().getClassLoader());
    // The flags request the framework Fragment's members without requiring it to declare
    // injections.
    fragmentBinding = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", BaseFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(BaseFragment object) {
    object.leakWatcher = leakWatcherBinding.get();
    // Supertype injection runs after this class's own field is set.
    fragmentBinding.injectMembers(object);
  }
}
