package com.melnenix.android.tam.ui.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.melnenix.android.base.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Abstract generic adapter that uses an ArrayList<T>, with T being a Parcelable.
 */
public abstract class ArrayPagerAdapter<A extends Parcelable, F extends Fragment> extends PagerAdapter {

    /**
     * Used whenever the constructor receives a null strategy. It holds no state, so one shared
     * instance serves every adapter.
     */
    public static final RetentionStrategy defaultRetentionStrategy = new RetentionStrategy() {
        @Override
        public void attach(final Fragment fragment, final FragmentTransaction fragmentTransaction) {
            fragmentTransaction.attach(fragment);
        }

        @Override
        public void detach(final Fragment fragment, final FragmentTransaction fragmentTransaction) {
            fragmentTransaction.detach(fragment);
        }
    };

    /**
     * Positions reported by getItemPosition. Only insertPage fills it, and it clears the map
     * first, so any fragment not in it reports -1.
     */
    private final Map<Fragment, Integer> fragmentPositions;
    private final FragmentManager fragmentManager;
    /**
     * Caches the first tag built for each page, so buildTag runs once per page. Keys are matched
     * by the page's equals and hashCode, and entries are never removed.
     */
    private final Map<A, String> tags;
    private final ArrayList<PageEntry<A>> entries;
    /**
     * Shared transaction, opened lazily and closed in finishUpdate. Null means none is pending.
     */
    private FragmentTransaction currentTransaction = null;
    private F currentFragment;
    private RetentionStrategy retentionStrategy;

    public ArrayPagerAdapter(FragmentManager fragmentManager) {
        this(fragmentManager, Collections.<A>emptyList(), null );
    }

    /**
     * pages may be empty but not null, because size() is read. Two pages with the same tag throw
     * IllegalArgumentException.
     */
    public ArrayPagerAdapter(FragmentManager fragmentManager, List<A> pages, RetentionStrategy retentionStrategy) {
        this.fragmentManager = fragmentManager;

        int originalSize = pages.size();
        this.entries = new ArrayList<PageEntry<A>>(originalSize);
        this.fragmentPositions = new ArrayMap<Fragment, Integer>(originalSize);
        this.tags = new ArrayMap<A, String>(originalSize);

        for (A page : pages) {
            // Each page is checked before it is added, so its tag is compared only with earlier
            // pages.
            checkUnique(page);
            entries.add(new PageEntry<>(page));
        }

        this.retentionStrategy = retentionStrategy;

        if (this.retentionStrategy == null)
            this.retentionStrategy = defaultRetentionStrategy;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    @SuppressLint("CommitTransaction")
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null)
            currentTransaction = fragmentManager.beginTransaction();

        // Looked up by the page's tag, so a fragment still registered in the manager is reused
        // instead of created again.
        Fragment fragment = getFragment(position);

        if (fragment != null) {
            // A fragment found under this tag but in another container goes through a separate
            // transaction, then is added here under the same tag so later lookups by tag still
            // find it.
            if (fragment.getId() == container.getId()) {
                retentionStrategy.attach(fragment, currentTransaction);
            } else {
                fragmentManager.beginTransaction().remove(fragment).commit();
                fragmentManager.executePendingTransactions();
                currentTransaction.add(container.getId(), fragment, tagForPosition(position));
            }
        } else {
            fragment = createFragment(entries.get(position).getPage());
            currentTransaction.add(container.getId(), fragment, tagForPosition(position));
        }

        // Pages other than the current one get false for both flags. setPrimaryItem
        // sets them to true when a page becomes current.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }


