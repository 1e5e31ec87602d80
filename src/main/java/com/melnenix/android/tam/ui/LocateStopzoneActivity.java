/*
 * Shows a map centered on one stopzone, with a pager of stopzone pages. The start is either a
 * row-id array with a position or a single tam id, read from the intent that createIntent or
 * createIntentForTamId builds. Stopzones arrive through dataAccess lookups, search results, page
 * swipes or marker taps, and each path ends in showStopzone. showStopzone stores selectedStopzone,
 * sets the title, moves the camera and refreshes the favorite checkbox from selectedSearchResult.
 * googleMap is null until onMapReady, so earlier camera moves are skipped and onMapReady
 * re-centers the map. Location updates start once the map is ready and permission is granted; all
 * stopzone markers load at that point, or when permission is denied.
 */
package com.melnenix.android.tam.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.play.geoloc.LocationParameters;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.location.SimpleLocationService;
import com.melnenix.android.tam.logic.map.MapHelper;
import com.melnenix.android.tam.logic.map.MarkerDescriptor;
import com.melnenix.android.tam.logic.map.loader.MarkerLoader;
import com.melnenix.android.tam.logic.search.SearchFavorites;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.Stopzone;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.StopzoneCriteria;
import com.melnenix.android.tam.ui.adapter.LocateStopzonePagerAdapter;
import com.melnenix.android.tam.ui.utility.SlidingListHolder;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;
import com.melnenix.android.tam.ui.widget.FavoritePopup;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.EnumSet;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows a map fragment located on a {@link Stopzone} in the pagerAdapter.
 */
public class LocateStopzoneActivity extends DrawerActivity implements OnMapReadyCallback, SimpleLocationService.SimpleLocationListener {

    // constants ------------------------------------------------------------------------------------------------------

    private static final String EXTRA_STOPZONES = "EXTRA_STOPZONES";
    /**
     * Index into the EXTRA_STOPZONES array of the stopzone shown first; it defaults to 0 when
     * absent.
     */
    private static final String EXTRA_STOPZONE_POSITION = "EXTRA_STOPZONE_POSITION";
    /**
     * When true, EXTRA_TAMID is used instead of the id array to find the initial stopzone.
     */
    private static final String EXTRA_IS_TAMID = "EXTRA_IS_TAMID";
    private static final String EXTRA_TAMID = "EXTRA_TAMID";

    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    private static final int REQ_SEARCH_RESULT = 1;

    /**
     * Passed to locationService.startUpdates. Both intervals are 30000, so the fastest rate equals
     * the normal one, and the smallest displacement of 10f filters out updates for small moves.
     */
    private static final LocationParameters locationParameters = LocationParameters.newBuilder()
            .setInterval(30000)
            .setFastestInterval(30000)
            .setSmallestDisplacement(10f)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .build();

    // static ----------------------------------------------------------------------------------------------------------

    public static Intent createIntent(Context context, long[] stopzoneIds, int position) {
        // position must be a valid index into stopzoneIds, because onCreate reads
        // stopzoneIds[position] directly.
        Intent intent = new Intent(context, LocateStopzoneActivity.class);
        intent.putExtra(EXTRA_STOPZONES, stopzoneIds);
        intent.putExtra(EXTRA_STOPZONE_POSITION, position);
        return intent;
    }
    public static Intent createIntentForTamId(Context context, String tamId) {
        // This intent carries no id array; onCreate looks the stopzone up by tamId instead.
        Intent intent = new Intent(context, LocateStopzoneActivity.class);
        intent.putExtra(EXTRA_IS_TAMID, true);
        intent.putExtra(EXTRA_TAMID, tamId);
        return intent;
    }

    // binding ---------------------------------------------------------------------------------------------------------

    Toolbar toolbar;
    /**
     * toolbar, slidingLayout and pager are assigned by ButterKnife.inject in onCreate and are null
     * before that. They are package-visible so the view injector can set them.
     */
    SlidingUpPanelLayout slidingLayout;
    ViewPager pager;

    /**
     * Package-visible so the member injector can assign these from outside the class.
     */
    @Inject
    DataAccess dataAccess;
    @Inject
    SearchFavorites searchFavorites;
    @Inject
    SlidingListHolder slidingListHolder;
    @Inject
    MapHelper mapHelper;

    // members ---------------------------------------------------------------------------------------------------------
    private boolean tamIdMode = false;

