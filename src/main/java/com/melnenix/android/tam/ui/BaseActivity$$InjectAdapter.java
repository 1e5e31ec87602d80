/*
 * Member injector for BaseActivity. attach asks the linker for bindings of Toaster,
 * AnalyticsHelper and the supertype's members. injectMembers, which needs attach to have run
 * first, assigns the two fields and then hands the object to the supertype binding.
 */
package com.melnenix.android.tam.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.ui.utility.Toaster;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements MembersInjector<BaseActivity> {
  private Binding<Toaster> toasterBinding;
  private Binding<AnalyticsHelper> analyticsHelperBinding;
  private Binding<AppCompatActivity> appCompatActivityBinding;

  public BaseActivity$$InjectAdapter() {
    // No provider key and not a singleton; the members key marks this as field injection for
    // BaseActivity.
    super(null, "members/com.melnenix.android.tam.ui.BaseActivity", false, BaseActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    toasterBinding = (Binding<Toaster>) linker.requestBinding("com.melnenix.android.tam.ui.utility.Toaster", BaseActivity.class, getClass().getClassLoader());
    analyticsHelperBinding = (Binding<AnalyticsHelper>) linker.requestBinding("com.melnenix.android.tam.logic.analytics.AnalyticsHelper", BaseActivity.class, getClass().getClassLoader());
    // The trailing flags request the framework superclass's members without requiring it to
    // declare injections.
    appCompatActivityBinding = (Binding<AppCompatActivity>) linker.requestBinding("members/androidx.appcompat.app.AppCompatActivity", BaseActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(BaseActivity object) {
    object.toaster = toasterBinding.get();
    object.analyticsHelper = analyticsHelperBinding.get();
    // Superclass members are injected after this class's own fields.
    appCompatActivityBinding.injectMembers(object);
  }
}