    @Override
    @SuppressLint("CommitTransaction")
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null)
            currentTransaction = fragmentManager.beginTransaction();

        retentionStrategy.detach((Fragment) object, currentTransaction);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object fragment) {
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                ((Fragment) fragment).setMenuVisibility(true);
                ((Fragment) fragment).setUserVisibleHint(true);
            }
            currentFragment = (F) fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Runs only when a transaction is pending. It is then cleared so the next instantiateItem
        // opens a fresh one.
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;

            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return ((Fragment) o).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("descriptors", entries);
        return bundle;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader loader) {
        // A null state leaves the pages as they are. A non-null state always replaces them, so a
        // bundle without the list leaves the pager empty.
        if (parcelable != null) {
            Bundle bundle = (Bundle) parcelable;
            // The adapter's own class loader is set so PageEntry and the page classes can be read
            // back.
            bundle.setClassLoader(getClass().getClassLoader());
            ArrayList<PageEntry<A>> list = bundle.getParcelableArrayList("descriptors");

            entries.clear();
            if (list != null)
                entries.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        Integer position = fragmentPositions.get(object);
        // -1 keeps unmapped fragments where they are
        return position == null ? -1 : position;
    }

    /**
     * Add a page to the end of the pager
     *
     * @param page the page to add
     */
    public void addPage(A page) {
        // Throws before adding if the tag is taken. Callers must call notifyDataSetChanged
        // themselves; this method does not.
        checkUnique(page);
        entries.add(new PageEntry<>(page));
    }

    /**
     * Add a page at the given position, throws IndexOutOfBoundsException if
     * the position parameter is larger than the current entries size
     * ex) if entries has 1 item and you call addPage(page, 1) you are good
     * if entries has 1 item but you call addPage(page, 2) an exception is thrown.
     *
     * @param page     the page to add
     * @param position the position to insert the page at
     */
    public void insertPage(A page, int position) {
        // Example: with pages 0..2 and an insert at 1, the fragments at 1 and 2 are mapped to 2
        // and 3, and the fragment at 0 reports -1 (unchanged).
        checkUnique(page);

        fragmentPositions.clear();

        final int entryOldSize = entries.size();

        // Entries at and after the inserted page position need to be remapped
        // in anticipation of normal tag offset
        for (int i = position; i < entryOldSize; i++) {
            // Must run before the add below, because getFragment resolves tags by index into the
            // current entries.
            Fragment tmpFragment = getFragment(i);
            if (tmpFragment != null)
                fragmentPositions.put(tmpFragment, i + 1);
        }

        entries.add(position, new PageEntry<>(page));
    }

    /**
     * Retrieve a fragment instance if it exists in the fragement manager, otherwise null
     *
     * @param position to grab
     * @return the fragment if it exists or null
     */
    public F getFragment(int position) {
        // Null when no fragment with this page's tag is registered. The cast to F is unchecked.
        return (F) fragmentManager.findFragmentByTag(tagForPosition(position));
    }

    private String tagForPosition(int position) {
        // An out-of-range position is logged and gets a tag built from the current time instead of
        // throwing.
        try {
            return tagOf(entries.get(position).getPage());
        } catch (IndexOutOfBoundsException e) {
            Logger.d("Unable to find tag for position %d in %s", position, entries);
            return "UNKNOWN_TAG_" + System.currentTimeMillis();
        }
    }


    /**
     * Create an instance of F with the given PageDescriptor.
     * <p>
     * Callers are never expected to invoke this method,
     * it is automatically invoked by the pager when needed to generate a new page.
     *
     * @param page Page to create fragment for
     * @return Fragment or subclass
     */
    protected abstract F createFragment(A page);

    /**
     * The string to use as the tag for the backing FragmentManager instance.
     * Inconsistent mapping will result in unpredictable behavior.
     * ArrayPagerAdapter saves tags on first call, feel free to return a new string each time
     * however it is a waste of object creation
     */
    protected abstract String buildTag(A page);


    /**
     * Throws IllegalArgumentException if any existing entry has the same tag. The candidate's tag
     * is cached even when it throws.
     */
    private void checkUnique(A page) {
        String ourTag = tagOf(page);
        for (PageEntry<A> entry : entries) {
            if (ourTag.equals(tagOf(entry.getPage()))) {
                throw new IllegalArgumentException("PageDescriptor tag not unique: " + ourTag);
            }
        }
    }

    /**
     * The candidate's tag comes straight from buildTag and is not cached, while existing entries
     * use their cached tags.
     */
    public boolean containsPage(A page) {
        String newPageTag = buildTag(page);
        for (PageEntry<A> entry : entries) {
            if (newPageTag.equals(tagOf(entry.getPage()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * The first tag stored for a page is kept for the adapter's lifetime. Later buildTag results
     * for an equal page are never used.
     */
    private String tagOf(A page) {
        if (tags.containsKey(page))
            return tags.get(page);

        String tag = buildTag(page);
        tags.put(page, tag);
        return tag;
    }

    /**
     * Parcelable form of one page, saved by saveState. The read order in the Parcel constructor
     * must match the write order in writeToParcel.
     */
    private static class PageEntry<T extends Parcelable> implements Parcelable {

        public static final Creator<PageEntry> CREATOR = new Creator<PageEntry>() {
            @Override
            public PageEntry createFromParcel(final Parcel source) {
                return new PageEntry(source);
            }

            @Override
            public PageEntry[] newArray(final int size) {
                return new PageEntry[size];
            }
        };

        private T page = null;

        private Fragment.SavedState savedState = null;

        PageEntry(Parcel source) {
            // Reads page first, then savedState, the same order writeToParcel uses.
            page = source.readParcelable(getClass().getClassLoader());
            savedState = source.readParcelable(getClass().getClassLoader());
        }

        PageEntry(T page) {
            this.page = page;
        }

        T getPage() {
            return page;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(page, 0);
            dest.writeParcelable(savedState, 0);
        }
    }

    /**
     * Lets subclasses decide how pages are kept when attached and detached. Both calls receive the
     * adapter's shared transaction.
     */
    public interface RetentionStrategy {
        void attach(Fragment fragment, FragmentTransaction fragmentTransaction);

        void detach(Fragment fragment, FragmentTransaction fragmentTransaction);
    }
}
