package com.melnenix.android.tam.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.play.geoloc.LocationParameters;
import com.melnenix.android.tam.BuildConfig;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.event.OnPlaceSelectedEvent;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.logic.location.SimpleLocationService;
import com.melnenix.android.tam.logic.map.MapHelper;
import com.melnenix.android.tam.logic.map.OnMapDisplayedListener;
import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.logic.navigation.UpdateableArguments;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.ui.adapter.ProximityPagerAdapter;
import com.melnenix.android.tam.ui.proximity.ProximityInfoWindowAdapter;
import com.melnenix.android.tam.ui.proximity.ProximityTab;
import com.melnenix.android.tam.ui.proximity.ProximityTabBikeFragment;
import com.melnenix.android.tam.ui.proximity.ProximityTabCarFragment;
import com.melnenix.android.tam.ui.proximity.ProximityTabManager;
import com.melnenix.android.tam.ui.proximity.ProximityTabSelfCarFragment;
import com.melnenix.android.tam.ui.proximity.ProximityTabTamFragment;
import com.melnenix.android.tam.ui.utility.SlidingListHolder;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * This fragment displays a map and a sliding panel with the proximity tabs.
 */
public class ProximityFragment extends BaseFragment implements OnMapReadyCallback,
        SimpleLocationService.SimpleLocationListener, Titled, UpdateableArguments {
    /**
     * The order of this array is the tab order; onStart() and the pager look items up by pager
     * position, so it must match the adapter.
     */
    private static final NavigationItem[] navigationItems = {
            new NavigationItem.Builder(ProximityTabTamFragment.class, 2131820980)
                    .setIconRes(2131231141)
                    .setArguments(SlidingListFragment.createArguments(false))
                    .build(),
            new NavigationItem.Builder(ProximityTabCarFragment.class, 2131820978)
                    .setIconRes(2131231134)
                    .setArguments(SlidingListFragment.createArguments(false))
                    .build(),
            new NavigationItem.Builder(ProximityTabBikeFragment.class, 2131820977)
                    .setIconRes(2131231131)
                    .setArguments(SlidingListFragment.createArguments(false))
                    .build(),
            new NavigationItem.Builder(ProximityTabSelfCarFragment.class, 2131820979)
                    .setIconRes(2131231138)
                    .setArguments(SlidingListFragment.createArguments(false))
                    .build()};

    /**
     * Parameters of the location updates requested from the location service.
     */
    private static final LocationParameters locationParameters = LocationParameters.newBuilder()
            .setInterval(30000L)
            .setFastestInterval(30000L)
            .setSmallestDisplacement(10.0F)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .build();

    /**
     * Set by the view injector after inflation and cleared in onDestroyView(); null outside that window.
     */
    protected SlidingUpPanelLayout slidingLayout;

    private Resources resources;
    private ProximityPagerAdapter pagerAdapter;
    private SimpleLocationService locationService;

    /**
     * The position of the user, updated by the {@link #locationService}.
     */
    private LatLng userPosition;
    /**
     * Position passed in through the arguments or updateArguments(); it is applied only when
     * onMapReady runs.
     */
    private LatLng bundledPosition;
    /**
     * True if the reference position follows the user, false if it stays on the selected position.
     */
    private boolean followUserPosition = true;
    /**
     * Tab to show first, passed in the arguments.
     */
    private int initialTab = 0;
    /**
     * Set on a granted check in onCreate() or on a granted permission result; it decides whether
     * onMapReady turns on the my-location layer.
     */
    private boolean hasLocationPermission = false;

    // Actions run once the map is ready
    private List<Runnable> pendingActions = new ArrayList<>(1);

    // Injections
    @Inject protected ProximityInfoWindowAdapter infoWindowAdapter;
    @Inject protected Bus bus;
    @Inject protected ProximityTabManager tabManager;
    @Inject protected SlidingListHolder slidingListHolder;
    @Inject protected AnalyticsHelper analyticsHelper;

    // Views
    protected PagerSlidingTabStrip tabs;
    protected ViewPager pager;
    protected View slidingPanel;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = getResources();
        setHasOptionsMenu(true);

        // Read the position and the tab passed in the arguments
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read and then removed, so a recreated fragment does not apply the same position and
            // tab again.
            Bundle bundle = getArguments().getBundle("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN");
            if (bundle != null) {
                bundledPosition = bundle.getParcelable("EXTRA_BUNDLED_LATLNG");
                // getInt gives 0 when the key is missing, which selects the first tab.
                initialTab = bundle.getInt("EXTRA_BUNDLED_TAB_PROXIMITY");
                // Remove the bundle once it has been read
                arguments.remove("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN");
            }
        }

        if (savedInstanceState != null) {
            userPosition = savedInstanceState.getParcelable("STATE_LAST_USER_POSITION");
            // The field's current value is the default, so a state saved without this key keeps
            // following the user.
            followUserPosition = savedInstanceState.getBoolean("STATE_FOLLOW_USER_POSITION", followUserPosition);
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The result comes back in onRequestPermissionsResult with the same request code,
            // 65465.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 65465);
        } else {
            hasLocationPermission = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save user position
        outState.putParcelable("STATE_LAST_USER_POSITION", userPosition);
        outState.putBoolean("STATE_FOLLOW_USER_POSITION", followUserPosition);
        if (tabManager != null) {
            // Null check kept because saving can run when injection has not happened.
            tabManager.saveState(outState);   //save current tabs state
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(2131492930, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(2131558402, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Configure tabs
        pagerAdapter = new ProximityPagerAdapter(getChildFragmentManager(), navigationItems);
        pager.setAdapter(pagerAdapter);
        // The pager raises any limit below 1 to 1, so neighbouring tabs are still created.
        pager.setOffscreenPageLimit(0); // disable off-screen tabs preloading
        // The tab is set before the strip binds, so the strip opens on the requested tab.
        pager.setCurrentItem(initialTab);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new MyTabChangeListener());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        locationService = new SimpleLocationService(getActivity(), this);
        if (savedInstanceState != null) {
            // Restored here rather than in onCreate(), after the location service has been built.
            tabManager.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads pager, which the view injector sets; this throws if the view has not been injected
        // yet.
        Class fragmentClass = navigationItems[pager.getCurrentItem()].fragmentClass;
        analyticsHelper.trackScreenClass(fragmentClass);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause(), so place events arrive only while this state
        // lasts.
        bus.register(this);
        slidingListHolder.attachPanel(slidingLayout);
        slidingListHolder.sizePanelBelow(slidingPanel, resources.getDimensionPixelOffset(2131165352));
        // Runs on every onResume(); a map fragment that already exists is reused instead of being created
        // again.
        initMap();
    }

    @Override
    public void onPause() {
        slidingListHolder.unregisterFromBus();
        bus.unregister(this);

        // Location updates stop in onPause() and start again only when the map is shown.
        locationService.stopUpdates();
        // Release tab manager resources
        tabManager.release();
        infoWindowAdapter.register();
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }



    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivityForResult(SearchActivity.createIntent(
                        getActivity(), 2131820745, 2131820964),
                        1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Search activity result.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the search launch in onOptionsItemSelected; any other result is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            followUserPosition = false;
            /*
             * Wait for the map to be displayed before using it.
             */
            if (mapFragment == null) {
                // The map may not be set yet if the result comes in before initMap has run.
                mapFragment = (SupportMapFragment) getChildFragmentManager()
                        .findFragmentById(R.id.map);
            }
            //get extra data from SearchActivity
            final SearchResult result = data.getParcelableExtra(SearchActivity.RESULT_EXTRA_SELECTED_PLACE);
            //set the reference position once the map is displayed
            MapHelper.whenMapDisplayed(mapFragment, new OnMapDisplayedListener() {
                @Override
                public void onMapDisplayed() {
                    tabManager.setReferencePosition(result.getLatLng());
                }
            });
        }
    }

    /**
     * Use this method to initialize the map asynchronously.
     * This method begins the initialization process, but the map is not ready to be used until the
     * {@link #onMapReady(GoogleMap)} callback method is triggered.
     */
    private void initMap() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        // Looks the map fragment up by container id so one kept from before is reused.
        mapFragment = (SupportMapFragment)
                fragmentManager.findFragmentById(R.id.map);

        // Create the map
        if (mapFragment == null) {
            // The map fragment is added to the view of this fragment after a short delay
            View view = getView();
            if (view == null) {
                // Creating the map needs the view to post a delayed task on; calling before the
                // view exists is an error.
                throw new IllegalStateException("Fragment view is null!");
            }
            float defaultZoom = resources.getInteger(2131361796);
            CameraPosition position = new CameraPosition(BuildConfig.DEFAULT_CENTER, defaultZoom, 0f, 0f);
            mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().camera(position)
                    .mapToolbarEnabled(false));
            // The fragment is added and the map requested only after 100 ms, so onMapReady arrives
            // at least that much later.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentManager.beginTransaction()
                            .replace(R.id.map, mapFragment)
                            .commit();
                    mapFragment.getMapAsync(ProximityFragment.this);
                }
            }, 100L);
        } else {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Called once the map is ready: gives it to the tab manager, runs the pending actions
     * and sets the marker click listener and the info window adapter.
     *
     * @param googleMap A {@link GoogleMap} object that can be used to add other content.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Both the pending actions and this callback run each time the map becomes ready.
        googleMap.clear();
        //set the GoogleMap inside TabManager so that it has access to add/remove markers
        tabManager.setMap(googleMap);
        //run the actions queued before the map was ready
        for (Runnable r : pendingActions) {
            // The list is never cleared: a tab load put off before the map comes runs again each
            // time the map is ready, as enableMyLocation() does with the permission.
            r.run();
        }
        //a marker click moves the reference position and stops following the user
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng position = marker.getPosition();
                tabManager.setReferencePosition(position);
                tabManager.load();
                followUserPosition = false;
                // Returning true consumes the click, which stops the map's default camera move.
                marker.showInfoWindow();
                return true;
            }
        });
        // A bundled position overrides the user position, turns off following, and sets the tab
        // reference.
        if (bundledPosition != null) {
            userPosition = bundledPosition;
            followUserPosition = false;
            tabManager.setReferencePosition(bundledPosition);
            bundledPosition = null;
        }
        infoWindowAdapter.setTabManager(tabManager);
        googleMap.setInfoWindowAdapter(infoWindowAdapter);
        if (hasLocationPermission) {
            enableMyLocation();
        }
    }

    /**
     * Enables the my-location layer and starts the location updates.
     * Only called once the fine location permission has been granted.
     */
    @SuppressLint("MissingPermission")
    private void enableMyLocation() {
        // Calling this without the location permission would throw, hence the lint suppression and
        // the permission gate.
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (userPosition != null) {
                    tabManager.setReferencePosition(userPosition);
                    tabManager.load();
                }
                followUserPosition = true;
                // Returning false lets the map centre on the user as well as resetting the tab
                // reference.
                return false;
            }
        });
        MapHelper.whenMapDisplayed(mapFragment, new OnMapDisplayedListener() {
            @Override
            public void onMapDisplayed() {
                // Updates start only once the map is shown, so the first fix can already place
                // markers.
                locationService.startUpdates(locationParameters);
                try {
                    ProximityTab fragment = pagerAdapter.getTab(getChildFragmentManager(), pager,
                            pager.getCurrentItem());
                    showTab(fragment);
                } catch (ClassCastException c) {
                    Logger.e("Proximity pager items should implement ProximityTab", c);
                }
            }
        });
    }

    /**
     * Chargement des icones.
     */
    private void loadCurrentTab() {
        // Before the map exists, the load is put off and retried from onMapReady.
        if (googleMap == null) {
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    loadCurrentTab();
                }
            });
            return;
        }
        // With no permission, results centre on the default build position until a place is
        // picked.
        if (followUserPosition) {
            tabManager.setReferencePosition(BuildConfig.DEFAULT_CENTER);
        }
        ProximityTab fragment = pagerAdapter.getTab(getChildFragmentManager(), pager, pager.getCurrentItem());
        showTab(fragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 65465) {
            // An empty result array means the request was cancelled and is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasLocationPermission = true;
                // Before the map is ready, onMapReady turns the layer on.
                if (googleMap != null) {
                    enableMyLocation();
                }
            } else {
                // Default position
                loadCurrentTab();
            }
        }
    }

    /**
     * Called when the location has changed.
     *
     * @param location The new location that you got.
     */
    @Override
    public void onLocationReceived(final Location location) {
        // The first fix always reloads; later fixes refresh only while following the user.
        boolean firstFix = userPosition == null;
        Logger.i("Location changed: %s", location);
        userPosition = new LatLng(location.getLatitude(), location.getLongitude());
        if (firstFix) {
            tabManager.setReferencePosition(userPosition);
            tabManager.load();
        } else if (followUserPosition) {
            tabManager.setReferencePosition(userPosition);
            tabManager.refresh();
        }
    }

    @Subscribe
    public void onPlaceSelectedEvent(OnPlaceSelectedEvent event) {
        // A selected place stops following, so later fixes do not move the reference away from it.
        followUserPosition = false;
        tabManager.setReferencePosition(event.place.getLatLng());
        tabManager.load();
    }

    private void showTab(ProximityTab tab) {
        tabManager.setTab(tab);
        tabManager.load();
    }

    /**
     * Reads the position to center and the tab to show from the given bundle.
     *
     * @param bundle Bundle
     */
    @Override
    public void updateArguments(Bundle bundle) {
        // As in onCreate(), the values are read from the nested bundle.
        if (bundle.containsKey("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN")) {
            Bundle proximityBundle = bundle.getBundle("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN");
            initialTab = proximityBundle.getInt("EXTRA_BUNDLED_TAB_PROXIMITY");
            bundledPosition = proximityBundle.getParcelable("EXTRA_BUNDLED_LATLNG");
            pager.setCurrentItem(initialTab);
        }
    }

    @Override
    public int getTitleRes() {
        return 2131820797;
    }

    @Override
    public int getSubtitleRes() {
        return 2131821005;
    }

    /**
     * Tracks the selected tab and loads its markers once the pager is idle.
     */
    private class MyTabChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Used for analytics only; markers load when scrolling settles, in onPageScrollStateChanged().
            final ProximityTab tab = pagerAdapter.getTab(getChildFragmentManager(), pager, position);
            analyticsHelper.trackScreenClass(tab.getClass());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Waiting for idle avoids loading markers for every page passed during a swipe.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                try {
                    Logger.d("Loading map markers for tab %d", pager.getCurrentItem());
                    ProximityTab fragment = pagerAdapter.getTab(getChildFragmentManager(), pager, pager.getCurrentItem());
                    showTab(fragment);
                } catch (ClassCastException c) {
                    Logger.e("Proximity pager items should implement ProximityTab", c);
                }
            }
        }
    }
}
