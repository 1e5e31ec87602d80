/*
 * Shows one itinerary in two swipeable tabs, a roadmap and a map, inside the drawer layout.
 * newIntent packs the itinerary into a nested bundle that onCreate unpacks and hands to both tab
 * fragments as arguments. The navigationItems array is both the adapter's page list and the lookup
 * table for screen tracking, so its order decides which fragment class is reported for each page
 * position.
 */
package com.melnenix.android.tam.ui.itinerary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.ui.DrawerActivity;
import com.melnenix.android.tam.ui.adapter.TabPagerAdapter;

/**
 * Activity detailing an itinerary
 */
public class ItineraryDetailsActivity extends DrawerActivity {

    /**
     * The itinerary sits inside an inner bundle stored under EXTRA_BUNDLE and keyed by
     * EXTRA_BUNDLED_ITINERARY; onCreate reads it back through the same two keys.
     */
    public static Intent newIntent(Context context, Itinerary itinerary) {
        Intent intent = new Intent(context, ItineraryDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_BUNDLED_ITINERARY, itinerary);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        return intent;
    }

    public static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";
    public static final String EXTRA_BUNDLED_ITINERARY = "EXTRA_BUNDLED_ITINERARY";

    protected Toolbar toolbar;

    protected PagerSlidingTabStrip tabStrip;

    protected ViewPager pager;

    private NavigationItem[] navigationItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492895);
        // Injection fills the toolbar, tabStrip and pager fields, so it must run before they are
        // used below.
        ButterKnife.inject(this);
        Itinerary itinerary = getIntent().getBundleExtra(EXTRA_BUNDLE).getParcelable(EXTRA_BUNDLED_ITINERARY);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        setupDrawer(R.id.content, toolbar);

        // Position 0 is the roadmap tab and position 1 the map tab; both fragments receive the
        // same itinerary through their own createArguments.
        navigationItems = new NavigationItem[]{
                new NavigationItem.Builder(ItineraryDetailsRoadmapFragment.class, 2131820705)
                        .setIconRes(2131231039)
                        .setLabelRes(2131820929)
                        .setArguments(ItineraryDetailsRoadmapFragment.createArguments(itinerary))
                        .build(),
                new NavigationItem.Builder(ItineraryDetailsMapFragment.class, 2131820704)
                        .setIconRes(2131231036)
                        .setLabelRes(2131820928)
                        .setArguments(ItineraryDetailsMapFragment.createArguments(itinerary))
                        .build()
        };

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), navigationItems);
        pager.setAdapter(adapter);
        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Class fragmentClass = navigationItems[position].fragmentClass;
                analyticsHelper.trackScreenClass(fragmentClass);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Reports the screen for whichever page the pager holds once creation finishes; the page
        // listener covers later page changes.
        analyticsHelper.trackScreenClass(navigationItems[pager.getCurrentItem()].fragmentClass);
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // CLEAR_TOP makes up navigation return to an existing parent activity and drop the
        // activities above it instead of stacking a new copy; a null parent intent is returned
        // unchanged.
        Intent intent = super.getSupportParentActivityIntent();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

}
