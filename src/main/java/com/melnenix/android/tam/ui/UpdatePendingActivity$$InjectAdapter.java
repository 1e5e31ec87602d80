/*
 * Lets the linker build and inject UpdatePendingActivity. attach must run first: it fetches the
 * Bus binding and the members-only binding of BaseActivity. get and newInstance then construct an
 * activity and inject it, while injectMembers injects one that already exists.
 */
package com.melnenix.android.tam.ui;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A <code>{@link dagger.internal.Binding}</code> implementation for {@link UpdatePendingActivity}
 */
public final class UpdatePendingActivity$$InjectAdapter extends Binding<UpdatePendingActivity>
        implements MembersInjector<UpdatePendingActivity>, Provider<UpdatePendingActivity> {
    private Binding<Bus> busBinding;

    private Binding<BaseActivity> baseActivityBinding;

    public UpdatePendingActivity$$InjectAdapter() {
        // Gives the provider key, the members key and the class; the false argument marks the
        // binding as not a singleton.
        super("com.melnenix.android.tam.ui.UpdatePendingActivity", "members/com.melnenix.android.tam.ui.UpdatePendingActivity", false, UpdatePendingActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UpdatePendingActivity.class, this.getClass().getClassLoader());
        baseActivityBinding = (Binding<BaseActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseActivity", UpdatePendingActivity.class, this.getClass().getClassLoader(), false, true);
    }

    @Override
    public UpdatePendingActivity get() {
        return newInstance();
    }

    @Override
    public void injectMembers(UpdatePendingActivity object) {
        injectFields(object);
    }


    public UpdatePendingActivity newInstance() {
        UpdatePendingActivity activity = new UpdatePendingActivity();
        injectFields(activity);
        return activity;
    }

    public void injectFields(UpdatePendingActivity activity) {
        activity.bus = busBinding.get();
        // The bus field is set first, then BaseActivity's own fields are injected into the same
        // object.
        baseActivityBinding.injectMembers(activity);
    }
}
