package com.melnenix.android.tam.ui.utility.link;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding of com.melnenix.android.tam.ui.utility.link.PdfLinkHelper
 * to its dependencies.
 */
public final class PdfLinkHelper$$InjectAdapter extends Binding implements MembersInjector, Provider{
  /**
   * Dagger binding that builds PdfLinkHelper from an activity-scoped Context and the shared
   * OkHttpClient.
   */
  private Binding<Context> contextBinding;
  private Binding<OkHttpClient> clientBinding;

  private Binding<LinkHelper> linkHelperBinding;

  public PdfLinkHelper$$InjectAdapter() {
    super("com.melnenix.android.tam.ui.utility.link.PdfLinkHelper", "members/com.melnenix.android.tam.ui.utility.link.PdfLinkHelper", false, PdfLinkHelper.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The ForActivity qualifier in the key picks the activity context, matching what
    // GenericLinkHelper receives.
    contextBinding = (Binding<Context>) linker.requestBinding("@com.melnenix.android.base.injection.annotation.ForActivity()/android.content.Context", PdfLinkHelper.class, getClass().getClassLoader());
    clientBinding = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", PdfLinkHelper.class, getClass().getClassLoader());
    // Members-only binding of LinkHelper, used to inject superclass fields after the constructor
    // has run.
    linkHelperBinding = (Binding<LinkHelper>) linker.requestBinding("members/com.melnenix.android.tam.ui.utility.link.LinkHelper", PdfLinkHelper.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain values from this specific injection point.
   */
  public PdfLinkHelper create() {
    // Construct first, then inject fields; the reverse order has no instance to inject into.
    PdfLinkHelper result = new PdfLinkHelper(contextBinding.get(), clientBinding.get());
    injectFields(result);
    return result;
  }

  /**
   * Injects any member fields on the given instance that were annotated with
   * {@code @Inject}
   */
  public void injectFields(PdfLinkHelper object) {
    linkHelperBinding.injectMembers(object);
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((PdfLinkHelper) object);
  }

  @Override
  public Object get() {
    return create();
  }

}