    /**
     * Set in onCreate; showStopzone writes the stopzone name into its title.
     */
    private ActionBar actionBar;
    /**
     * Null until the options menu is created. updateFavoriteState skips until then, and
     * onCreateOptionsMenu applies whatever state is already known.
     */
    private FavoriteCheckBox favoriteCheckBox;
    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady; moveCamera and onRequestPermissionsResult both check it before use.
     */
    private GoogleMap googleMap;
    /**
     * Set when permission is already held in onCreate or is granted later; onMapReady reads it to
     * decide whether to turn on the location layer.
     */
    private boolean hasLocationPermission = false;

    /**
     * The stopzone in the title and on the camera. onMapReady re-centers on it, and the
     * my-location button measures from it.
     */
    private Stopzone selectedStopzone;
    /**
     * Search record of selectedStopzone that drives the favorite checkbox. While it is null,
     * toggleFavorite returns without doing anything.
     */
    private SearchResult selectedSearchResult;

    private MarkerLoader markerLoader;
    private SimpleLocationService locationService;

    /**
     * Latest position from onLocationReceived, null until the first update arrives; until then the
     * my-location button does nothing.
     */
    private LatLng currentLatLng;

    // activity --------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_stopzone);
        // Must come after setContentView so the toolbar, panel and pager exist to be bound; all
        // the setup below uses them.
        ButterKnife.inject(this);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        final Intent intent = getIntent();
        // Null when the activity was started through createIntentForTamId.
        final long[] stopzoneIds = intent.getLongArrayExtra(EXTRA_STOPZONES);
        final int position = intent.getIntExtra(EXTRA_STOPZONE_POSITION, 0);
        tamIdMode = intent.getBooleanExtra(EXTRA_IS_TAMID,false);

        // setup toolbar
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        setupDrawer(R.id.drawer_layout, toolbar);

        // Created before any lookup so onPause can cancel it; it receives its map later, in
        // onMapReady.
        markerLoader = new MarkerLoader(this);

