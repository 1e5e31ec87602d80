/*
 * Supplies DisruptionFragment instances and fills their injected fields for the Dagger 1 object
 * graph. attach resolves one binding per dependency through the Linker, and injectFields later
 * reads those stored bindings, so attach has to run before get or injectMembers. get builds a new
 * fragment, while injectMembers fills one created elsewhere, such as by the Android framework.
 * Both paths end in injectFields, which sets the four fields and then hands the same object to the
 * base fragment's members binding.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.utility.Toaster;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A <code>{@link dagger.internal.Binding}</code> implementation for {@link DisruptionFragment}
 */
public final class DisruptionFragment$$InjectAdapter extends Binding<DisruptionFragment>
        implements MembersInjector<DisruptionFragment>, Provider<DisruptionFragment> {
    /**
     * Null until attach runs; each get() on these returns whatever the graph provides for that
     * type.
     */
    private Binding<DataAccess> dataAccessBinding;
    private Binding<TamService> tamServiceBinding;
    private Binding<ConnectivityChecker> connectivityCheckerBinding;
    private Binding<Toaster> toasterBinding;

    private Binding<BaseFragment> baseFragmentBinding;

    public DisruptionFragment$$InjectAdapter() {
        // Registers the class name as provide key and the "members/" name as members key; false
        // marks it as not a singleton, so each get creates a new fragment.
        super("com.melnenix.android.tam.ui.DisruptionFragment", "members/com.melnenix.android.tam.ui.DisruptionFragment", false, DisruptionFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        dataAccessBinding = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", DisruptionFragment.class, this.getClass().getClassLoader());
        tamServiceBinding = (Binding<TamService>) linker.requestBinding("com.melnenix.android.tam.remote.TamService", DisruptionFragment.class, this.getClass().getClassLoader());
        connectivityCheckerBinding = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", DisruptionFragment.class, this.getClass().getClassLoader());
        toasterBinding = (Binding<Toaster>) linker.requestBinding("com.melnenix.android.tam.ui.utility.Toaster", DisruptionFragment.class, this.getClass().getClassLoader());
        // The "members/" key asks for the binding that injects BaseFragment's own fields on an
        // existing object, not one that constructs a BaseFragment.
        baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", DisruptionFragment.class, this.getClass().getClassLoader(), false, true);
    }

    @Override
    public DisruptionFragment get() {
        return newInstance();
    }

    @Override
    public void injectMembers(DisruptionFragment object) {
        injectFields(object);
    }


    /**
     * Uses the no-argument constructor, then injects, so callers of get never see a fragment with
     * unset fields.
     */
    public DisruptionFragment newInstance() {
        DisruptionFragment fragment = new DisruptionFragment();
        injectFields(fragment);
        return fragment;
    }

    public void injectFields(DisruptionFragment fragment) {
        fragment.dataAccess = dataAccessBinding.get();
        fragment.tamService = tamServiceBinding.get();
        fragment.connectivityChecker = connectivityCheckerBinding.get();
        fragment.toaster = toasterBinding.get();
        // Runs after the subclass fields, so the base class's injected fields are set last on the
        // same object.
        baseFragmentBinding.injectMembers(fragment);
    }
}
