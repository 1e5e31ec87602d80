/*
 * Supplies and fills HomeFragment instances for Dagger. attach must resolve the FragmentNavigator
 * binding and the BaseFragment members binding before get or injectMembers use them. get
 * constructs the fragment and delegates to injectMembers, which sets navigator and then runs the
 * superclass's injections on the same object.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.navigation.FragmentNavigator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code HomeFragment} members.
 *
 * @see HomeFragment
 **/
public final class HomeFragment$$InjectAdapter extends Binding<HomeFragment> implements MembersInjector<HomeFragment>, Provider<HomeFragment> {
    private Binding<BaseFragment> baseFragmentBinding;
    private Binding<FragmentNavigator> navigatorBinding;

    public HomeFragment$$InjectAdapter() {
        // The provision and members keys both name HomeFragment; false means no singleton, so each
        // get yields a new fragment.
        super("com.melnenix.android.tam.ui.HomeFragment", "members/com.melnenix.android.tam.ui.HomeFragment", false, HomeFragment.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        this.navigatorBinding = (Binding<FragmentNavigator>) linker.requestBinding("com.melnenix.android.tam.logic.navigation.FragmentNavigator", HomeFragment.class, getClass().getClassLoader());
        // Requests only BaseFragment's field injections; false for mustHaveInjections tolerates a
        // superclass with no injected fields.
        this.baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", HomeFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override // dagger.internal.Binding, javax.inject.Provider
    public HomeFragment get() {
        HomeFragment result = new HomeFragment();
        injectMembers(result);
        return result;
    }

    @Override // dagger.internal.Binding, dagger.MembersInjector
    public void injectMembers(HomeFragment object) {
        object.navigator = this.navigatorBinding.get();
        // Superclass members are injected after this class's own field.
        this.baseFragmentBinding.injectMembers(object);
    }
}
