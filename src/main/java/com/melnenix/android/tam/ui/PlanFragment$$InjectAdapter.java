/*
 * Lets Dagger build a PlanFragment and fill its five injected fields. The linker calls attach()
 * first, which resolves one binding per field plus the members binding of SimpleWebViewFragment.
 * get() then makes a new fragment with the no-argument constructor and passes it to
 * injectMembers(), which copies a value from each binding and lets the supertype binding fill the
 * inherited fields. Until attach() has run the binding fields are null, so get() and
 * injectMembers() must not be called before it.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.utility.Toaster;
import com.melnenix.android.tam.ui.utility.link.PdfLinkHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding representing an object's @Inject fields.
 */
public final class PlanFragment$$InjectAdapter extends Binding<PlanFragment> implements MembersInjector<PlanFragment>, Provider<PlanFragment> {
  private Binding<PdfLinkHelper> pdfLinkHelper;
  private Binding<TamService> tamService;
  private Binding<ConnectivityChecker> connectivityChecker;
  private Binding<Toaster> toaster;
  private Binding<AnalyticsHelper> analyticsHelper;
  private Binding<SimpleWebViewFragment> supertype;

  public PlanFragment$$InjectAdapter() {
    // The provide key is the class name and the members key adds the members/ prefix; false marks
    // the binding as not a singleton, so each get() returns a new fragment.
    super("com.melnenix.android.tam.ui.PlanFragment", "members/com.melnenix.android.tam.ui.PlanFragment", false, PlanFragment.class);
  }

  /**
   * Requests the bindings of the injected fields and of the supertype.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    pdfLinkHelper = (Binding<PdfLinkHelper>)linker.requestBinding("com.melnenix.android.tam.ui.utility.link.PdfLinkHelper", PlanFragment.class, getClass().getClassLoader());
    tamService = (Binding<TamService>)linker.requestBinding("com.melnenix.android.tam.remote.TamService", PlanFragment.class, getClass().getClassLoader());
    connectivityChecker = (Binding<ConnectivityChecker>)linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", PlanFragment.class, getClass().getClassLoader());
    toaster = (Binding<Toaster>)linker.requestBinding("com.melnenix.android.tam.ui.utility.Toaster", PlanFragment.class, getClass().getClassLoader());
    analyticsHelper = (Binding<AnalyticsHelper>)linker.requestBinding("com.melnenix.android.tam.logic.analytics.AnalyticsHelper", PlanFragment.class, getClass().getClassLoader());
    // Requested by its members key, so this binding only injects inherited fields into an existing
    // object and is never asked to construct a SimpleWebViewFragment.
    supertype = (Binding<SimpleWebViewFragment>)linker.requestBinding("members/com.melnenix.android.tam.ui.SimpleWebViewFragment", PlanFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Creates a new instance and injects its members.
   */
  @Override
  public PlanFragment get() {
    PlanFragment result = new PlanFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the fields of the given object.
   */
  @Override
  public void injectMembers(PlanFragment object) {
    object.pdfLinkHelper = pdfLinkHelper.get();
    object.tamService = tamService.get();
    object.connectivityChecker = connectivityChecker.get();
    object.toaster = toaster.get();
    object.analyticsHelper = analyticsHelper.get();
    // Runs after this class's own fields are set and hands the same object to the parent binding
    // for the fields declared in SimpleWebViewFragment.
    supertype.injectMembers(object);
  }

}
