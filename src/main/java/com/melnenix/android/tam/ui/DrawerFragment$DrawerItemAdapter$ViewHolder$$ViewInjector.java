/*
 * ButterKnife injector used by the drawer row's ViewHolder constructor. It binds the title text
 * and the icon image from one inflated row, failing if either id is missing, and reset nulls both
 * fields.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

/**
 * A view injector for com.melnenix.android.tam.ui.DrawerFragment.DrawerItemAdapter.ViewHolder 
 * 
 */
public class DrawerFragment$DrawerItemAdapter$ViewHolder$$ViewInjector<T extends DrawerFragment.DrawerItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		target.txtTitle = finder.castView((View) finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'"), R.id.txt_title, "field 'txtTitle'");
		target.imgPicto = finder.castView((View) finder.findRequiredView(source, R.id.img_picto, "field 'imgPicto'"), R.id.img_picto, "field 'imgPicto'");
	}

	@Override
	public void reset(T target) {
		target.txtTitle = null;
		target.imgPicto = null;
	}
}
