package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.persistence.database.DataAccess;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding is a container for a dependency. Since there are access
 * points to both inject members and construct instances of a type, we
 * can't use constructor injection directly. Instead, we use a combination of
 * constructor injection and members injections.
 */
public final class RealTimeSelectionFragment$$InjectAdapter extends Binding<RealTimeSelectionFragment> implements MembersInjector<RealTimeSelectionFragment>, Provider<RealTimeSelectionFragment> {
  /**
   * Both bindings are null until attach runs; get and injectMembers must not be called before it.
   */
  private Binding<DataAccess> dataAccess;
  private Binding<BaseFragment> supertype;

  public RealTimeSelectionFragment$$InjectAdapter() {
    // The third argument, false, marks the binding as not a singleton, so each get call builds a
    // new fragment.
    super("com.melnenix.android.tam.ui.RealTimeSelectionFragment", "members/com.melnenix.android.tam.ui.RealTimeSelectionFragment", false, RealTimeSelectionFragment.class);
  }

  /**
   * Used internally to obtain dependencies.
   *
   * @param linker The linker that sources dependencies for this Binding.
   *
   */
  @Override
  public void attach(Linker linker) {
    dataAccess = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", RealTimeSelectionFragment.class, getClass().getClassLoader());
    // The supertype binding is requested by its members key, so BaseFragment fields are injected
    // without constructing a BaseFragment.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", RealTimeSelectionFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   *
   * @return The fully provisioned instance.
   */
  @Override
  public RealTimeSelectionFragment get() {
    RealTimeSelectionFragment result = new RealTimeSelectionFragment();
    // A fragment built here has all its fields set before it is returned.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields on the given object that have been
   * requested in this Binding's dependencies.
   *
   */
  @Override
  public void injectMembers(RealTimeSelectionFragment object) {
    object.dataAccess = dataAccess.get();
    // Fields of this class are set first, then those of BaseFragment through the supertype
    // binding.
    supertype.injectMembers(object);
  }
}
