/*
 * Binds the activity's drawerLayout field as a required view when injecting and clears it on
 * reset.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

/**
 * A <code>{@link butterknife.ButterKnife.Injector}</code> implementation for {@link DrawerActivity}
 */
public class DrawerActivity$$ViewInjector<T extends DrawerActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T activity, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131296392, "field 'drawerLayout'");
        activity.drawerLayout = (DrawerLayout) finder.castView(view, 2131296392, "field 'drawerLayout'");
    }

    /**
     * After reset, any use of drawerLayout, such as in onBackPressed, would find it null.
     */
    @Override public void reset(T activity) {
        activity.drawerLayout = null;
    }
}
