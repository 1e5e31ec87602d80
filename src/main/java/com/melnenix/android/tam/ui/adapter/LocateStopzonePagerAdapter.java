/*
 * Gives a ViewPager one StopzoneListFragment page per stopzone id, each built with arguments made
 * from that id.
 */
package com.melnenix.android.tam.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.ui.StopzoneListFragment;

/**
 * Creates a {@link StopzoneListFragment} for each stopzone id.
 */
public class LocateStopzonePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page order follows this array; it may be null, which getCount treats as having no pages.
     */
    private final long[] stopzoneIds;

    public LocateStopzonePagerAdapter(FragmentManager fm, long[] stopzoneIds) {
        super(fm);
        this.stopzoneIds = stopzoneIds;
    }

    @Override
    public int getCount() {
        return (stopzoneIds == null) ? 0 : stopzoneIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        long stopzoneId = stopzoneIds[position];
        Fragment fragment = null;
        try {
            // The fragment is created reflectively. If that throws, the error is logged and null
            // is returned; if only building or setting the arguments throws, the fragment is
            // returned without arguments.
            fragment = StopzoneListFragment.class.newInstance();
            fragment.setArguments(StopzoneListFragment.createArguments(stopzoneId));
        } catch (Exception e) {
            Logger.e("can't create StopzoneListFragment for stopzoneWithoutTerminus %d", stopzoneId, e);
        }
        return fragment;
    }
}
