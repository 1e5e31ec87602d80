/*
 * ButterKnife injector that binds the favorites ListView into the fragment's listView field and
 * fails when the layout lacks that id. reset nulls the field so the fragment drops the destroyed
 * view.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

/**
 * A view injector for com.melnenix.android.tam.ui.FavoritesFragment 
 * 
 */
public class FavoritesFragment$$ViewInjector<T extends FavoritesFragment> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.listView_favorites, "field 'listViewFavorites'");
		target.listView = finder.castView(view, R.id.listView_favorites, "field 'listViewFavorites'");
	}

	@Override
	public void reset(T target) {
		target.listView = null;
	}
}
