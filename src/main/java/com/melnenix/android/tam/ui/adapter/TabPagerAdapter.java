/*
 * Supplies the fragments and icon tabs of a tabbed pager from an array of NavigationItem. getItem
 * creates each item's fragment class by reflection and gives it the item's arguments.
 * updateArguments sends new arguments straight to a mounted fragment when it can, otherwise it
 * stores them in pendingArguments. getItem uses those stored arguments the next time it builds
 * that position.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.astuetz.PagerSlidingTabStrip;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.logic.navigation.UpdateableArguments;
import com.melnenix.android.tam.vocal.VocalizationHelper;

public class TabPagerAdapter extends MyFragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
    private final NavigationItem[] items;
    /**
     * Arguments waiting for a fragment that is not yet mounted, keyed by tab position. A later
     * update for the same position replaces the earlier one.
     */
    private SparseArray<Bundle> pendingArguments = new SparseArray<>();

    public TabPagerAdapter(final FragmentManager fragmentManager, NavigationItem[] items) {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        NavigationItem item = items[position];
        Class fragmentClass = item.fragmentClass;
        try {
            // Needs a public no-argument constructor, and any failure is rethrown as a
            // RuntimeException naming the class.
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(item.arguments);

            if (pendingArguments != null && pendingArguments.indexOfKey(position) >= 0) {
                // Copies the item's arguments so the shared bundle stays unchanged, then adds only
                // the proximity-screen sub-bundle from the pending arguments.
                Bundle args = new Bundle(item.arguments);
                Bundle sourceArgs = pendingArguments.get(position);
                args.putBundle("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN", sourceArgs.getBundle("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN"));
                fragment.setArguments(args);

                // Pending arguments are applied once and then dropped.
                pendingArguments.remove(position);
            }
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate fragment " + fragmentClass, e);
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        Context context = parent.getContext();
        NavigationItem item = items[position];

        // Create tab view
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.tab_main, parent, false);

        // Set UI
        ((ImageView) v.findViewById(R.id.item_icon)).setImageResource(item.iconRes);
        // The tab shows only an icon, so the label becomes its content description.
        v.setContentDescription(context.getString(item.labelRes));
        VocalizationHelper.getInstance().attachToView(v);
        return v;
    }

    @Override
    public void tabSelected(View tab) {
        // The selected state lets the tab's state-dependent drawables show which tab is current.
        tab.setSelected(true);
    }

    @Override
    public void tabUnselected(View tab) {
        tab.setSelected(false);
    }

    /**
     * Updates fragment arguments if mounted, otherwise store to apply it later
     */
    public void updateArguments(ViewGroup parent, int position, Bundle args) {
        final Fragment f = this.fragmentManager.findFragmentByTag(makeFragmentName(parent.getId(), getItemId(position)));
        // A null lookup result also fails this instanceof test, so an unmounted fragment falls to
        // the pending branch.
        if (f instanceof UpdateableArguments) {
            ((UpdateableArguments) f).updateArguments(args);
        } else {
            pendingArguments.put(position, args);
        }
    }
}
