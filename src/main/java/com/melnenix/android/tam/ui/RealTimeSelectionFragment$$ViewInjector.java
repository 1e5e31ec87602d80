/*
 * Binds the fragment's layout views into the target's fields and routes clicks on the stop text
 * and the validate button to openStopSearch and openStopzoneLocator, while reset drops those field
 * references again.
 */
package com.melnenix.android.tam.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melnenix.android.tam.R;

public class RealTimeSelectionFragment$$ViewInjector<T extends RealTimeSelectionFragment> implements ButterKnife.Injector<T>{
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {

		View view;
		// findRequiredView fails with the given description if the id is missing from the layout,
		// so each of these views must exist in the inflated layout.
		view = finder.findRequiredView(source, R.id.gridlines, "field 'gridlines'");
		target.gridlines = finder.castView(view, R.id.gridlines, "field 'gridlines'");

		view = finder.findRequiredView(source, R.id.txt_stop, "field 'txtStop' and method 'onSearchTextClick'");
		target.txtStop = finder.castView(view, R.id.txt_stop, "field 'txtStop'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.openStopSearch();
			}
		});

		view = finder.findRequiredView(source, R.id.btn_validate, "field 'btnValidate' and method 'onValidateClick'");
		// The validate button is stored as a plain View, so no cast step is needed here.
		target.btnValidate = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.openStopzoneLocator();
			}
		});

	}

	@Override
	public void reset(T target) {

		// Clearing the fields keeps the fragment from holding views that belong to a layout it no
		// longer shows.
		target.gridlines = null;
		target.txtStop = null;
		target.btnValidate = null;

	}
}
