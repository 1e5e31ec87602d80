/*
 * ButterKnife injector that binds DrawerFragment's list and header image from the inflated view
 * and wires their listeners. inject looks up each required view, casts it into the target field
 * and attaches a listener that calls back into the fragment. reset clears both fields so the
 * fragment stops holding destroyed views.
 */
package com.melnenix.android.tam.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

/**
 * A view injector for com.melnenix.android.tam.ui.DrawerFragment 
 * 
 */
public class DrawerFragment$$ViewInjector<T extends DrawerFragment> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted description when the id is absent, so the layout
		// must contain both ids.
		view = (View) finder.findRequiredView(source, R.id.drawer_list, "field 'drawerList' and method 'onDrawerListItemClick'");
		target.drawerList = finder.castView(view, R.id.drawer_list, "field 'drawerList'");
		((AdapterView<?>) view).setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(
					AdapterView<?> parent,
					View itemView,
					int position,
					long id
				) {
					// The clicked row's position goes straight to selectItem, which uses it as an
					// index into the drawer item array.
					target.selectItem(position);
				}
			});
		view = (View) finder.findRequiredView(source, R.id.img_drawer_header, "field 'imgDrawer' and method 'onHeaderClick'");
		target.imgDrawer = finder.castView(view, R.id.img_drawer_header, "field 'imgDrawer'");
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(
					View clickedView
				) {
					// The debounced header click always navigates home.
					target.selectHome();
				}
			});
	}

	@Override
	public void reset(T target) {
		target.drawerList = null;
		target.imgDrawer = null;
	}
}
