/*
 * Lets the dependency-injection graph build and fill a SimpleWebViewFragment: attach looks up
 * bindings for AnalyticsHelper, OkHttpClient and the BaseFragment members, get builds a fragment
 * through a, and injectMembers copies both instances into its fields before handing it to the
 * BaseFragment injector. attach must have run before get or injectMembers, since the binding
 * fields are null until then.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.squareup.okhttp.OkHttpClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class SimpleWebViewFragment$$InjectAdapter extends Binding<SimpleWebViewFragment> implements MembersInjector<SimpleWebViewFragment>, Provider<SimpleWebViewFragment> {
  private Binding<AnalyticsHelper> analyticsHelper;
  private Binding<OkHttpClient> okHttpClient;
  private Binding<BaseFragment> supertype;

  public SimpleWebViewFragment$$InjectAdapter() {
    // Registers under both the plain class key, so the fragment can be provided, and the members
    // key, so an existing instance can be filled; false marks the binding as not a singleton.
    super("com.melnenix.android.tam.ui.SimpleWebViewFragment", "members/com.melnenix.android.tam.ui.SimpleWebViewFragment", false, SimpleWebViewFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    analyticsHelper = (Binding<AnalyticsHelper>) linker.requestBinding("com.melnenix.android.tam.logic.analytics.AnalyticsHelper", SimpleWebViewFragment.class, getClass().getClassLoader());
    okHttpClient = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", SimpleWebViewFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", SimpleWebViewFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public SimpleWebViewFragment get() {
    return a();
  }

  public SimpleWebViewFragment a() {
    SimpleWebViewFragment result = new SimpleWebViewFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SimpleWebViewFragment object) {
    object.analyticsHelper = analyticsHelper.get();
    object.okHttpClient = okHttpClient.get();
    // Fields declared in BaseFragment are filled last, by that class's own members binding.
    supertype.injectMembers(object);
  }

}
