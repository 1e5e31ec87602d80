package com.melnenix.android.tam.ui;

import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.logic.navigation.FragmentNavigator;
import com.melnenix.android.tam.persistence.preferences.PreferenceAccessor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A class that simply holds all bindings / references to all information dagger needs in order to resolve dependencies and to construct objects.
 */
public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements MembersInjector<MainActivity>, Provider<MainActivity> {
    /**
     * One binding per injected field of MainActivity plus the superclass members binding, filled
     * in by attach.
     */
    private Binding<FragmentNavigator> fragmentNavigatorBinding;
    private Binding<PreferenceAccessor> preferenceAccessorBinding;
    private Binding<AnalyticsHelper> analyticsHelperBinding;
    private Binding<DrawerActivity> drawerActivityBinding;

    public MainActivity$$InjectAdapter() {
        // The second key is the members-injection key; false marks it as not a singleton.
        super("com.melnenix.android.tam.ui.MainActivity", "members/com.melnenix.android.tam.ui.MainActivity", false, MainActivity.class);
    }

    /**
     * For each dependency tell the Dagger linker that these exist /should exist. And where we can find them and how they inject dependencies.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(final Linker linker) {
        fragmentNavigatorBinding = (Binding<FragmentNavigator>) linker.requestBinding("com.melnenix.android.tam.logic.navigation.FragmentNavigator", MainActivity.class, getClass().getClassLoader());
        preferenceAccessorBinding = (Binding<PreferenceAccessor>) linker.requestBinding("com.melnenix.android.tam.persistence.preferences.PreferenceAccessor", MainActivity.class, getClass().getClassLoader());
        analyticsHelperBinding = (Binding<AnalyticsHelper>) linker.requestBinding("com.melnenix.android.tam.logic.analytics.AnalyticsHelper", MainActivity.class, getClass().getClassLoader());
        // The trailing flags request DrawerActivity's members binding so its fields are injected
        // too.
        drawerActivityBinding = (Binding<DrawerActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.DrawerActivity", MainActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Construct a new object and inject all dependencies.
     */
    @Override
    public MainActivity get() {
        // Creates the activity directly and injects it; normally the platform creates activities
        // and only injectMembers is used.
        final MainActivity result = new MainActivity();
        injectMembers(result);
        return result;
    }

    /**
     * The linker has created an object.
     * We must inject the required reference objects.
     */
    @Override
    public void injectMembers(final MainActivity object) {
        object.navigator = fragmentNavigatorBinding.get();
        object.preferenceAccessor = preferenceAccessorBinding.get();
        object.analyticsHelper = analyticsHelperBinding.get();
        // Superclass fields are injected after MainActivity's own fields.
        drawerActivityBinding.injectMembers(object);

    }

}
