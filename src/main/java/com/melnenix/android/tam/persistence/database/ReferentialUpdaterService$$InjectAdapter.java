/*
 * Dagger binding that builds and fills a ReferentialUpdaterService. attach asks the linker for the
 * six dependencies by key string, and the executor key carries the ForReferentialDatabase
 * qualifier, so it gets that specific executor. get constructs the service with its no-argument
 * constructor and then calls injectMembers, which assigns each injected field from its resolved
 * binding. attach has to run before get or injectMembers, because until then every binding field
 * is null.
 */
package com.melnenix.android.tam.persistence.database;

import android.content.SharedPreferences;

import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

@SuppressWarnings({"Unchecked", "CheckReturnValue"}) public final class ReferentialUpdaterService$$InjectAdapter
    extends Binding<ReferentialUpdaterService>
    implements MembersInjector<ReferentialUpdaterService>, Provider<ReferentialUpdaterService> {
  private Binding<OkHttpClient> okHttpClientBinding;
  private Binding<SharedPreferences> preferencesBinding;
  private Binding<ConnectivityChecker> connectivityCheckerBinding;
  private Binding<Bus> busBinding;
  private Binding<DataAccess> dataAccessBinding;
  private Binding<BackgroundExecutor> executorBinding;

  public ReferentialUpdaterService$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, a false singleton flag and the
    // class that requires the bindings.
    super("com.melnenix.android.tam.persistence.database.ReferentialUpdaterService", "members/com.melnenix.android.tam.persistence.database.ReferentialUpdaterService", false, ReferentialUpdaterService.class);
  }
  @Override
  public void attach(Linker linker) {
    okHttpClientBinding = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", ReferentialUpdaterService.class, getClass().getClassLoader());
    preferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", ReferentialUpdaterService.class, getClass().getClassLoader());
    connectivityCheckerBinding = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", ReferentialUpdaterService.class, getClass().getClassLoader());
    busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ReferentialUpdaterService.class, getClass().getClassLoader());
    dataAccessBinding = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", ReferentialUpdaterService.class, getClass().getClassLoader());
    executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("@com.melnenix.android.tam.injection.annotation.ForReferentialDatabase()/com.melnenix.android.base.async.BackgroundExecutor", ReferentialUpdaterService.class, getClass().getClassLoader());
  }
  @Override
  public ReferentialUpdaterService get() {
    ReferentialUpdaterService result = new ReferentialUpdaterService();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(ReferentialUpdaterService object) {
    // Fields are assigned directly, so the service's injected fields must not be private.
    object.httpClient = okHttpClientBinding.get();
    object.preferences = preferencesBinding.get();
    object.connectivityChecker = connectivityCheckerBinding.get();
    object.bus = busBinding.get();
    object.dataAccess = dataAccessBinding.get();
    object.executor = executorBinding.get();
  }
}
