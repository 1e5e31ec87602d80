/*
 * Binds the tab strip and view pager from the inflated root view into the fragment's fields, and
 * clears both on reset so the fragment holds no views after its view is gone.
 */
package com.melnenix.android.tam.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.melnenix.android.tam.R;

/**
 * A class that is used by Butterknife
 */
public class MainScreenFragment$$ViewInjector<T extends MainScreenFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
        View view;
        // Each lookup fails with the quoted field description if the root view lacks that id.
        view = (View) finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
        target.tabStrip = (PagerSlidingTabStrip) finder.castView(view, R.id.tabs, "field 'tabs'");
        view = (View) finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.viewPager = (ViewPager) finder.castView(view, R.id.pager, "field 'pager'");
    }

    @Override
    public void reset(final T target) {
        target.tabStrip = null;
        target.viewPager = null;
    }
}
