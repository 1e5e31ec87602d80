/*
 * Shows three main tabs in a view pager with a tab strip, driven by a static array of navigation
 * items indexed by tab number. The initial tab comes from the arguments in onCreate or later
 * through updateArguments. A page-change listener keeps the activity title, analytics and the
 * drawer's checked item in step with the selected tab. Title and subtitle resources come from the
 * current tab's item, falling back to the raw arguments before onCreate has read them.
 */
package com.melnenix.android.tam.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.logic.navigation.UpdateableArguments;
import com.melnenix.android.tam.ui.adapter.MyFragmentPagerAdapter;
import com.melnenix.android.tam.ui.adapter.TabPagerAdapter;
import com.melnenix.android.tam.ui.itinerary.ItineraryFormFragment;

import javax.inject.Inject;

/**
 * The main screen has tabs, so this fragment holds the tab pager adapter.
 */
public class MainScreenFragment extends BaseFragment implements Titled, UpdateableArguments {
    /**
     * Order matters: currentTab, the ARGUMENT_INITIAL_TAB value and the switch in
     * MyTabChangeListener all treat these as items 0, 1 and 2. Because the array is static, a
     * proximity bundle put into the third item's arguments outlives this fragment instance.
     */
    private static final NavigationItem[] tabItems = new NavigationItem[]{

            new NavigationItem.Builder(ItineraryFormFragment.class, 2131820792)
                    .setLabelRes(2131821000)
                    .setIconRes(2131230897)
                    .build(),

            new NavigationItem.Builder(RealTimeSelectionFragment.class, 2131820799)
                    .setLabelRes(2131821007)
                    .setIconRes(2131230902)
                    .build(),

            new NavigationItem.Builder(ProximityFragment.class, 2131820797)
                    .setLabelRes(2131821005)
                    .setIconRes(2131230900)
                    .setArguments(new Bundle())
                    .build(),
    };
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    @Inject
    protected AnalyticsHelper analyticsHelper;
    /**
     * The current open tab.
     */
    private int currentTab;
    /**
     * Whether the arguments have been read.
     */
    private boolean argumentsRead;
    /**
     * Kept across view recreation so onViewCreated can reattach it instead of building a new
     * adapter.
     */
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * The reference to the drawer fragment, which doesn't exist until {@link #onViewCreated(View, Bundle)}.
     */
    private DrawerFragment drawerFragment;

    /**
     * Create arguments for this fragment, including the initial tab.
     */
    public static Bundle createArguments(final int initialTab) {
        final Bundle arguments = new Bundle();
        // A missing key reads back as 0, the first tab.
        arguments.putInt("ARGUMENT_INITIAL_TAB", initialTab);
        return arguments;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Read the initial tab
            currentTab = arguments.getInt("ARGUMENT_INITIAL_TAB");
            // Pass the proximity bundle on to the proximity tab
            if (arguments.getBundle("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN") != null && currentTab == 2) {
                // Copied only when the initial tab is the proximity tab, index 2, and a proximity
                // bundle is present.
                tabItems[2].arguments
                        .putBundle("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN", arguments.getBundle("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN"));
            }
        } else {
            currentTab = 0;
        }
        // From here on, currentNavigationItem trusts currentTab instead of the arguments.
        argumentsRead = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(2131492929, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reuse the adapter when the view is recreated
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabItems);
        } else {
            pagerAdapter.setFragmentManager(getChildFragmentManager());
        }

        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter so the stored tab, for example 2 from a proximity intent, is the
        // first page shown.
        viewPager.setCurrentItem(currentTab);

        viewPager.setOffscreenPageLimit(0);

        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new MyTabChangeListener());

        // Looked up in the host's fragment manager, not the child one; it may be null, which the
        // tab listener checks.
        drawerFragment = (DrawerFragment) getFragmentManager().findFragmentById(R.id.drawer);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Uses the pager's actual page, so the tracked class matches the tab on screen.
        final Class fragmentClass = tabItems[viewPager.getCurrentItem()].fragmentClass;
        analyticsHelper.trackScreenClass(fragmentClass);
    }

    @Override
    public int getTitleRes() {
        return currentNavigationItem().titleRes;
    }

    @Override
    public int getSubtitleRes() {
        return currentNavigationItem().labelRes;
    }

    @Override
    public void updateArguments(final Bundle arguments) {
        // Arguments without ARGUMENT_INITIAL_TAB are ignored, including any proximity bundle; with
        // it, the page switches and a proximity bundle is forwarded to the adapter for that page.
        if (arguments.containsKey("ARGUMENT_INITIAL_TAB")) {
            currentTab = arguments.getInt("ARGUMENT_INITIAL_TAB");
            viewPager.setCurrentItem(currentTab);
            if (arguments.containsKey("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN")) {
                ((TabPagerAdapter) viewPager.getAdapter()).updateArguments(viewPager, currentTab, arguments);

            }
        }
    }

    private NavigationItem currentNavigationItem() {
        final NavigationItem navigationItem;
        // Before onCreate, currentTab is unset, so the index is read from the arguments:
        // ARGUMENT_INITIAL_TAB 1 gives the second item's title and label, and no arguments give
        // the first.
        if (argumentsRead) {
            navigationItem = tabItems[currentTab];
        } else {
            final Bundle arguments = getArguments();
            if (arguments != null) {
                navigationItem = tabItems[arguments.getInt("ARGUMENT_INITIAL_TAB")];
            } else {
                navigationItem = tabItems[0];
            }
        }
        return navigationItem;
    }

    private class MyTabChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(final int i) {
            // currentTab follows every page change, so the title getters report the selected tab.
            currentTab = viewPager.getCurrentItem();
            final NavigationItem navigationItem = tabItems[currentTab];

            final FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.setTitle(navigationItem.titleRes);
            }

            // Handle analytics tracking
            if (analyticsHelper != null) {
                analyticsHelper.trackScreenClass(navigationItem.fragmentClass);
            }

            if (drawerFragment != null) {
                final NavigationItem navigationItemToMark;

                // Maps tabs 0 to 2 onto the drawer's main tab items so the drawer checks the entry
                // for the visible tab; any other index is logged and leaves the drawer unchanged.
                switch (currentTab) {
                    case 0:
                        navigationItemToMark = NavigationItems.mainTabOneItem;
                        break;
                    case 1:
                        navigationItemToMark = NavigationItems.mainTabTwoItem;
                        break;
                    case 2:
                        navigationItemToMark = NavigationItems.mainTabThreeItem;
                        break;
                    default:
                        navigationItemToMark = null;
                        Logger.d("Unknown tab %d", currentTab);
                }

                if (navigationItemToMark != null) {
                    drawerFragment.checkDrawerItem(navigationItemToMark.fragmentClass, navigationItemToMark.arguments);
                }
            }
        }
    }


}