        // setup pager adapter
        pager.setAdapter(new LocateStopzonePagerAdapter(getSupportFragmentManager(), stopzoneIds));
        // Set before the listener is added, so this first selection does not fire onPageSelected;
        // the initial stopzone is loaded explicitly below instead.
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Looks up the id at the new page's index in the intent's array, e.g. page 2 loads
                // stopzoneIds[2], and resolves its favorite state.
                loadStopzoneById(stopzoneIds[position]);
                analyticsHelper.trackActivity(LocateStopzoneActivity.this);
            }
        });
        pager.setOffscreenPageLimit(0);

        // select the initial stopzone
        if (!tamIdMode) {
            loadStopzoneById(stopzoneIds[position]);
        } else {
            String tamId = intent.getStringExtra(EXTRA_TAMID);
            loadStopzoneByTamId(tamId);
        }
        // Created on every start, but updates only begin in enableMyLocation; this activity serves
        // as both context and listener.
        locationService = new SimpleLocationService(this,this);
        int hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Without fine location, the system dialog is shown, and its answer arrives in
        // onRequestPermissionsResult under the same request code.
        if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 65465);

        } else {
            // Access to the location has been granted to the app.
            hasLocationPermission = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from the search opened by the search menu item is handled; a
        // cancelled search leaves the screen as it is.
        if (requestCode == REQ_SEARCH_RESULT && resultCode == Activity.RESULT_OK) {
            final SearchResult searchResult = data.getParcelableExtra(SearchActivity.RESULT_EXTRA_SELECTED_PLACE);
            // The result's original id is the tam id used to find the matching stopzone.
            final String tamId = searchResult.getOriginalId();
            // Cancels this activity's pending lookups before starting the new one, so a slower
            // earlier lookup does not land after it.
            dataAccess.cancelRequests(this);
            dataAccess.getEntities(this, Stopzone.class, new StopzoneCriteria().setTamId(tamId), new TaskCompletionListener<List<Stopzone>>() {
                @Override
                public void onSuccess(List<Stopzone> result) {
                    // If no match is found, the screen keeps its current stopzone and its result.
                    if (result == null || result.isEmpty()) {
                        Logger.e("can't fetch stopzone_id with tam_id: %s", searchResult.getOriginalId());
                        return;
                    }

                    // Only the first match is shown when several stopzones share the tam id.
                    selectedSearchResult = searchResult;
                    showStopzoneOnPager(result.get(0));
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The panel is attached and sized on every resume, because onPause unregisters the holder.
        slidingListHolder.attachPanel(slidingLayout);
        slidingListHolder.sizePanelBelow(pager, toolbar, getResources().getDimensionPixelOffset(R.dimen.vp_navbar_height));

        // Requests the map on each resume. onMapReady then re-centers and, if permission is held,
        // restarts the location updates that onPause stopped.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onPause() {
        // Location updates and pending marker loading stop while the screen is paused; onMapReady
        // restarts both after the next resume when permission is held.
        slidingListHolder.unregisterFromBus();
        locationService.stopUpdates();
        markerLoader.cancelLoading();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Lookups are dropped here and not on pause, so one running when a dialog pauses the
        // screen still shows its stopzone.
        dataAccess.cancelRequests(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_stopzone_locate, menu);
        // The favorite item's action view is the checkbox. Clicks go to toggleFavorite, which adds
        // or removes the favorite for selectedSearchResult.
        favoriteCheckBox = (FavoriteCheckBox) MenuItemCompat.getActionView(menu.findItem(R.id.favorite));
        favoriteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        // The checkbox exists only from this point, so the state known so far is applied right
        // away.
        updateFavoriteState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up closes this screen rather than navigating to a parent.
                finish();
                return true;
            case R.id.search:
                // The search is limited to stops, and its answer returns to onActivityResult under
                // REQ_SEARCH_RESULT.
                startActivityForResult(SearchActivity.createIntent(this, R.string.nv_stopzones, R.string.search_stopzone_hint, EnumSet.of(SearchResult.Type.STOP)), REQ_SEARCH_RESULT);
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    // SimpleLocationListener ----------------------------------------------------------------------------------
    @Override
    public void onLocationReceived(Location location) {
        // Only stored here; the position is used when the my-location button is pressed.
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
    }

    // map -------------------------------------------------------------------------------------------------------------

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Stored so moveCamera works from now on, and handed to markerLoader so loaded markers are
        // drawn and can be matched on taps.
        markerLoader.setMap(googleMap);
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                MarkerDescriptor descriptor = markerLoader.getDescriptor(marker);
                // Markers whose descriptor is not a Stopzone return false, which leaves the map's
                // default click handling in place.
                if (descriptor instanceof Stopzone) {
                    // The previous stopzone's result is dropped and the tapped one's is looked up.
                    selectedSearchResult = null;
                    showStopzoneOnPager((Stopzone) descriptor);
                    // Called again with true so the tapped stopzone's favorite state is resolved;
                    // the pager call before it used only the cleared result.
                    showStopzone((Stopzone) descriptor, true);
                    return true;
                }
                return false;
            }
        });

        // move to selected place
        if (selectedStopzone != null) {
            // Covers lookups that finished before the map was ready, whose own camera move was
            // skipped.
            moveCamera(selectedStopzone.getLatLng());
        }
        if (hasLocationPermission) {
            enableMyLocation();
        }
    }

    @SuppressLint("MissingPermission")
    private void enableMyLocation() {
        // Callers reach this only when hasLocationPermission is true or the permission was just
        // granted.
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (currentLatLng != null && selectedStopzone != null) {
                    // The distance in meters to the user becomes the radius that
                    // mapHelper.fitRadius fits around the stopzone, e.g. a user 800 m away gives
                    // 800.
                    double distance = SphericalUtil.computeDistanceBetween(selectedStopzone.getLatLng(), currentLatLng);
                    mapHelper.fitRadius(googleMap, selectedStopzone.getLatLng(), distance);
                }
                // Returning true consumes the click, so the map's default move to the user's
                // location does not happen.
                return true;
            }
        });
        // start location updates
        locationService.startUpdates(locationParameters);
        // Stopzone markers load each time the map becomes ready with permission, which happens
        // again after every resume.
        loadAllStopzones();
    }

    private void loadAllStopzones() {
        dataAccess.getEntities(this, Stopzone.class, null, new TaskCompletionListener<List<Stopzone>>() {
            @Override
            public void onSuccess(List<Stopzone> result) {
                // The whole result list goes to markerLoader.load under the label "stopzone".
                markerLoader.load("stopzone", result);
            }
        });
    }




    private void showStopzoneOnPager(Stopzone stopzone) {
        // Replaces the pager content with a single page for this stopzone, so the pager no longer
        // holds the intent's list.
        LocateStopzonePagerAdapter adapter = new LocateStopzonePagerAdapter(getSupportFragmentManager(), new long[]{stopzone.getRowId()});
        pager.removeAllViews();
        pager.setAdapter(adapter);
        adapter.getCount();
        // The selected result and its favorite state come from the caller (a search result, or a
        // lookup the caller makes), so no new favorite lookup is made here.
        showStopzone(stopzone, false);
    }

    /**
     * Used for the initial id and for page swipes. The loaded stopzone resolves its favorite state
     * through showStopzone with true.
     */
    private void loadStopzoneById(long stopzoneId) {
        dataAccess.getEntity(this, Stopzone.class, stopzoneId, new TaskCompletionListener<Stopzone>() {

            @Override
            public void onSuccess(Stopzone stopzone) {
                showStopzone(stopzone, true);
            }
        });
    }

    private void loadStopzoneByTamId(String pTamId) {

        StopzoneCriteria criteria = new StopzoneCriteria().setTamId(pTamId);

        dataAccess.getEntities(this, Stopzone.class, criteria, new TaskCompletionListener<List<Stopzone>>() {

            @Override
            public void onSuccess(List<Stopzone> result) {
                // Only the first match is used; with no match, nothing on screen changes.
                if (result.size() != 0) {
                    // Shown first with a favorite lookup, then placed on the pager as its only
                    // page.
                    showStopzone(result.get(0), true);
                    showStopzoneOnPager(result.get(0));
                }
            }
        });
    }

    /**
     * resolveAsFavorite chooses between two paths. true asks searchFavorites for the stopzone's
     * search result asynchronously; false keeps the current selectedSearchResult, for callers that
     * set it themselves.
     */
    private void showStopzone(Stopzone stopzone, boolean resolveAsFavorite) {
        selectedStopzone = stopzone;
        actionBar.setTitle(stopzone.getName());

        // update favorite state
        if (resolveAsFavorite) {
            searchFavorites.resolveFavorite(stopzone, new TaskCompletionListener<SearchResult>() {
                @Override
                public void onSuccess(SearchResult result) {
                    selectedSearchResult = result;
                    // The checkbox updates only when the lookup answers; until then it shows the
                    // previous result.
                    updateFavoriteState();
                }
            });
        } else {
            updateFavoriteState();
        }

        // moveCamera skips this until the map is ready, and onMapReady then moves to
        // selectedStopzone.
        moveCamera(stopzone.getLatLng());
    }

    private void updateFavoriteState() {
        if (favoriteCheckBox == null) {
            return;
        }
        // With no result the box is unchecked; otherwise it takes the result's favorite type and
        // favorite flag.
        if (selectedSearchResult == null) {
            favoriteCheckBox.setChecked(false);
        } else {
            favoriteCheckBox.setFavoriteType(selectedSearchResult.getFavoriteType());
            favoriteCheckBox.setChecked(selectedSearchResult.isFavorite());
        }
    }

    private void toggleFavorite() {
        if (selectedSearchResult == null) {
            return;
        }
        // If not yet a favorite, a popup picks the type and the favorite is added only once a type
        // is selected. If already a favorite, it is removed at once.
        if (!selectedSearchResult.isFavorite()) {
            // select favorite type
            favoriteCheckBox.setFavoriteType(selectedSearchResult.getFavoriteType());
            FavoritePopup popup = new FavoritePopup(LocateStopzoneActivity.this, favoriteCheckBox);
            popup.setOnFavoriteTypeSelectionListener(new FavoritePopup.OnFavoriteTypeSelectionListener() {
                @Override
                public void onFavoriteTypeSelected(int type) {
                    // Integer.MAX_VALUE from the popup means keep the result's own favorite type.
                    if (type == Integer.MAX_VALUE) {
                        type = selectedSearchResult.getFavoriteType();
                    }
                    searchFavorites.addFavorite(selectedSearchResult, type);
                    favoriteCheckBox.setFavoriteType(type);
                }
            });
            popup.show();
        } else {
            searchFavorites.removeFavorite(selectedSearchResult);
        }
    }

    private void moveCamera(LatLng latLng) {
        if (googleMap == null) {
            Logger.d("Maps is not ready, can't update camera");
            return;
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request made in onCreate is handled.
        if (requestCode == 65465) {
            // An empty grantResults, as after an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted. Before the map is ready, onMapReady turns the layer on.
                hasLocationPermission = true;
                if (googleMap != null) {
                    enableMyLocation();
                }
            } else {
                // Permission Denied.
                loadAllStopzones();
            }
            return;
        }
    }

}
