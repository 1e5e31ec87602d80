package com.melnenix.android.tam.ui.utility.link;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding of com.melnenix.android.tam.ui.utility.link.GenericLinkHelper
 * to its dependencies.
 */
public final class GenericLinkHelper$$InjectAdapter extends Binding implements MembersInjector, Provider{
  /**
   * Dagger binding that builds GenericLinkHelper from an activity-scoped Context and the shared
   * OkHttpClient.
   */
  private Binding<Context> contextBinding;
  private Binding<OkHttpClient> clientBinding;

  private Binding<LinkHelper> linkHelperBinding;

  public GenericLinkHelper$$InjectAdapter() {
    super("com.melnenix.android.tam.ui.utility.link.GenericLinkHelper", "members/com.melnenix.android.tam.ui.utility.link.GenericLinkHelper", false, GenericLinkHelper.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The Context key carries the ForActivity qualifier, so the helper gets the activity context
    // rather than the application one.
    contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForActivity()/android.content.Context", GenericLinkHelper.class, getClass().getClassLoader());
    clientBinding = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", GenericLinkHelper.class, getClass().getClassLoader());
    // Last two flags mark this as a members-only binding of the superclass, used to inject
    // LinkHelper fields after construction.
    linkHelperBinding = (Binding<LinkHelper>) linker.requestBinding("members/com.melnenix.android.tam.ui.utility.link.LinkHelper", GenericLinkHelper.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain values from this specific injection point.
   */
  public GenericLinkHelper create() {
    // Constructor dependencies come first; field injection on the superclass runs only once the
    // instance exists.
    GenericLinkHelper result = new GenericLinkHelper(contextBinding.get(), clientBinding.get());
    injectFields(result);
    return result;
  }

  /**
   * Injects any member fields on the given instance that were annotated with
   * {@code @Inject}
   */
  public void injectFields(GenericLinkHelper object) {
    linkHelperBinding.injectMembers(object);
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((GenericLinkHelper) object);
  }

  @Override
  public Object get() {
    return create();
  }

}
