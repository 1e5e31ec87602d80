/*
 * Dagger 1 binding that builds or fills SimpleWebViewActivity instances through BaseActivity's
 * members binding.
 */
package com.melnenix.android.tam.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding for {@code SimpleWebViewActivity} instances. It has no injected fields of its own, so
 * it only injects the BaseActivity members.
 */
public final class SimpleWebViewActivity$$InjectAdapter extends Binding<SimpleWebViewActivity>
        implements MembersInjector<SimpleWebViewActivity>, Provider<SimpleWebViewActivity> {
    private Binding<BaseActivity> supertype;

    public SimpleWebViewActivity$$InjectAdapter() {
        super("com.melnenix.android.tam.ui.SimpleWebViewActivity", "members/com.melnenix.android.tam.ui.SimpleWebViewActivity", false, SimpleWebViewActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // A members-only request: false means BaseActivity need not have injections, and true
        // marks a library request.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseActivity", SimpleWebViewActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public SimpleWebViewActivity get() {
        // get builds a new instance and injects it, the same path injectMembers takes for one
        // Android created.
        SimpleWebViewActivity result = new SimpleWebViewActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SimpleWebViewActivity object) {
        supertype.injectMembers(object);
    }
}
