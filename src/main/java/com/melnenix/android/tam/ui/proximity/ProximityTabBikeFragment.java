/*
 * Bike tab of the proximity screen: lists POIs of type "VELO" near a point and polls bike station
 * statuses every 30 seconds into its adapter. Each time items are shown, the first 50 become both
 * the polling set and the set whose favorites are loaded. The adapter is created lazily, and
 * creating it wires the updater's results into it. Taps post an OnPlaceSelectedEvent on the bus,
 * and the bus subscription only lasts from onResume to onPause.
 */
package com.melnenix.android.tam.ui.proximity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.event.OnPlaceSelectedEvent;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.map.MapHelper;
import com.melnenix.android.tam.logic.map.PoiUtils;
import com.melnenix.android.tam.logic.periodic.PeriodicUpdater;
import com.melnenix.android.tam.model.Place;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.BikeStationStatus;
import com.melnenix.android.tam.persistence.database.criteria.Criteria;
import com.melnenix.android.tam.persistence.database.criteria.PoiCriteria;
import com.melnenix.android.tam.remote.periodic.NoDataException;
import com.melnenix.android.tam.remote.periodic.RemotePeriodicCallback;
import com.melnenix.android.tam.remote.periodic.RemoteUpdateProvider;
import com.melnenix.android.tam.ui.adapter.PlaceAdapter;
import com.melnenix.android.tam.ui.adapter.PoiPlaceAdapter;
import com.melnenix.android.tam.ui.adapter.proximity.OnFavoriteChanged;
import com.melnenix.android.tam.ui.adapter.proximity.ProximityBikeAdapter;
import com.melnenix.android.tam.ui.utility.SlidingListHolder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class ProximityTabBikeFragment extends SkeletalProximityTab<Poi> implements OnFavoriteChanged {
    @Inject
    Bus bus;
    @Inject
    ConnectivityChecker connectivityChecker;
    @Inject
    protected FavoritesHelper favoritesHelper;
    private PeriodicUpdater<List<BikeStationStatus>> periodicUpdater;
    private PoiPlaceAdapter<Poi, List<BikeStationStatus>> placeAdapter;
    /**
     * Stays null until onItemsShown first runs; while it is null, fetch issues no remote call.
     */
    private Collection<TamId> visibleIds = null;

    @Override
    protected PlaceAdapter createAdapter() {
        return getOrCreateAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Polls every 30000 ms. The updater only exists after onCreate, so start, stop and
        // isRunning depend on onCreate having run.
        periodicUpdater = createUpdater(30000);
    }

    private PeriodicUpdater<List<BikeStationStatus>> createUpdater(long delay) {
        RemoteUpdateProvider<List<BikeStationStatus>> provider = new RemoteUpdateProvider<List<BikeStationStatus>>(new RemotePeriodicCallback<List<BikeStationStatus>>()) {
            @Override
            protected boolean fetch(RemotePeriodicCallback<List<BikeStationStatus>> callback) {
                // Reports whether a request was actually issued; when one is, the callback is
                // handed to tamService to carry the result.
                if (visibleIds != null && connectivityChecker.isConnected()) {
                    tamService.loadBikeStationStatuses(visibleIds, callback);
                    return true;
                } else {
                    return false;
                }
            }
        };

        return new PeriodicUpdater<>(provider, delay);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each list item is cast to Place, so the adapter behind this list must hold Place
                // instances.
                Place place = (Place) parent.getItemAtPosition(position);

                bus.post(new OnPlaceSelectedEvent(place));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only between onResume and onPause, so bus events are not delivered to the fragment
        // outside that span.
        bus.register(this);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, the mirror image of onResume, which registers after
        // its super call.
        bus.unregister(this);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The adapters' favorite listeners are shared, so this tab leaves them when it goes.
        if (placeAdapter != null) {
            placeAdapter.removeListener(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onSlidingListFragmentChangeEvent(SlidingListHolder.OnSlidingListScrollingChangedEvent event) {
        // Forwards the scroll event to the base class handler; because of the bus registration, it
        // arrives only while the fragment is resumed.
        onSlidingListScrollingChanged(event);
    }

    @Override
    public Class<Poi> getDataClass() {
        return Poi.class;
    }

    @Override
    public void start() {
        periodicUpdater.start();
    }

    @Override
    public void stop() {
        periodicUpdater.stop();
    }

    @Override
    public boolean isRunning() {
        return periodicUpdater.isRunning();
    }

    @Override
    public View createInfoView(Poi poi) {
        // A bike POI whose subtype is "POI_SUBTYPE_BIKE_VELOPARC" gets only its address as the
        // info view, and the base view is never built.
        if ("POI_SUBTYPE_BIKE_VELOPARC".equals(PoiUtils.getPoiSubtype("VELO", poi))) {
            TextView textView = new TextView(getActivity());
            textView.setText(poi.getAddress());
            return textView;
        }

        // Otherwise the text and colors of the base view's two TextViews and its favorite icon
        // visibility are copied into a freshly inflated list_item_poi_bike row. The returned view
        // is therefore a separate copy, not the base view itself.
        View infoView = super.createInfoView(poi);
        if (infoView != null) {
            FragmentActivity activity = getActivity();
            LinearLayout parentView = new LinearLayout(activity);
            parentView.setOrientation(LinearLayout.HORIZONTAL);

            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            layoutInflater.inflate(R.layout.list_item_poi_bike, parentView);

            TextView txt = ButterKnife.findById(parentView, R.id.availablePushesTextView);
            TextView srcTxt = (TextView) infoView.findViewById(R.id.availablePushesTextView);
            txt.setText(srcTxt.getText());
            txt.setTextColor(srcTxt.getTextColors());

            txt = ButterKnife.findById(parentView, R.id.infoTextView);
            srcTxt = (TextView) infoView.findViewById(R.id.infoTextView);
            txt.setText(srcTxt.getText());
            txt.setTextColor(srcTxt.getTextColors());

            int visibility = infoView.findViewById(R.id.favoriteImageView).getVisibility();
            parentView.findViewById(R.id.favoriteImageView).setVisibility(visibility);

            // hide not used elements
            parentView.findViewById(R.id.notWorkingImageView).setVisibility(View.GONE);
            parentView.findViewById(R.id.distanceLayout).setVisibility(View.GONE);

            return parentView;
        } else {
            return null;
        }
    }

    @Override
    protected Criteria<Poi> createRadiusCriteria(LatLng center) {
        // A radius query becomes a bounds query over the box that MapHelper.boundsAround builds
        // around the center with 300.0, matching getRadius.
        return createBoundsCriteria(center, MapHelper.boundsAround(center, 300.0));
    }

    @Override
    protected Criteria<Poi> createBoundsCriteria(LatLng center, LatLngBounds bounds) {
        return new PoiCriteria()
                .setBounds(bounds)
                .setType("VELO")
                .setLocation(center);
    }

    @Override
    protected Criteria<Poi> createLocationCriteria(LatLng location) {
        // No bounds are set here, so results are limited only by type and location.
        return new PoiCriteria()
                .setType("VELO")
                .setLocation(location);
    }

    /**
     * Built once and then reused. Creating it also sets the updater's target, so until the first
     * call, status results have no target set.
     */
    protected PoiPlaceAdapter<Poi, List<BikeStationStatus>> getOrCreateAdapter() {
        if (placeAdapter == null) {
            placeAdapter = new ProximityBikeAdapter(getActivity(), distanceHelper, favoritesHelper);
            placeAdapter.addListener(this);

            periodicUpdater.setTarget(new PeriodicUpdater.UpdateTarget<List<BikeStationStatus>>() {
                @Override
                public void onSuccess(List<BikeStationStatus> data) {
                    // Each successful poll hands the whole status list to the adapter.
                    placeAdapter.onItemChanged(data);
                }

                @Override
                public void onFailure(Exception ex) {
                    // NoDataException is only logged at debug level; any other failure also shows
                    // an error toast.
                    if (ex instanceof NoDataException) {
                        Logger.d("No realtime data");
                    } else {
                        toaster.showMessage(R.string.error_tam_service);
                        Logger.e("Error while loading bike stations status", ex);
                    }
                }
            });
        }

        return placeAdapter;
    }

    @Override
    protected void onItemsShown(List<Poi> list) {
        // Caps polling and favorite lookups at 50 items. With 120 items shown, both id lists hold
        // the first 50; with 7 items, they hold all 7.
        int itemCount = Math.min(list.size(), 50);

        Collection<TamId> ids = new ArrayList<>(itemCount);
        List<Long> citywayIds = new ArrayList<>();

        for (int i = 0; i < itemCount; ++i) {
            Poi poi = list.get(i);

            ids.add(poi.getTamId());
            citywayIds.add(poi.getCitywayId().longValue());
        }

        // Replacing the collection changes what the next periodic fetch asks for.
        visibleIds = ids;

        // Favorites are looked up only for the capped items, by their cityway ids.
        favoritesHelper.loadPois(citywayIds, new TaskCompletionListener<List<FavoritePoi>>() {
            @Override
            public void onSuccess(List<FavoritePoi> foundFavorites) {
                placeAdapter.setFavorites(foundFavorites);
            }
        });
    }

    public void loadFavorites() {
        // Loads every FavoritePoi rather than only the visible ones. The callback uses
        // placeAdapter, so it relies on getOrCreateAdapter having already run.
        favoritesHelper.loadFavorites(FavoritePoi.class, new TaskCompletionListener<List<FavoritePoi>>() {
            @Override
            public void onSuccess(List<FavoritePoi> favorites) {
                placeAdapter.setFavorites(favorites);
            }
        });
    }

    @Override
    public void onFavoriteChanged() {
        loadFavorites();
    }

    @Override
    public double getRadius() {
        // The same 300 used as the box size in createRadiusCriteria.
        return 300;
    }
}
