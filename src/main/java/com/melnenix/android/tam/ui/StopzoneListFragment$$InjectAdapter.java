package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.utility.Toaster;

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
public final class StopzoneListFragment$$InjectAdapter extends Binding<StopzoneListFragment> implements MembersInjector<StopzoneListFragment>, Provider<StopzoneListFragment> {
  private Binding<DataAccess> dataAccess;
  private Binding<TamService> tamService;
  private Binding<ConnectivityChecker> connectivityChecker;
  private Binding<Toaster> toaster;
  private Binding<SlidingListFragment> supertype;

  public StopzoneListFragment$$InjectAdapter() {
    // false means not singleton, so each get returns a new fragment.
    super("com.melnenix.android.tam.ui.StopzoneListFragment", "members/com.melnenix.android.tam.ui.StopzoneListFragment", false, StopzoneListFragment.class);
  }

  /**
   * Used internally to obtain dependencies.
   *
   * @param linker The linker that sources dependencies for this Binding.
   */
  @Override
  public void attach(Linker linker) {
    // Each key is the type's full name with no qualifier. A missing binding fails when the graph
    // links, not at injection.
    dataAccess = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", StopzoneListFragment.class, getClass().getClassLoader());
    tamService = (Binding<TamService>) linker.requestBinding("com.melnenix.android.tam.remote.TamService", StopzoneListFragment.class, getClass().getClassLoader());
    connectivityChecker = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", StopzoneListFragment.class, getClass().getClassLoader());
    toaster = (Binding<Toaster>) linker.requestBinding("com.melnenix.android.tam.ui.utility.Toaster", StopzoneListFragment.class, getClass().getClassLoader());
    // Members-only binding of the superclass, so the event bus of SlidingListFragment is injected too.
    supertype = (Binding<SlidingListFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.SlidingListFragment", StopzoneListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   */
  @Override
  public StopzoneListFragment get() {
    StopzoneListFragment result = new StopzoneListFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields on the given object that have been
   * requested in this Binding's dependencies.
   */
  @Override
  public void injectMembers(StopzoneListFragment object) {
    // The own fields are set first, then the superclass's. All of them need attach to have run.
    object.dataAccess = dataAccess.get();
    object.tamService = tamService.get();
    object.connectivityChecker = connectivityChecker.get();
    object.toaster = toaster.get();
    supertype.injectMembers(object);
  }
}
