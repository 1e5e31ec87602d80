/*
 * Dagger binding that creates FavoritesFragment instances and injects the fields of existing ones.
 * attach resolves bindings for FavoritesHelper, DataAccess and the BaseFragment members. get,
 * through newInstance, and injectMembers both end in injectFields. attach must run first, since
 * the binding fields are null until it does.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.persistence.database.DataAccess;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * 
 * A binding inject adapter for com.melnenix.android.tam.ui.FavoritesFragment 
 * 
 */
public final class FavoritesFragment$$InjectAdapter extends Binding<FavoritesFragment> implements MembersInjector<FavoritesFragment>, Provider<FavoritesFragment> {
	private Binding<FavoritesHelper> favoritesHelperBinding;
	private Binding<DataAccess> dataAccessBinding;
	private Binding<BaseFragment> baseFragmentBinding;

	@Override
	public void injectMembers(FavoritesFragment o) {
		injectFields(o);
	}

	@Override
	public FavoritesFragment get() {
		return newInstance();
	}

	public FavoritesFragment$$InjectAdapter() {
		// Registered as not a singleton, so each get call builds a fresh fragment.
		super("com.melnenix.android.tam.ui.FavoritesFragment", "members/com.melnenix.android.tam.ui.FavoritesFragment", false, FavoritesFragment.class);
	}
	@Override
	public void attach(Linker linker) {
		favoritesHelperBinding = (Binding<FavoritesHelper>) linker.requestBinding("com.melnenix.android.tam.logic.favorites.FavoritesHelper", FavoritesFragment.class, getClass().getClassLoader());
		dataAccessBinding = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", FavoritesFragment.class, getClass().getClassLoader());
		// Requested under the members key, so it only fills BaseFragment's fields on an object
		// created elsewhere.
		baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", FavoritesFragment.class, getClass().getClassLoader(), false, true);
	}

	public FavoritesFragment newInstance() {
		FavoritesFragment result = new FavoritesFragment();
		injectFields(result);
		return result;
	}

	/**
	 * Fills this class's two fields, then delegates to the BaseFragment members binding so
	 * inherited injected fields are set too.
	 */
	public void injectFields(FavoritesFragment object) {
		object.favoritesHelper = favoritesHelperBinding.get();
		object.dataAccess = dataAccessBinding.get();
		baseFragmentBinding.injectMembers(object);
	}
}
