/*
 * Dagger binding that both creates DrawerFragment instances and fills the fields of existing ones.
 * attach resolves one binding per dependency from the Linker. get goes through newInstance and
 * injectMembers takes an existing fragment, and both end in injectFields. attach must run before
 * either path, because the binding fields stay null until it does.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.remote.TamService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * 
 * A binding inject adapter for com.melnenix.android.tam.ui.DrawerFragment 
 * 
 */
public final class DrawerFragment$$InjectAdapter extends Binding<DrawerFragment> implements MembersInjector<DrawerFragment>, Provider<DrawerFragment> {
	private Binding<Picasso> picassoBinding;
	private Binding<TamService> tamServiceBinding;
	private Binding<ConnectivityChecker> connectivityCheckerBinding;
	private Binding<BaseFragment> baseFragmentBinding;

	@Override
	public void injectMembers(DrawerFragment o) {
		injectFields(o);
	}

	@Override
	public DrawerFragment get() {
		return newInstance();
	}

	public DrawerFragment$$InjectAdapter() {
		// Registers the provide key and the members key for DrawerFragment, marks the binding as
		// not a singleton and names DrawerFragment as the requirer, so each get call returns a
		// fresh fragment.
		super("com.melnenix.android.tam.ui.DrawerFragment", "members/com.melnenix.android.tam.ui.DrawerFragment", false, DrawerFragment.class);
	}
	@Override
	public void attach(Linker linker) {
		picassoBinding = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", DrawerFragment.class, getClass().getClassLoader());
		tamServiceBinding = (Binding<TamService>) linker.requestBinding("com.melnenix.android.tam.remote.TamService", DrawerFragment.class, getClass().getClassLoader());
		connectivityCheckerBinding = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", DrawerFragment.class, getClass().getClassLoader());
		// Requested under the members key, so this binding only injects BaseFragment's fields into
		// an existing object and is never asked to construct one.
		baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", DrawerFragment.class, getClass().getClassLoader(), false, true);
	}

	public DrawerFragment newInstance() {
		DrawerFragment result = new DrawerFragment();
		injectFields(result);
		return result;
	}

	public void injectFields(DrawerFragment object) {
		object.picasso = picassoBinding.get();
		object.tamService = tamServiceBinding.get();
		object.connectivityChecker = connectivityCheckerBinding.get();
		// Runs after the three subclass fields are set, so the fields inherited from BaseFragment
		// are filled as well.
		baseFragmentBinding.injectMembers(object);
	}
}
