package com.melnenix.android.tam.ui.proximity;

import android.content.Context;

import com.melnenix.android.tam.persistence.database.DataAccess;

import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding for giving Dagger the ability to inject {@link ProximityInfoWindowAdapter}.
 */
public final class ProximityInfoWindowAdapter$$InjectAdapter extends Binding<ProximityInfoWindowAdapter> implements Provider<ProximityInfoWindowAdapter> {
  /**
   * Bindings stay null until attach() links them; get() before that fails.
   */
  private Binding<Context> contextBinding;
  private Binding<DataAccess> dataAccessBinding;

  public ProximityInfoWindowAdapter$$InjectAdapter() {
    super("com.melnenix.android.tam.ui.proximity.ProximityInfoWindowAdapter", "members/com.melnenix.android.tam.ui.proximity.ProximityInfoWindowAdapter", false, ProximityInfoWindowAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key carries the ForActivity qualifier, so only the activity Context binding matches the
    // constructor parameter.
    contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForActivity()/android.content.Context", ProximityInfoWindowAdapter.class, getClass().getClassLoader());
    dataAccessBinding = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", ProximityInfoWindowAdapter.class, getClass().getClassLoader());
  }

  /**
   * Returns a new instance by calling {@link #createInstance()}.
   */
  @Override
  public ProximityInfoWindowAdapter get() {
    return createInstance();
  }

  /**
   * Creates a new instance from the linked bindings.
   */
  public ProximityInfoWindowAdapter createInstance() {
    // Each get() builds a new adapter; no instance is kept here.
    return new ProximityInfoWindowAdapter(contextBinding.get(), dataAccessBinding.get());
  }
}
