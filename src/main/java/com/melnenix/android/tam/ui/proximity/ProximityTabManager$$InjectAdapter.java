/*
 * Supplies ProximityTabManager by constructor injection for the Dagger graph: attach looks up the
 * Context and MapHelper bindings, and each get call builds a new manager from their current
 * values.
 */
package com.melnenix.android.tam.ui.proximity;

import android.content.Context;

import com.melnenix.android.tam.logic.map.MapHelper;

import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding for {@link ProximityTabManager}'s constructor.
 */
public final class ProximityTabManager$$InjectAdapter extends Binding<ProximityTabManager> implements Provider<ProximityTabManager> {
  private Binding<Context> contextBinding;
  private Binding<MapHelper> mapHelperBinding;

  public ProximityTabManager$$InjectAdapter() {
    super("com.melnenix.android.tam.ui.proximity.ProximityTabManager", "members/com.melnenix.android.tam.ui.proximity.ProximityTabManager", false, ProximityTabManager.class);  // 注入类的全路径, false代表不作为单例
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) { // 注册各个需要获取的依赖的全路径和运行的类加载器中, 以及提供的Context\MapHelper
    // The key carries the ForApplication qualifier, so the manager receives the Context bound
    // under that qualifier, not an unqualified one.
    contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForApplication()/android.content.Context", ProximityTabManager.class, getClass().getClassLoader());
    mapHelperBinding = (Binding<MapHelper>) linker.requestBinding("com.melnenix.android.tam.logic.map.MapHelper", ProximityTabManager.class, getClass().getClassLoader());
  }

  @Override public ProximityTabManager get() { // 作为provider，提供实例时被自动调用, 构造方法注入
    // attach must have run first; otherwise both bindings are still null.
    return new ProximityTabManager(contextBinding.get(), mapHelperBinding.get());
  }

}
