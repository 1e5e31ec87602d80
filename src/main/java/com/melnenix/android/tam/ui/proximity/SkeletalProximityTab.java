/*
 * Base for proximity tabs that feed one adapter-backed list and a set of map markers from
 * asynchronous DataAccess queries. setLocation and setArea build criteria through subclass hooks
 * and go through loadForList, which shows the results, calls start again when running, and
 * recenters the adapter. attach serves cached map entities or loads them through loadForMap. Each
 * method works on whatever createAdapter returns, so observers and shown items stay on the list's
 * adapter only if it returns one shared instance. Pending requests are cancelled in onPause.
 */
package com.melnenix.android.tam.ui.proximity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.model.Entity;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.logic.map.MarkerDescriptor;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.Criteria;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.SlidingListFragment;
import com.melnenix.android.tam.ui.adapter.PlaceAdapter;
import com.melnenix.android.tam.ui.utility.Toaster;
import com.melnenix.android.tam.vocal.VocalizationHelper;

import java.util.List;
import java.util.concurrent.Future;

import javax.inject.Inject;

/**
 * A {@link SlidingListFragment} which needs to display and address data on both a {@link
 * com.google.android.gms.maps.GoogleMap map} and a {@link android.widget.ListView list}.
 * <p/>
 * This is done by implementing the {@link ProximityTab} interface.
 * Concrete classes are expected to implement the {@link #createAdapter()} method, which returns the
 * {@link android.widget.Adapter adapter} that must be backed with data.
 *
 * @see ProximityTabTamFragment
 */
abstract class SkeletalProximityTab<T extends Entity & MarkerDescriptor>
		extends SlidingListFragment
		implements ProximityTab<T> {

	@Inject
	protected DataAccess dataAccess;
	@Inject
	protected DistanceHelper distanceHelper;
	@Inject
	protected Toaster toaster;
	@Inject
	protected TamService tamService;
	private DataSetObserver dataObserver;
	private Future<?> listFuture;
	private Future<?> mapFuture;
	/**
	 * Last map result stored by loadForMap's listener. Once set, attach reuses it without
	 * querying.
	 */
	private List<T> entities;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PlaceAdapter<T, ?, ?> adapter = createAdapter();
		getListView().setAdapter(adapter);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		/*
		 * Support for the vocalization helper
		 */
		VocalizationHelper.getInstance().attachToView(getListView());
	}

	/**
	 * Cancel any pending get requests on dataAccess when the fragment is paused.
	 */
	@Override
	public void onPause() {
		// Cancels every request issued with this fragment as owner, before the superclass pauses.
		dataAccess.cancelRequests(this);
		super.onPause();
	}

	/**
	 * Dismiss any pending toast.
	 */
	@Override
	public void onDestroyView() {
		if (toaster != null) {
			toaster.dismiss();
		}
		super.onDestroyView();
	}

	/**
	 * Give the markers to the manager, loading them first if they have not been loaded yet.
	 *
	 * @param manager The manager that should be attached.
	 */
	@Override
	public void attach(ProximityTabManager manager, LatLng location) {
		if (entities != null) {
			manager.onMarkersLoaded(this, entities);
		} else {
			loadForMap(manager, location);
		}
	}

	/**
	 * Update the list
	 *
	 * @param location Latitude and longitude
	 */
	@Override
	public void setLocation(LatLng location) {
		loadForList(location, createRadiusCriteria(location));
	}

	@Override
	public void setArea(LatLng center, LatLngBounds bounds) {
		loadForList(center, createBoundsCriteria(center, bounds));
	}

	@Override
	public void setCenter(LatLng location) {
		PlaceAdapter<T, ?, ?> adapter = createAdapter();
		adapter.setLocation(location);
		adapter.notifyDataSetChanged();
	}

	@Override
	public View createInfoView(T item) {
		PlaceAdapter<T, ?, ?> adapter = createAdapter();
		int position = adapter.getPosition(item);
		// getPosition gives -1 for an item not in the adapter, which returns null. Otherwise the
		// row view is built without a parent and its next-passage view is hidden for the map info
		// window.
		if (position != -1) {
			View v = adapter.getView(position, null, null);
			View nbPassageView = v.findViewById(R.id.px_stop_info_next_passage);
			if (nbPassageView != null) {
				nbPassageView.setVisibility(View.GONE);
			}
			return v;
		} else {
			return null;
		}

	}

	@Override
	public void addWatcher(final ProximityTabWatcher watcher) {
		PlaceAdapter<T, ?, ?> adapter = createAdapter();
		// Keeps one watcher at a time: the previous observer is removed before a new one is
		// registered, and passing null only clears it.
		if (dataObserver != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		if (watcher != null) {
			dataObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					watcher.onTabChanged(SkeletalProximityTab.this);
				}
			};
			adapter.registerDataSetObserver(dataObserver);
		} else {
			dataObserver = null;
		}
	}

	protected abstract PlaceAdapter<T, ?, ?> createAdapter();

	protected abstract Criteria<T> createRadiusCriteria(LatLng location);

	protected abstract Criteria<T> createBoundsCriteria(LatLng location, LatLngBounds bounds);

	protected abstract Criteria<T> createLocationCriteria(LatLng location);

	protected void loadForMap(final ProximityTabManager manager, final LatLng location) {
		// Cancels the previous map query without interrupting it, so only the newest request's
		// future is kept.
		if (mapFuture != null) {
			mapFuture.cancel(false);
		}
		Criteria<T> criteria = createLocationCriteria(location);
		TaskCompletionListener<List<T>> listener = new TaskCompletionListener<List<T>>() {
			@Override
			public void onSuccess(final List<T> result) {
				entities = result;
				manager.onMarkersLoaded(SkeletalProximityTab.this, result);
			}
		};
		mapFuture = dataAccess.getEntities(this, getDataClass(), criteria, listener);
	}

	protected void loadForList(final LatLng location, Criteria<T> criteria) {
		// Same replacement rule as loadForMap, but for list queries, which are tracked separately.
		if (listFuture != null) {
			listFuture.cancel(false);
		}
		TaskCompletionListener<List<T>> listener = new TaskCompletionListener<List<T>>() {
			@Override
			public void onSuccess(final List<T> result) {
				showItems(result);
				if (isRunning()) {
					start();
				}
				setCenter(location);
			}
		};
		listFuture = dataAccess.getEntities(this, getDataClass(), criteria, listener);
	}

	protected final void showItems(List<T> items) {
		ArrayAdapter adapter = createAdapter();
		// Notifications are turned off during clear and addAll, so observers such as a watcher get
		// one onChanged from the explicit notify rather than one per change.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		adapter.addAll(items);
		adapter.notifyDataSetChanged();
		// Subclass hook that runs after the adapter holds the new items. It does nothing by
		// default.
		onItemsShown(items);
	}

	protected void onItemsShown(List<T> items) {
	}
}
