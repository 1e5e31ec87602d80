/*
 * Creates LineIndicatorActivity instances for Dagger and fills their injected fields. attach asks
 * the Linker for one binding per injected dependency and one for DrawerActivity's members. get and
 * injectMembers read only from those bindings, so attach must run before either of them. Injection
 * sets this class's own fields first and then hands the object to the superclass members binding.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.utility.Toaster;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import nl.qbusict.cupboard.Cupboard;

/**
 * A binding for {@link LineIndicatorActivity}'s members.
 */
public final class LineIndicatorActivity$$InjectAdapter extends Binding<LineIndicatorActivity> implements MembersInjector<LineIndicatorActivity>, Provider<LineIndicatorActivity> {
  private Binding<DataAccess> dataAccess;
  private Binding<TamService> tamService;
  private Binding<ConnectivityChecker> connectivityChecker;
  private Binding<Toaster> toaster;
  private Binding<Cupboard> cupboard;
  /**
   * Members binding for DrawerActivity, used to inject the inherited fields after this class's own
   * fields are set.
   */
  private Binding<DrawerActivity> supertype;

  public LineIndicatorActivity$$InjectAdapter() {
    // Registers under the class name as the provide key and under the "members/" form as the
    // members key, with LineIndicatorActivity as the class that needs it.
    super("com.melnenix.android.tam.ui.LineIndicatorActivity", "members/com.melnenix.android.tam.ui.LineIndicatorActivity", false, LineIndicatorActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    dataAccess = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", LineIndicatorActivity.class, getClass().getClassLoader());
    tamService = (Binding<TamService>) linker.requestBinding("com.melnenix.android.tam.remote.TamService", LineIndicatorActivity.class, getClass().getClassLoader());
    connectivityChecker = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", LineIndicatorActivity.class, getClass().getClassLoader());
    toaster = (Binding<Toaster>) linker.requestBinding("com.melnenix.android.tam.ui.utility.Toaster", LineIndicatorActivity.class, getClass().getClassLoader());
    // The key carries the ForReferentialDatabase qualifier, so this resolves to the Cupboard bound
    // under that qualifier and not to an unqualified Cupboard.
    cupboard = (Binding<Cupboard>) linker.requestBinding("@com.melnenix.android.tam.injection.annotation.ForReferentialDatabase()/nl.qbusict.cupboard.Cupboard", LineIndicatorActivity.class, getClass().getClassLoader());
    // Requests the superclass members binding with two extra flags that the other requests leave
    // at their defaults.
    supertype = (Binding<DrawerActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.DrawerActivity", LineIndicatorActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns a new instance of the injectable class with its member
   * fields injected.
   *
   * @return a fully-injected instance of the injectable class.
   */
  @Override
  public LineIndicatorActivity get() {
    // Builds the activity with its no-argument constructor, then fills it through the same path as
    // injectMembers.
    LineIndicatorActivity result = new LineIndicatorActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LineIndicatorActivity object) {
    object.dataAccess = dataAccess.get();
    object.tamService = tamService.get();
    object.connectivityChecker = connectivityChecker.get();
    object.toaster = toaster.get();
    object.cupboard = cupboard.get();
    // Runs after the five assignments above, so the DrawerActivity fields are injected last.
    supertype.injectMembers(object);
  }

}
