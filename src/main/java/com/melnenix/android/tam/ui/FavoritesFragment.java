/*
 * Screen listing the user's saved favorites of four kinds (places, stop directions, itineraries
 * and search results) in one list sorted by category. onActivityCreated creates the favorites list
 * and its adapter. Each onResume clears the list and starts four independent asynchronous loads
 * through FavoritesHelper, some of them enriched through DataAccess. Every load appends its items,
 * re-sorts and notifies the adapter when it finishes. The favorites list and the adapter are
 * shared by all these callbacks, so onActivityCreated must run before onResume fills them.
 * openFavorite refreshes the favorite type of one kind, and tapping a row starts the intent the
 * favorite builds.
 */
package com.melnenix.android.tam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.collection.LongSparseArray;

import butterknife.ButterKnife;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.favorites.FavoriteItinerary;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.model.favorites.FavoriteProxy;
import com.melnenix.android.tam.model.favorites.FavoriteStopDirection;
import com.melnenix.android.tam.model.favorites.ItineraryIdentifier;
import com.melnenix.android.tam.model.favorites.StopOnLineIdentifier;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.PoiCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopOnLineCriteria;
import com.melnenix.android.tam.ui.adapter.FavoriteAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class FavoritesFragment extends BaseFragment {

    @Inject
    FavoritesHelper favoritesHelper;
    @Inject
    DataAccess dataAccess;

    ListView listView;

    FavoriteAdapter adapter;
    List<FavoriteProxy> favorites;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.v_fragment_favorites, container, false);

        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This list is passed to the adapter and is the same list every loader later appends to
        // before calling notifyDataSetChanged.
        favorites = new ArrayList<>();
        adapter = new FavoriteAdapter(this, favoritesHelper, favorites);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemSelected());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared first so each return to the screen rebuilds the list. The four loads finish in
        // any order. The sort compares category only and Collections.sort is stable, so items of
        // one category keep the order in which their loads arrived.
        favorites.clear();
        loadFavoritePois();
        loadFavoriteStopDirections();
        loadFavoriteItineraries();
        loadSearchResults();
    }

    public void openFavorite(FavoriteProxy favorite) {
        // Only the kind matching the given favorite is reloaded, and any other FavoriteProxy type
        // does nothing.
        if (favorite instanceof FavoriteStopDirection) {
            refreshFavoriteProxies(FavoriteStopDirection.class);
        } else if (favorite instanceof FavoritePoi) {
            refreshFavoriteProxies(FavoritePoi.class);
        } else if (favorite instanceof FavoriteItinerary) {
            refreshFavoriteProxies(FavoriteItinerary.class);
        } else if (favorite instanceof SearchResult) {
            refreshFavoriteProxies(SearchResult.class);
        }
    }

    private void loadFavoritePois() {
        favoritesHelper.loadFavorites(FavoritePoi.class, new TaskCompletionListener<List<FavoritePoi>>() {
            @Override
            public void onSuccess(final List<FavoritePoi> favoritePois) {
                final List<Long> poiIds = new ArrayList<>();
                final LongSparseArray<FavoritePoi> poisById = new LongSparseArray<>();

                for (FavoritePoi favoritePoi : favoritePois) {
                    poiIds.add(favoritePoi.getPoiId().longValue());
                    // Duplicate POI ids keep one map entry, the last favorite with that id, so
                    // only that one receives extra data, but every favorite is still added below.
                    poisById.put(favoritePoi.getPoiId().longValue(), favoritePoi);
                }

                final PoiCriteria criteria = new PoiCriteria().setPoiIds(poiIds);

                dataAccess.getEntities(getActivity(), Poi.class, criteria, new TaskCompletionListener<List<Poi>>() {
                    @Override
                    public void onSuccess(List<Poi> result) {
                        for (Poi poiResult : result) {
                            // The database POI is matched by its citywayId against the favorite's
                            // poiId. Favorites without a matching row are still added, just
                            // without extra data.
                            if (poisById.get(poiResult.getCitywayId().longValue()) != null) {
                                poisById.get(poiResult.getCitywayId().longValue()).setExtraDatas(poiResult);
                            }
                        }

                        favorites.addAll(favoritePois);
                        Collections.sort(favorites, new FavoriteComparator());

                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void loadFavoriteStopDirections() {
        favoritesHelper.loadFavorites(FavoriteStopDirection.class, new TaskCompletionListener<List<FavoriteStopDirection>>() {
            @Override
            public void onSuccess(final List<FavoriteStopDirection> favoritesDirectionStop) {
                int size = favoritesDirectionStop.size();
                List<StopOnLineIdentifier> identifiers = new ArrayList<>(size);

                final Map<StopOnLineIdentifier, FavoriteStopDirection> directionsByIdentifier = new HashMap<>(size);

                for (FavoriteStopDirection favoriteStopDirection : favoritesDirectionStop) {
                    StopOnLineIdentifier identifier = new StopOnLineIdentifier(favoriteStopDirection.getStopId(),
                            favoriteStopDirection.getLineId(), favoriteStopDirection.getDirection());
                    identifiers.add(identifier);
                    directionsByIdentifier.put(identifier, favoriteStopDirection);
                }

                final StopOnLineCriteria criteria = new StopOnLineCriteria().setIdentifiers(identifiers);

                // Only this loader clears the DataAccess caches before querying; the POI loader
                // does not.
                dataAccess.clearCaches();
                dataAccess.getEntities(getActivity(), StopOnLine.class, criteria, new TaskCompletionListener<List<StopOnLine>>() {
                    @Override
                    public void onSuccess(List<StopOnLine> stopsOnLine) {
                        for (StopOnLine stopOnLine : stopsOnLine) {
                            // The key is rebuilt from the loaded stop, so matching depends on
                            // StopOnLineIdentifier equality and hashing over stop, line and
                            // direction.
                            StopOnLineIdentifier identifier = new StopOnLineIdentifier(stopOnLine.getStopTamId(), stopOnLine.getLineTamId(),
                                    stopOnLine.getDirectionForTam());
                            if (directionsByIdentifier.containsKey(identifier)) {
                                directionsByIdentifier.get(identifier).setExtraDatas(stopOnLine);
                            }
                        }

                        // All stop directions are added as one batch, whether matched or not.
                        favorites.addAll(favoritesDirectionStop);
                        Collections.sort(favorites, new FavoriteComparator());

                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void loadFavoriteItineraries() {
        favoritesHelper.loadFavorites(FavoriteItinerary.class, new TaskCompletionListener<List<FavoriteItinerary>>() {
            @Override
            public void onSuccess(List<FavoriteItinerary> favoriteItineraries) {
                // we need to fetch itinerary results
                int size = favoriteItineraries.size();

                List<ItineraryIdentifier> identifiers = new ArrayList<>(size);
                final Map<ItineraryIdentifier, FavoriteItinerary> itinerariesByIdentifier = new HashMap<>(size);

                for (final FavoriteItinerary favoriteItinerary : favoriteItineraries) {
                    ItineraryIdentifier identifier = new ItineraryIdentifier(favoriteItinerary.getIdSearchDeparture(), favoriteItinerary.getIdSearchArrival());
                    identifiers.add(identifier);
                    itinerariesByIdentifier.put(identifier, favoriteItinerary);
                }

                // One request is sent per itinerary, and each favorite is added on its own when
                // its results arrive. An empty favorites list starts no requests and adds nothing.
                for (final ItineraryIdentifier identifier : identifiers) {

                    favoritesHelper.loadItineraryResults(identifier, new TaskCompletionListener<List<SearchResult>>() {
                        @Override
                        public void onSuccess(List<SearchResult> itineraryResults) {
                            final FavoriteItinerary favoriteItinerary = itinerariesByIdentifier.get(identifier);
                            // Results are attached before the favorite joins the list, so the
                            // adapter never sees an itinerary without them.
                            favoriteItinerary.setResults(getActivity(), itineraryResults);

                            favorites.addAll(Collections.singleton(favoriteItinerary));
                            Collections.sort(favorites, new FavoriteComparator());

                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private void loadSearchResults() {
        favoritesHelper.loadFavorites(SearchResult.class, new TaskCompletionListener<List<SearchResult>>() {
            @Override
            public void onSuccess(List<SearchResult> searchResults) {
                favorites.addAll(searchResults);
                Collections.sort(favorites, new FavoriteComparator());

                adapter.notifyDataSetChanged();
            }
        });
    }

    private <T extends FavoriteProxy> void refreshFavoriteProxies(Class<T> clazz) {
        // favorites is null until onActivityCreated, so an earlier call is ignored.
        if (favorites != null) {
            favoritesHelper.loadFavorites(clazz, new TaskCompletionListener<List<T>>() {
                @Override
                public void onSuccess(List<T> updatedFavorites) {
                    // keep the same datas as before, just update favoriteType
                    for (T toUpdate : updatedFavorites) {
                        // Relies on FavoriteProxy equality to find the loaded instance; a favorite
                        // not in the list (still loading, or saved since) is skipped.
                        int position = favorites.indexOf(toUpdate);
                        if (position != -1) {
                            // Only the favoriteType is copied onto the loaded instance; extra data
                            // and results already attached stay in place.
                            favorites.get(position).setFavoriteType(toUpdate.getFavoriteType());
                        }
                    }
                    // The adapter is notified even when no favorite matched.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private class FavoriteComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareProxies((FavoriteProxy) lhs, (FavoriteProxy) rhs);
        }

        public int compareProxies(FavoriteProxy lhs, FavoriteProxy rhs) {
            // Lower categories sort first. For example, categories 1 and 3 give -2, so lhs comes
            // first.
            return (lhs.getCategory() - rhs.getCategory());
        }
    }

    private class ItemSelected implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> container, View view, int position, long rowId) {
            FavoriteProxy favorite = (FavoriteProxy) container.getItemAtPosition(position);
            // A favorite may build no intent, and then the tap does nothing.
            Intent intent = favorite.createIntent(getActivity());
            if (intent != null) {
                startActivity(intent);
            }
        }
    }
}
