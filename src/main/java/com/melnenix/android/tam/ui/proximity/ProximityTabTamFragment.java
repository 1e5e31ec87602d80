/*
 * Shows nearby stops-on-line and points of interest in a list, and stops plus points of interest
 * on a map, while polling real-time passage data for the listed stops every 30 seconds. Each load
 * runs two chained asynchronous queries: stops first, then POIs appended to the same list, sorted
 * by distance when the criteria carry a location. A completion runnable then shows the items or
 * hands them to the map manager. After a list is shown, onItemsShown keeps up to the first 50
 * stop-on-line rows, and the updater's fetch sends those to the remote service when connected. The
 * updater is created in onCreate, before createAdapter attaches its result target.
 */
package com.melnenix.android.tam.ui.proximity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.model.Entity;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.location.DistanceComparator;
import com.melnenix.android.tam.logic.map.MapHelper;
import com.melnenix.android.tam.logic.map.MarkerDescriptor;
import com.melnenix.android.tam.logic.periodic.PeriodicUpdater;
import com.melnenix.android.tam.model.Place;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.Stop;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.remote.RealTime;
import com.melnenix.android.tam.model.remote.parameter.RealTimeParameter;
import com.melnenix.android.tam.model.remote.parameter.StopForRealTime;
import com.melnenix.android.tam.persistence.database.criteria.Criteria;
import com.melnenix.android.tam.remote.periodic.NoDataException;
import com.melnenix.android.tam.remote.periodic.RemotePeriodicCallback;
import com.melnenix.android.tam.remote.periodic.RemoteUpdateProvider;
import com.melnenix.android.tam.ui.ScheduleActivity;
import com.melnenix.android.tam.ui.adapter.PlaceAdapter;
import com.melnenix.android.tam.ui.adapter.proximity.ProximityTamAdapter;
import com.melnenix.android.tam.ui.utility.SlidingListHolder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import javax.inject.Inject;

public class ProximityTabTamFragment extends SkeletalProximityTab {

	/**
	 * Polling interval in milliseconds: 30 * 1000 = 30000, so real-time data is requested every 30
	 * seconds.
	 */
	private static final int PERIOD = 30 * 1000;
	@Inject
	ConnectivityChecker connectivityChecker;
	@Inject
	Bus bus;
	private PlaceAdapter<Place, List<RealTime>, ?> adapter;
	private PeriodicUpdater<List<RealTime>> updater;
	/**
	 * Stops sent with each real-time request. It is null until a list has been shown, and while it
	 * is null fetch issues no request.
	 */
	private Iterable<StopForRealTime> stopsForRealTime = null;
	/**
	 * Pending query futures keyed by "LIST" or "MAP", so a new load of the same kind can cancel
	 * the previous one.
	 */
	private FutureHolder pendingFutures = new FutureHolder();

	public ProximityTabTamFragment() {
	}

	@Override
	protected Criteria createLocationCriteria(LatLng location) {
		return createPlaceCriteria(location);
	}

	/**
	 * Create the periodic real-time updater.
	 *
	 * @param savedInstanceState Bundle of application data
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before createAdapter runs, because createAdapter sets this updater's target.
		updater = createUpdater(PERIOD);
	}

	private PeriodicUpdater<List<RealTime>> createUpdater(long period) {
		RemotePeriodicCallback<List<RealTime>> callback = new RemotePeriodicCallback<List<RealTime>>();
		RemoteUpdateProvider<List<RealTime>> provider = new RemoteUpdateProvider<List<RealTime>>(callback) {
			@Override
			protected boolean fetch(RemotePeriodicCallback<List<RealTime>> callback) {
				// Returns false, with no request, when no stops are known yet or the device is
				// offline. It returns true only after handing the request and callback to
				// tamService.
				if (stopsForRealTime != null) {
					if (connectivityChecker.isConnected()) {
						tamService.getRealTime(new RealTimeParameter(stopsForRealTime), callback);
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		};
		return new PeriodicUpdater<List<RealTime>>(provider, period);
	}

	/**
	 * Set up the list once the view has been created.
	 *
	 * @param savedInstanceState Bundle of application data
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		/*
		 * Configure ListView components
		 */
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * Opens the schedule of a clicked stop on line.
			 */
			@Override
			public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
				Object item = listView.getItemAtPosition(position);
				// Only stop-on-line rows open a schedule. Other rows, such as POIs, do nothing
				// when clicked.
				if (item instanceof StopOnLine) {
					StopOnLine stopOnLine = (StopOnLine) item;
					Intent intent = ScheduleActivity.newIntent(getActivity(), stopOnLine);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Scroll events from the sliding list are received only while resumed, because onPause
		// unregisters before calling super.onPause.
		bus.register(this);
	}

