/*
 * Binds the web view and progress bar of an inflated layout to a SimpleWebViewFragment's fields,
 * and clears them again when that view goes away.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

public class SimpleWebViewFragment$$ViewInjector<T extends SimpleWebViewFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids are required, so any layout passed through createArguments must contain a webview
    // and a progress_bar or injection fails.
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  @Override public void reset(T target) {
    target.webView = null;
    target.progressBar = null;
  }
}
