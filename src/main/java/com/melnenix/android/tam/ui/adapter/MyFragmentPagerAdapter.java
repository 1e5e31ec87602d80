package com.melnenix.android.tam.ui.adapter;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.melnenix.android.tam.ui.ProximityFragment;

/**
 * Works like a FragmentPagerAdapter: each page is a fragment attached to or detached from the container,
 * tagged with the container's id and the item id.
 */
public abstract class MyFragmentPagerAdapter extends PagerAdapter {
    protected FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    @SuppressLint("CommitTransaction")
    public Object instantiateItem(ViewGroup container, int position) {
        // One transaction is shared across all instantiate and destroy calls of an update pass and
        // is committed once in finishUpdate.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            Log.v("FragmentPagerAdapter", "Attaching item #" + itemId + ": f=" + fragment + "; TAG = " + name);
            if (fragment instanceof ProximityFragment) {
                Log.v("FragmentPagerAdapter", "PROXIMITY : ATTACHED, TAG = " + name);
            }
            // An existing fragment is reattached, not added again, so its state and tag are kept.
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            Log.v("FragmentPagerAdapter", "Adding item #" + itemId + ": f=" + fragment + "; TAG = " + name);
            if (fragment instanceof ProximityFragment) {
                Log.v("FragmentPagerAdapter", "PROXIMITY : ADDED, TAG = " + name);
            }
            // A new fragment is added under the same tag, so a later call for this item id takes
            // the attach path.
            currentTransaction.add(container.getId(), fragment, name);
        }

        // Every non-primary page starts with both flags false; only setPrimaryItem sets them to
        // true.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    @SuppressLint("CommitTransaction")
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        Log.v("FragmentPagerAdapter", "Detaching item #" + itemId + ": f=" + object
                + " v=" + ((Fragment) object).getView());
        if (object instanceof ProximityFragment) {
            Log.v("FragmentPagerAdapter", "PROXIMITY : ADDED, TAG = " + makeFragmentName(container.getId(), getItemId(position)));
        }
        // The fragment is detached, not removed, so it stays in the manager and can be reattached
        // by tag.
        currentTransaction.detach((Fragment) object);

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The previous primary page is cleared before the new one is set, so at most one page
        // holds both flags true.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Runs only when this pass opened a transaction; the field is reset so the next pass opens
        // a fresh one.
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     * <p>
     *
     * @param position The position of the item within the adapter's data
     *                 set whose row id we want.
     * @return The id of the item at {@code position}.
     */
    public long getItemId(int position) {
        // By default the id is the position, so tags follow positions; overriding keeps tags
        // stable if pages move.
        return position;
    }

    /**
     * Make a name for the fragment for which this adapter is responsible.
     *
     * @param viewId Unique identifier of the adapter view managing this fragment, used
     *               to make the fragment name unique in the activity.
     * @param id     Identifier of the page.  This is normally the array index of the
     *               page to be displayed, but can be an arbitrary identifier if the
     *               data set changes.
     */
    public static String makeFragmentName(int viewId, long id) {
        // Example: view id 5 and item id 2 give "android:switcher:5:2".
        return "android:switcher:" + viewId + ":" + id;
    }
}
