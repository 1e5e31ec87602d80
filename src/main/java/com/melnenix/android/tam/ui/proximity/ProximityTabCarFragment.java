/*
 * Shows nearby POIs of type AUTO in a list tab and polls their live parking status. When the base
 * tab reports shown items, onItemsShown keeps up to 50 POI ids and the non-empty POI codes. The
 * codes feed the periodic updater's fetch, whose results reach the parking adapter, and the ids
 * drive favorite reloads. getParkingAdapter creates the adapter once and wires the updater's
 * target to it, so it must run after onCreate has built the updater. start, stop and isRunning
 * hand the polling lifecycle to the updater, and list clicks are posted on the bus as place
 * selections.
 */
package com.melnenix.android.tam.ui.proximity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.melnenix.android.tam.logic.periodic.PeriodicUpdater;
import com.melnenix.android.tam.model.Place;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.model.remote.ParkingStatus;
import com.melnenix.android.tam.persistence.database.criteria.Criteria;
import com.melnenix.android.tam.persistence.database.criteria.PoiCriteria;
import com.melnenix.android.tam.remote.periodic.NoDataException;
import com.melnenix.android.tam.remote.periodic.RemotePeriodicCallback;
import com.melnenix.android.tam.remote.periodic.RemoteUpdateProvider;
import com.melnenix.android.tam.ui.adapter.PlaceAdapter;
import com.melnenix.android.tam.ui.adapter.PoiPlaceAdapter;
import com.melnenix.android.tam.ui.adapter.proximity.OnFavoriteChanged;
import com.melnenix.android.tam.ui.adapter.proximity.ProximityParkingAdapter;
import com.melnenix.android.tam.ui.utility.SlidingListHolder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class ProximityTabCarFragment extends SkeletalProximityTab<Poi>
    implements OnFavoriteChanged
{

    @Inject
    Bus bus;

    @Inject
    ConnectivityChecker connectivityChecker;

    @Inject
    protected FavoritesHelper favoritesHelper;

    /**
     * POI codes sent to the remote status call; null until items are first shown, which keeps
     * fetch from calling out.
     */
    private Collection<String> poiNames = null;

    private PeriodicUpdater<List<ParkingStatus>> periodicUpdater;

    /**
     * Ids of the last shown items, kept so refreshFavorites can reload favorites without a new
     * item list.
     */
    private List<Long> poiIds;

    private PoiPlaceAdapter<Poi, List<ParkingStatus>> parkingAdapter;

    @Override
    protected PlaceAdapter<Poi, ?, ?> createAdapter()
    {
        return getParkingAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 180000 ms is three minutes between polls; the updater exists from here on, which
        // getParkingAdapter and start depend on.
        periodicUpdater = createPeriodicUpdater(180000L);
    }

    private PeriodicUpdater<List<ParkingStatus>> createPeriodicUpdater(long delayMs)
    {
        RemotePeriodicCallback<List<ParkingStatus>> callback = new RemotePeriodicCallback<>();

        RemoteUpdateProvider<List<ParkingStatus>> provider = new RemoteUpdateProvider<List<ParkingStatus>>(callback)
        {
            @Override
            protected boolean fetch(RemotePeriodicCallback<List<ParkingStatus>> callback)
            {
                // Returning false reports that no request was made, either because no items have
                // been shown yet or because the device is offline.
                if (poiNames != null && connectivityChecker.isConnected())
                {
                    tamService.getParkingStatuses(poiNames, callback);
                    return true;
                }
                else
                {
                    return false;
                }
            }
        };

        return new PeriodicUpdater<>(provider, delayMs);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Items are cast to Place, so the list adapter must hold Place objects.
                Place place = (Place) parent.getItemAtPosition(position);
                bus.post(new OnPlaceSelectedEvent(place));
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registers after the superclass step and unregisters before it in onPause, so subscriber
        // methods only run while the base tab is active.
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
        if (parkingAdapter != null)
        {
            parkingAdapter.removeListener(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onSlidingListFragmentChangeEvent(SlidingListHolder.OnSlidingListScrollingChangedEvent event)
    {
        // Forwards the bus scroll event to the base tab handler.
        onSlidingListScrollingChanged(event);
    }

    @Override
    public Class<Poi> getDataClass()
    {
        return Poi.class;
    }

    @Override
    public void start() {
        // ProximityTabManager.setTab calls this when the tab becomes active, which starts the
        // three-minute status polling.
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
    public View createInfoView(Poi item) {
        // The base view supplies the icon, text and favorite marker; they are copied into the
        // parking info window layout, which is returned instead of the base view.
        View view = super.createInfoView(item);

        if (view != null) {
            FragmentActivity activity = getActivity();
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // Right gravity in a horizontal row pushes the copied icon and text to the end of the
            // window.
            layout.setGravity(Gravity.RIGHT);

            LayoutInflater.from(activity).inflate(R.layout.map_info_window_parking, layout);

            ImageView imageView = ButterKnife.findById(layout, R.id.icon);
            Drawable drawable = ((ImageView) view.findViewById(R.id.icon)).getDrawable();
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
            else {
                // Without an icon the view is removed from layout, so the text is not offset by an
                // empty slot.
                imageView.setVisibility(View.GONE);
            }

            TextView textView = ButterKnife.findById(layout, R.id.text);
            CharSequence text = ((TextView) view.findViewById(R.id.text)).getText();
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
            else {
                textView.setVisibility(View.GONE);
            }

            View favView = layout.findViewById(R.id.favContainer);
            View favViewFromView = view.findViewById(R.id.favContainer);
            // Mirrors the base view's favorite container visibility, so the favorite marker shows
            // only when the base view showed it.
            favView.setVisibility(favViewFromView.getVisibility());

            return layout;
        }
        else {
            return null;
        }
    }

    @Override
    protected Criteria<Poi> createRadiusCriteria(LatLng center) {
        // Uses 3000.0, the same value getRadius returns, so the queried area matches the radius
        // the manager fits on the map.
        LatLngBounds bounds = MapHelper.boundsAround(center, 3000.0);
        return createBoundsCriteria(center, bounds);
    }

    @Override
    protected Criteria<Poi> createBoundsCriteria(LatLng center, LatLngBounds bounds) {
        // Type AUTO separates this tab's POIs from the SELF type queried by
        // ProximityTabSelfCarFragment.
        return new PoiCriteria()
            .setBounds(bounds)
            .setType("AUTO")
            .setLocation(center);
    }

    @Override
    protected Criteria<Poi> createLocationCriteria(LatLng location) {
        return new PoiCriteria()
            .setType("AUTO")
            .setLocation(location);
    }

    protected PoiPlaceAdapter<Poi, List<ParkingStatus>> getParkingAdapter()
    {
        // Built lazily once; creation also registers this fragment as favorite listener and points
        // the updater at the adapter, so later calls return the same wired adapter.
        if (parkingAdapter == null)
        {
            parkingAdapter = new ProximityParkingAdapter(getActivity(), distanceHelper, favoritesHelper);
            parkingAdapter.addListener(this);

            periodicUpdater.setTarget(new PeriodicUpdater.UpdateTarget<List<ParkingStatus>>()
            {
                @Override
                public void onSuccess(List<ParkingStatus> updates)
                {
                    // Each successful poll hands the whole status list to the adapter.
                    parkingAdapter.onItemChanged(updates);
                }

                @Override
                public void onFailure(Exception e)
                {
                    // NoDataException only means there is no live data, so it is logged at debug
                    // level without telling the user; any other failure shows an error toast.
                    if (e instanceof NoDataException)
                    {
                        Logger.d("No realtime data");
                    }
                    else
                    {
                        toaster.showMessage(R.string.error_loading_service);
                        Logger.e("Error while loading parking status", e);
                    }
                }

            });
        }
        return parkingAdapter;
    }

    @Override
    protected void onItemsShown(List<Poi> shownItems)
    {
        // At most 50 items are handled: with 80 shown, only the first 50 give ids and codes.
        int size = Math.min(shownItems.size(), 50);//Max parkings cap

        Collection<String> poiNames = new ArrayList<>(size);
        poiIds = new ArrayList<>();
        // Every item in range adds its id, but only items with a non-empty code add to poiNames;
        // with three items where one has an empty code, poiIds gets 3 entries and poiNames 2.
        // index counts added codes and never passes i, so the loop ends when i reaches size.
        for (int i = 0, len = size, index = 0; i < size && index < len; i++)
        {
            Poi poi = shownItems.get(i);
            String poiCode = poi.getPoiCode();
            poiIds.add(poi.getCitywayId().longValue());
            if (!TextUtils.isEmpty(poiCode))
            {
                poiNames.add(poiCode);
                index++;
            }
        }
        // Assigned only after the list is complete, so fetch never sees a half-filled collection;
        // the local variable shadows the field until here.
        this.poiNames = poiNames;

        favoritesHelper.loadPois(poiIds,
                new TaskCompletionListener<List<FavoritePoi>>() {
                    @Override
                    public void onSuccess(List<FavoritePoi> result) {
                        // parkingAdapter is read when the load completes, so it relies on
                        // getParkingAdapter having created it by then.
                        parkingAdapter.setFavorites(result);
                    }
                });
    }

    public void refreshFavorites() {
        // Does nothing before the first onItemsShown, since poiIds is still null then.
        if (poiIds != null) {
            favoritesHelper.loadPois(poiIds,
                    new TaskCompletionListener<List<FavoritePoi>>() {
                        @Override
                        public void onSuccess(List<FavoritePoi> result) {
                            parkingAdapter.setFavorites(result);
                        }
                    });
        }
    }

    @Override
    public void onFavoriteChanged() {
        // Called through the listener registered in getParkingAdapter; it reloads favorites for
        // the last shown ids.
        refreshFavorites();
    }

    @Override
    public double getRadius() {
        return 3000.0;
    }
}
