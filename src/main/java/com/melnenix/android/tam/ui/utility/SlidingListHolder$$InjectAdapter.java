/*
 * Dagger binding that builds SlidingListHolder instances through constructor injection. attach
 * must run before get or createInstance, because it requests from the linker the Bus binding whose
 * value becomes the constructor argument. Each get call builds a new holder rather than reusing
 * one.
 */
package com.melnenix.android.tam.ui.utility;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A binding from an inject constructor to its dependencies.
 */
public final class SlidingListHolder$$InjectAdapter extends Binding<SlidingListHolder> implements Provider<SlidingListHolder> {

    private Binding<Bus> busBinding;

    @Override
    public SlidingListHolder get() {
        return createInstance();
    }

    public SlidingListHolder$$InjectAdapter() {
        super("com.melnenix.android.tam.ui.utility.SlidingListHolder", "members/com.melnenix.android.tam.ui.utility.SlidingListHolder", false, SlidingListHolder.class);
    }

    @Override
    public void attach(Linker linker) {
        busBinding = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SlidingListHolder.class, getClass().getClassLoader());
    }

    public SlidingListHolder createInstance() {
        return new SlidingListHolder(busBinding.get());
    }
    
}