	@Override
	public void onPause() {
		bus.unregister(this);
		super.onPause();
	}

	@Subscribe
	public void onSlidingListFragmentChangeEvent(SlidingListHolder.OnSlidingListScrollingChangedEvent event) {
		onSlidingListScrollingChanged(event);
	}

	@Override
	public Class<MarkerDescriptor> getDataClass() {
		return MarkerDescriptor.class;
	}

	@Override
	public void start() {
		updater.start();
	}

	@Override
	public void stop() {
		updater.stop();
	}

	@Override
	public boolean isRunning() {
		return updater.isRunning();
	}

	@Override
	public View createInfoView(MarkerDescriptor item) {
		// Only POIs get a custom info view, which shows their address. Other markers get null.
		if (item instanceof Poi) {
			Poi poi = (Poi) item;
			TextView tv = new TextView(getActivity());
			tv.setText(poi.getAddress());
			return tv;
		} else {
			return null;
		}
	}

	@Override
	protected Criteria<Place> createRadiusCriteria(LatLng location) {
		// The radius query is built as a bounds query over the area MapHelper computes around the
		// location for 300.0, the same value getRadius returns.
		return createBoundsCriteria(location, MapHelper.boundsAround(location, 300.0));
	}

	@Override
	protected Criteria<Place> createBoundsCriteria(LatLng location, LatLngBounds bounds) {
		return new PlaceCriteria()
				.setBounds(bounds)
				.setLocation(location);
	}

	protected PlaceCriteria createPlaceCriteria(LatLng location) {
		return new PlaceCriteria()
				.setLocation(location);
	}

	@Override
	protected void loadForMap(final ProximityTabManager manager, final LatLng location) {
		final List<Entity> items = new ArrayList<Entity>();
		// Map loads query Stop rather than StopOnLine, add POIs, and pass the combined
		// distance-sorted list to the manager.
		loadItems("MAP", createPlaceCriteria(location), items, new Runnable() {
			@Override
			public void run() {
				manager.onMarkersLoaded(ProximityTabTamFragment.this, (List) items);
			}
		});
	}

	@Override
	protected void loadForList(final LatLng location, Criteria criteria) {
		final List<Entity> items = new ArrayList<Entity>();
		PlaceCriteria placeCriteria = (PlaceCriteria) criteria;
		loadItems("LIST", placeCriteria, items, new Runnable() {
			@Override
			public void run() {
				// Shows the items, calls start again when the updater is already running so the
				// new stops get polled, then recenters the adapter.
				showItems(items);
				if (isRunning()) {
					start();
				}
				setCenter(location);
			}
		});
	}

