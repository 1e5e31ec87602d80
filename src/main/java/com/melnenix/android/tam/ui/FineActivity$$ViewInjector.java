/*
 * ButterKnife injector for FineActivity that extends the SimpleWebViewActivity injector. inject
 * lets the parent bind its views first and then wires the disconnect button. reset only defers to
 * the parent, since this class binds no fields of its own.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

/**
 * A view injector for com.melnenix.android.tam.ui.FineActivity 
 * 
 */
public class FineActivity$$ViewInjector<T extends FineActivity> extends com.melnenix.android.tam.ui.SimpleWebViewActivity$$ViewInjector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		// Parent bindings run first so the base views are set before this class adds its listener.
		super.inject(finder, target, source);
		View view;
		// The debounced click on this view calls onDisconnectClick.
		view = (View) finder.findRequiredView(source, R.id.cmd_disconnect, "method 'onDisconnectClick'");
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(
					View clickedView
				) {
					target.onDisconnectClick();
				}
			});
	}

	@Override
	public void reset(T target) {
		super.reset(target);
	}
}
