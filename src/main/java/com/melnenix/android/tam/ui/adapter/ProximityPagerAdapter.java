/*
 * Adds a way to look up an already added page fragment by its tag.
 */
package com.melnenix.android.tam.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.ui.proximity.ProximityTab;

/**
 * Pager adapter whose pages are {@link ProximityTab}s.
 */
public class ProximityPagerAdapter extends TabPagerAdapter {

    public ProximityPagerAdapter(FragmentManager fm, NavigationItem[] navItems) {
        super(fm, navItems);
    }

    /**
     * Rebuilds the tag from the pager view's id and the item id at index, so it finds only a
     * fragment added under that same pager. It returns null if none is added and throws
     * ClassCastException if the fragment found is not a ProximityTab.
     */
    public ProximityTab getTab(FragmentManager fragmentManager, ViewGroup adapterView, int index) {
        return (ProximityTab) fragmentManager.findFragmentByTag(
                makeFragmentName(adapterView.getId(), getItemId(index)));
    }
}
