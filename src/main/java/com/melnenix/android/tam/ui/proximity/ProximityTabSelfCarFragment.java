/*
 * Shows nearby POIs of type SELF within 600.0 in a list tab, with favorite state but no periodic
 * updates. When the base tab reports shown items, onItemsShown reloads favorites for up to 50 of
 * their ids, while any favorite change reloads every stored FavoritePoi instead. The adapter is
 * built once in createAdapter and registers this fragment as its favorite listener; onDestroy
 * removes it. List clicks go out on the bus as place selections, and bus subscriptions last only
 * from onResume to onPause.
 */
package com.melnenix.android.tam.ui.proximity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.tam.event.OnPlaceSelectedEvent;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.map.MapHelper;
import com.melnenix.android.tam.model.Place;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.persistence.database.criteria.Criteria;
import com.melnenix.android.tam.persistence.database.criteria.PoiCriteria;
import com.melnenix.android.tam.ui.adapter.PlaceAdapter;
import com.melnenix.android.tam.ui.adapter.PoiPlaceAdapter;
import com.melnenix.android.tam.ui.adapter.proximity.OnFavoriteChanged;
import com.melnenix.android.tam.ui.adapter.proximity.ProximitySelfCarAdapter;
import com.melnenix.android.tam.ui.utility.SlidingListHolder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProximityTabSelfCarFragment extends SkeletalProximityTab<Poi>
    implements OnFavoriteChanged
{

    @Inject
    Bus bus;

    @Inject
    protected FavoritesHelper favoritesHelper;

    private PoiPlaceAdapter<Poi, List<Object>> adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Place place = (Place) parent.getItemAtPosition(position);
                bus.post(new OnPlaceSelectedEvent(place));
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered after the base onResume and unregistered before the base onPause, so scroll
        // events reach the base tab only while it is active.
        bus.register(this);
    }

    @Override
    public void onPause()
    {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // The adapters' favorite listeners are shared, so this tab leaves them when it goes.
        if (adapter != null)
        {
            adapter.removeListener(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onSlidingListFragmentChangeEvent(SlidingListHolder.OnSlidingListScrollingChangedEvent event)
    {
        onSlidingListScrollingChanged(event);
    }

    @Override
    public Class<Poi> getDataClass()
    {
        return Poi.class;
    }

    /**
     * This tab has no background work, so start and stop have nothing to do and isRunning always
     * reports false.
     */
    @Override
    public void start()
    {

    }

    @Override
    public void stop()
    {

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public View createInfoView(Poi item)
    {
        // The map info window is just the item's address in a plain TextView.
        TextView textView = new TextView(getActivity());
        textView.setText(item.getAddress());
        return textView;
    }

    @Override
    protected Criteria<Poi> createRadiusCriteria(LatLng center) {
        // 600.0 matches getRadius, so the queried bounds agree with the radius the manager fits on
        // the map.
        LatLngBounds bounds = MapHelper.boundsAround(center, 600.0);
        return createBoundsCriteria(center, bounds);
    }

    @Override
    protected Criteria<Poi> createBoundsCriteria(LatLng center, LatLngBounds bounds) {
        return new PoiCriteria()
            .setBounds(bounds)
            .setType("SELF")
            .setLocation(center);
    }

    @Override
    protected Criteria<Poi> createLocationCriteria(LatLng location) {
        return new PoiCriteria()
            .setType("SELF")
            .setLocation(location);
    }

    @Override
    protected PlaceAdapter<Poi, ?, ?> createAdapter()
    {
        // Created once; later calls return the same adapter, so the listener is added only once.
        if (adapter == null)
        {
            adapter = new ProximitySelfCarAdapter(getActivity(), distanceHelper, favoritesHelper);
            adapter.addListener(this);
        }
        return adapter;
    }

    @Override
    protected void onItemsShown(List<Poi> shownItems)
    {
        // The base tab's handling runs before favorites are loaded.
        super.onItemsShown(shownItems);

        // At most 50 ids are sent; with 80 items shown, only the first 50 are looked up.
        int size = Math.min(shownItems.size(), 50);//Max parkings cap

        List<Long> poiIds = new ArrayList<>(size);
        for (int i = 0; i < size; i++)
        {
            Poi poi = shownItems.get(i);
            poiIds.add(poi.getCitywayId().longValue());
        }

        favoritesHelper.loadPois(poiIds,
                new TaskCompletionListener<List<FavoritePoi>>() {
                    @Override
                    public void onSuccess(List<FavoritePoi> result) {
                        adapter.setFavorites(result);
                    }
                });
    }

    public void loadAllFavorites() {
        // Loads all saved FavoritePoi records, not just the shown ids, and hands the full list to
        // the adapter.
        favoritesHelper.loadFavorites(FavoritePoi.class,
                new TaskCompletionListener<List<FavoritePoi>>() {
                    @Override
                    public void onSuccess(List<FavoritePoi> result) {
                        adapter.setFavorites(result);
                    }
                });
    }

    @Override
    public void onFavoriteChanged() {
        loadAllFavorites();
    }

    @Override
    public double getRadius() {
        return 600.0;
    }
}
