/*
 * Dagger 1 binding for SettingsFragment. get and injectMembers both go through injectFields. It
 * sets the PreferenceAccessor and then injects BaseFragment's members.
 */
package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.persistence.preferences.PreferenceAccessor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A <code>{@link dagger.internal.Binding}</code> implementation for {@link SettingsFragment}
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment>
        implements MembersInjector<SettingsFragment>, Provider<SettingsFragment> {
    /**
     * Both bindings are set only in attach, so injectFields needs linking done first.
     */
    private Binding<PreferenceAccessor> preferenceAccessorBinding;

    private Binding<BaseFragment> baseFragmentBinding;

    public SettingsFragment$$InjectAdapter() {
        super("com.melnenix.android.tam.ui.SettingsFragment", "members/com.melnenix.android.tam.ui.SettingsFragment", false, SettingsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // Unchecked casts; the keys must match the keys under which those bindings are registered.
        preferenceAccessorBinding = (Binding<PreferenceAccessor>) linker.requestBinding("com.melnenix.android.tam.persistence.preferences.PreferenceAccessor", SettingsFragment.class, this.getClass().getClassLoader());
        // Not required to have injections (false), and requested as a library binding (true).
        baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", SettingsFragment.class, this.getClass().getClassLoader(), false, true);
    }

    @Override
    public SettingsFragment get() {
        // Builds a fragment with its fields already set, just as injectMembers does on an existing
        // one.
        return newInstance();
    }

    @Override
    public void injectMembers(SettingsFragment object) {
        injectFields(object);
    }


    public SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        injectFields(fragment);
        return fragment;
    }

    public void injectFields(SettingsFragment fragment) {
        fragment.preferenceAccessor = preferenceAccessorBinding.get();
        // Superclass members are injected after the subclass field.
        baseFragmentBinding.injectMembers(fragment);
    }
}
