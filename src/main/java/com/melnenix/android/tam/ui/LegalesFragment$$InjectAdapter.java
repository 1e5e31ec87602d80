/*
 * Supplies and fills LegalesFragment instances for Dagger. attach resolves four direct bindings
 * and the SimpleWebViewFragment members binding, and must run before get or injectMembers. get
 * constructs the fragment and calls injectMembers, which assigns tamService, connectivityChecker,
 * toaster and preferences, then runs the superclass's injections on the same object.
 */
package com.melnenix.android.tam.ui;

import android.content.SharedPreferences;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.utility.Toaster;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code LegalesFragment} members.
 *
 * @see LegalesFragment
 **/
public final class LegalesFragment$$InjectAdapter extends Binding<LegalesFragment> implements MembersInjector<LegalesFragment>, Provider<LegalesFragment> {
    /**
     * Five bindings are kept: four for this class's own fields and one for the superclass members;
     * all are null until attach.
     */
    private Binding<ConnectivityChecker> connectivityCheckerBinding;
    private Binding<SharedPreferences> preferencesBinding;
    private Binding<SimpleWebViewFragment> simpleWebViewFragmentBinding;
    private Binding<TamService> tamServiceBinding;
    private Binding<Toaster> toasterBinding;

    public LegalesFragment$$InjectAdapter() {
        // false marks the binding as non-singleton, so every get builds a separate fragment.
        super("com.melnenix.android.tam.ui.LegalesFragment", "members/com.melnenix.android.tam.ui.LegalesFragment", false, LegalesFragment.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        this.tamServiceBinding = (Binding<TamService>) linker.requestBinding("com.melnenix.android.tam.remote.TamService", LegalesFragment.class, getClass().getClassLoader());
        this.connectivityCheckerBinding = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", LegalesFragment.class, getClass().getClassLoader());
        this.toasterBinding = (Binding<Toaster>) linker.requestBinding("com.melnenix.android.tam.ui.utility.Toaster", LegalesFragment.class, getClass().getClassLoader());
        this.preferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", LegalesFragment.class, getClass().getClassLoader());
        // Members-only request for the superclass; false for mustHaveInjections allows it to have
        // no injected fields.
        this.simpleWebViewFragmentBinding = (Binding<SimpleWebViewFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.SimpleWebViewFragment", LegalesFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override // dagger.internal.Binding, javax.inject.Provider
    public LegalesFragment get() {
        LegalesFragment result = new LegalesFragment();
        injectMembers(result);
        return result;
    }

    @Override // dagger.internal.Binding, dagger.MembersInjector
    public void injectMembers(LegalesFragment object) {
        // The four own fields are filled before the superclass's, matching the order in attach.
        object.tamService = this.tamServiceBinding.get();
        object.connectivityChecker = this.connectivityCheckerBinding.get();
        object.toaster = this.toasterBinding.get();
        object.preferences = this.preferencesBinding.get();
        this.simpleWebViewFragmentBinding.injectMembers(object);
    }
}