	private void loadItems(String key, final PlaceCriteria placeCriteria, final List<Entity> items, final Runnable onLoaded) {
		// Cancels the previous future stored under the same key before a new load starts;
		// cancel(false) does not interrupt a task that is already running.
		pendingFutures.cancel(key);
		final Criteria criteria;
		final Class queryClass;
		// The key chooses both the criteria and the entity class. "LIST" queries StopOnLine and
		// "MAP" queries Stop; any other key is logged and returns without querying or running
		// onLoaded.
		switch (key) {
			case "LIST":
				criteria = placeCriteria.buildStopOnLineCriteria();
				queryClass = StopOnLine.class;
				break;
			case "MAP":
				criteria = placeCriteria.buildStopCriteria();
				queryClass = Stop.class;
				break;
			default:
				Logger.d("loadItems: Unknown futureKey %s -> IGNORED", key);
				return;
		}
		final TaskCompletionListener<List<Entity>> stopsListener = new TaskCompletionListener<List<Entity>>() {
			@Override
			public void onSuccess(final List<Entity> result) {
				// Stops are added first, and the POI query is only issued once the stops query
				// succeeds. The list therefore holds stops then POIs before sorting.
				items.addAll(result);
				final TaskCompletionListener<List<Poi>> poiListener = new TaskCompletionListener<List<Poi>>() {
					@Override
					public void onSuccess(List<Poi> result) {
						items.addAll(result);
						// Items are sorted by distance only when the criteria hold a location.
						// createPlaceCriteria always sets one from its argument.
						if (placeCriteria.getLocation() != null) {
							DistanceComparator comparator = new DistanceComparator(placeCriteria.getLocation(), distanceHelper);
							Collections.sort((List) items, comparator);
						}
						onLoaded.run();
					}
				};
				Future poiFuture = dataAccess.getEntities(ProximityTabTamFragment.this, Poi.class, placeCriteria.buildPoiCriteria(), poiListener);
				// Replaces the stops future under the same key, so a later cancel for this key
				// targets the POI query.
				pendingFutures.put(key, poiFuture);
			}
		};
		Future stopsFuture = dataAccess.getEntities(this, queryClass, criteria, stopsListener);
		pendingFutures.put(key, stopsFuture);
	}

	@Override
	protected PlaceAdapter<Place, ?, ?> createAdapter() {
		// The adapter is built once and reused. Its first creation also routes real-time results
		// from the updater into the adapter.
		if (adapter == null) {
			adapter = new ProximityTamAdapter<>(getActivity(), distanceHelper);
			updater.setTarget(new PeriodicUpdater.UpdateTarget<List<RealTime>>() {
				@Override
				public void onSuccess(List<RealTime> entities) {
					adapter.onItemChanged(entities);
				}

				@Override
				public void onFailure(Exception e) {
					if (e instanceof NoDataException) {
						Logger.d("No realtime data");
					} else {
						toaster.showMessage(R.string.error_connection_text);
						Logger.e("Error while loading stop next passages", e);
					}
					// On any failure, including NoDataException, the adapter receives null. Only
					// non-NoDataException errors show a connection message.
					adapter.onItemChanged(null);
				}
			});
		}
		return adapter;
	}

	@Override
	protected void onItemsShown(List items) {
		// Caps the real-time request at the first 50 rows. For example, with 80 items only indices
		// 0 to 49 are examined, and only the StopOnLine entries among them are added, so POIs in
		// that range reduce the count.
		int max = 50;
		int size = Math.min(items.size(), max);
		List<StopForRealTime> stopsForRealTime = new ArrayList<StopForRealTime>(size);
		for (int i = 0; i < size; i++) {
			Object item = items.get(i);
			if (item instanceof StopOnLine) {
				StopOnLine stopOnLine = (StopOnLine) item;
				stopsForRealTime.add(new StopForRealTime(stopOnLine));
			}
		}
		// Replaced as a whole; the updater's next fetch sends this new list.
		this.stopsForRealTime = stopsForRealTime;
	}

	@Override
	public double getRadius() {
		return 300;
	}

	/**
	 * Keeps the latest pending future per key so that it can be cancelled.
	 */
	private static class FutureHolder {
		private final Map<String, Future> futures;

		private FutureHolder() {
			// Capacity 2 matches the two keys in use. Map access is synchronized, and the future's
			// cancel runs outside the lock.
			futures = new HashMap<String, Future>(2);
		}

		public void put(String key, Future<?> future) {
			synchronized (futures) {
				futures.put(key, future);
			}
		}

		public void cancel(String key) {
			Future<?> future;
			synchronized (futures) {
				future = futures.get(key);
			}
			if (future != null) {
				future.cancel(false);
			}
		}
	}
}
