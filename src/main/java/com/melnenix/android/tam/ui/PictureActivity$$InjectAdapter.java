package com.melnenix.android.tam.ui;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A class that simply holds all bindings / references to all information dagger needs in order to resolve dependencies and to construct objects.
 */
public final class PictureActivity$$InjectAdapter extends Binding<PictureActivity> implements MembersInjector<PictureActivity>, Provider<PictureActivity> {
    /**
     * Holds the Picasso binding and the BaseActivity members binding.
     */
    private Binding<Picasso> picassoBinding;
    private Binding<BaseActivity> baseActivityBinding;

    public PictureActivity$$InjectAdapter() {
        // Keys for provision and members injection; false marks this binding as not a singleton.
        super("com.melnenix.android.tam.ui.PictureActivity", "members/com.melnenix.android.tam.ui.PictureActivity", false, PictureActivity.class);
    }

    /**
     * For each dependency tell the Dagger linker that these exist /should exist. And where we can find them and how they inject dependencies.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(final Linker linker) {
        picassoBinding = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", PictureActivity.class, getClass().getClassLoader());
        // Requests BaseActivity's members binding so inherited fields are injected as well.
        baseActivityBinding = (Binding<BaseActivity>) linker.requestBinding("members/com.melnenix.android.tam.ui.BaseActivity", PictureActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Construct a new object and inject all dependencies.
     */
    @Override
    public PictureActivity get() {
        // Creates the activity directly, then injects it.
        final PictureActivity result = new PictureActivity();
        injectMembers(result);
        return result;
    }

    /**
     * The linker has created an object.
     * We must inject the required reference objects.
     */
    @Override
    public void injectMembers(final PictureActivity object) {
        object.picasso = picassoBinding.get();
        // BaseActivity fields are injected after picasso.
        baseActivityBinding.injectMembers(object);
    }

}
