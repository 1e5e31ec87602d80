/*
 * ButterKnife view injector that binds the activity's toolbar field and clears it on reset.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class SimpleWebViewActivity$$ViewInjector<T extends SimpleWebViewActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws if the layout lacks this view, and castView checks that it is a
        // Toolbar.
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, 2131296624, "field 'toolbar'"), 2131296624, "field 'toolbar'");
    }

    @Override
    public void reset(T target) {
        // Clearing the field drops the reference to the view.
        target.toolbar = null;
    }
}
