/*
 * Dagger binding that creates and fills a ScheduleActivity. attach asks the Linker for one binding
 * per injected field, plus a members-only binding for DrawerActivity. injectMembers takes one
 * instance from each binding, puts it in the matching activity field, and then passes the object
 * to the supertype binding. get builds a new activity and runs the same injection. attach must run
 * before get or injectMembers, because the binding fields stay null until then.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.utility.Toaster;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * Injection adapter for the schedule activity
 */
@SuppressWarnings("all")
public final class ScheduleActivity$$InjectAdapter extends Binding<ScheduleActivity> implements MembersInjector<ScheduleActivity>, Provider<ScheduleActivity> {
  /**
   * Set by attach; each one resolves one injected field of ScheduleActivity through its fully
   * qualified class-name key.
   */
  private Binding<TamService> tamService;
  private Binding<ConnectivityChecker> connectivityChecker;
  private Binding<Toaster> toaster;
  private Binding<DataAccess> dataAccess;
  private Binding<FavoritesHelper> favoritesHelper;
  /**
   * Members-only binding for DrawerActivity, used to fill the fields that class declares itself.
   */
  private Binding<DrawerActivity> supertype;

  public ScheduleActivity$$InjectAdapter() {
    // The first key is used for provision through get and the second for members injection; false
    // marks the binding as not a singleton, so each get builds a new activity.
    super("com.melnenix.android.tam.ui.ScheduleActivity", "members/com.melnenix.android.tam.ui.ScheduleActivity", false, ScheduleActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    tamService = (Binding<TamService>) linker.requestBinding("com.melnenix.android.tam.remote.TamService", ScheduleActivity.class, getClass().getClassLoader());
    connectivityChecker = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", ScheduleActivity.class, getClass().getClassLoader());
    toaster = (Binding<Toaster>) linker.requestBinding("com.melnenix.android.tam.ui.utility.Toaster", ScheduleActivity.class, getClass().getClassLoader());
    dataAccess = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", ScheduleActivity.class, getClass().getClassLoader());
    favoritesHelper = (Binding<FavoritesHelper>) linker.requestBinding("com.melnenix.android.tam.logic.favorites.FavoritesHelper", ScheduleActivity.class, getClass().getClassLoader());
    // Requested under the members/ key because DrawerActivity is only injected into here, never
    // provided.
    supertype = (Binding<DrawerActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.DrawerActivity", ScheduleActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public ScheduleActivity get() {
    ScheduleActivity result = new ScheduleActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ScheduleActivity object) {
    object.tamService = tamService.get();
    object.connectivityChecker = connectivityChecker.get();
    object.toaster = toaster.get();
    object.dataAccess = dataAccess.get();
    object.favoritesHelper = favoritesHelper.get();
    // Supertype injection runs last, after this class's five fields are set.
    supertype.injectMembers(object);
  }

}
