/*
 * Binds the activity's toolbar view into its field and clears it on reset, layered on top of the
 * drawer activity's own view binding.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;

/**
 * A class that is used by Butterknife
 */
public class MainActivity$$ViewInjector<T extends MainActivity> extends DrawerActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
        // Drawer-level fields are bound first; findRequiredView fails with the quoted field
        // description if the layout has no view with that id.
        super.inject(finder, target, source);
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void reset(final T target) {
        super.reset(target);
        target.toolbar = null;
    }
}
