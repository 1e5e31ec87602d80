/*
 * Supplies DisruptionLineActivity instances and fills their injected fields for the Dagger 1
 * graph. attach looks up one binding per dependency and stores it, and injectFields reads those
 * bindings, so attach must have run first. get makes a new activity and injects it; injectMembers
 * fills an activity the framework already created. After its own four fields, injectFields
 * delegates to the base activity's members binding on the same object.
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
 * A <code>{@link dagger.internal.Binding}</code> implementation for {@link DisruptionLineActivity}
 */
public final class DisruptionLineActivity$$InjectAdapter extends Binding<DisruptionLineActivity>
        implements MembersInjector<DisruptionLineActivity>, Provider<DisruptionLineActivity> {
    /**
     * Each stays null until attach fills it from the Linker.
     */
    private Binding<DataAccess> dataAccessBinding;
    private Binding<TamService> tamServiceBinding;
    private Binding<ConnectivityChecker> connectivityCheckerBinding;
    private Binding<Toaster> toasterBinding;

    private Binding<BaseActivity> baseActivityBinding;

    public DisruptionLineActivity$$InjectAdapter() {
        // The provide key is the class name and the members key carries the "members/" prefix.
        // false means no singleton, so every get returns a new activity.
        super("com.melnenix.android.tam.ui.DisruptionLineActivity", "members/com.melnenix.android.tam.ui.DisruptionLineActivity", false, DisruptionLineActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        dataAccessBinding = (Binding<DataAccess>) linker.requestBinding("com.melnenix.android.tam.persistence.database.DataAccess", DisruptionLineActivity.class, this.getClass().getClassLoader());
        tamServiceBinding = (Binding<TamService>) linker.requestBinding("com.melnenix.android.tam.remote.TamService", DisruptionLineActivity.class, this.getClass().getClassLoader());
        connectivityCheckerBinding = (Binding<ConnectivityChecker>) linker.requestBinding("com.melnenix.android.tam.logic.ConnectivityChecker", DisruptionLineActivity.class, this.getClass().getClassLoader());
        toasterBinding = (Binding<Toaster>) linker.requestBinding("com.melnenix.android.tam.ui.utility.Toaster", DisruptionLineActivity.class, this.getClass().getClassLoader());
        // The "members/" key selects BaseActivity's member injection for an existing object rather
        // than a way to build one.
        baseActivityBinding = (Binding<BaseActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseActivity", DisruptionLineActivity.class, this.getClass().getClassLoader(), false, true);
    }

    @Override
    public DisruptionLineActivity get() {
        return newInstance();
    }

    @Override
    public void injectMembers(DisruptionLineActivity object) {
        injectFields(object);
    }


    /**
     * Constructs with the no-argument constructor and injects at once, so get never returns an
     * activity with unset fields.
     */
    public DisruptionLineActivity newInstance() {
        DisruptionLineActivity activity = new DisruptionLineActivity();
        injectFields(activity);
        return activity;
    }

    /**
     * The Toaster goes into the activity's own toaster field; BaseActivity's is set by its adapter.
     */
    public void injectFields(DisruptionLineActivity activity) {
        activity.dataAccess = dataAccessBinding.get();
        activity.tamService = tamServiceBinding.get();
        activity.connectivityChecker = connectivityCheckerBinding.get();
        activity.toaster = toasterBinding.get();
        // Runs last, after this class's fields are set.
        baseActivityBinding.injectMembers(activity);
    }
}
