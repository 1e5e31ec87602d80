package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A class that simply holds all bindings / references to all information dagger needs in order to resolve dependencies and to construct objects.
 */
public final class MainScreenFragment$$InjectAdapter extends Binding<MainScreenFragment> implements MembersInjector<MainScreenFragment>, Provider<MainScreenFragment> {
    /**
     * Holds the analytics binding and the BaseFragment members binding.
     */
    private Binding<AnalyticsHelper> analyticsHelperBinding;
    private Binding<BaseFragment> baseFragmentBinding;

    public MainScreenFragment$$InjectAdapter() {
        // Keys for provision and members injection; false marks this binding as not a singleton.
        super("com.melnenix.android.tam.ui.MainScreenFragment", "members/com.melnenix.android.tam.ui.MainScreenFragment", false, MainScreenFragment.class);
    }

    /**
     * For each dependency tell the Dagger linker that these exist /should exist. And where we can find them and how they inject dependencies.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(final Linker linker) {
        analyticsHelperBinding = (Binding<AnalyticsHelper>) linker.requestBinding("com.melnenix.android.tam.logic.analytics.AnalyticsHelper", MainScreenFragment.class, getClass().getClassLoader());
        // Requests BaseFragment's members binding so inherited fields are injected.
        baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseFragment", MainScreenFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Construct a new object and inject all dependencies.
     */
    @Override
    public MainScreenFragment get() {
        // Creates the fragment with its no-argument constructor, then injects it.
        final MainScreenFragment result = new MainScreenFragment();
        injectMembers(result);
        return result;
    }

    /**
     * The linker has created an object.
     * We must inject the required reference objects.
     */
    @Override
    public void injectMembers(final MainScreenFragment object) {
        object.analyticsHelper = analyticsHelperBinding.get();
        // BaseFragment fields are injected after this fragment's analytics field.
        baseFragmentBinding.injectMembers(object);
    }

}
