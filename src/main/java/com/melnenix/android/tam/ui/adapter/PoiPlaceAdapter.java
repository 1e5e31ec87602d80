/*
 * Adds favorite state for points of interest to the place list. Favorites live in a static map
 * keyed by id, so a setFavorites call on any instance changes what every instance's holders show,
 * but only the calling adapter is refreshed. ViewHolderPoi.bindFavorite sets a FavoriteCheckBox
 * from that map. On click it either opens a FavoritePopup to choose a favorite type, saving the
 * choice and notifying every registered OnFavoriteChanged, or deletes the stored favorite.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.collection.LongSparseArray;

import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.model.Place;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.ui.adapter.proximity.OnFavoriteChanged;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;
import com.melnenix.android.tam.ui.widget.FavoritePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter displaying places as an item view whose text is Place::getName.
 */
public class PoiPlaceAdapter<T extends Place, A> extends PlaceAdapter<T, A, FavoritePoi> {

    /**
     * Keyed by each favorite's poi id as a long, and filled only by setFavorites.
     */
    private final static LongSparseArray<FavoritePoi> favoritesById = new LongSparseArray<>();

    /**
     * Listeners are static, shared by every adapter instance; each tab removes its own when it is
     * destroyed.
     */
    private static List<OnFavoriteChanged> listeners = new ArrayList<>();

    public PoiPlaceAdapter(Context context, int resource, DistanceHelper distanceHelper) {
        super(context, resource, distanceHelper);
    }

    public void addListener(OnFavoriteChanged listener) {
        listeners.add(listener);
    }

    public void removeListener(OnFavoriteChanged listener) {
        listeners.remove(listener);
    }

    public void setFavorites(List<FavoritePoi> favorites) {
        // The map is cleared before the null check, so passing null removes every favorite.
        favoritesById.clear();
        if (favorites != null) {
            for (FavoritePoi fav : favorites) {
                long id = fav.getPoiId().longValue();
                favoritesById.put(id, fav);
            }
        }
        notifyDataSetChanged();
    }

    public static class ViewHolderPoi<T extends Place> extends ViewHolder<T> {

        public ViewHolderPoi(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(T item, int position) {
            super.bind(item, position);
        }

        protected void bindFavorite(final FavoriteCheckBox checkBox, final Poi poi, final FavoritesHelper
                favoritesHelper, final FavoritePoi.PoiFavoriteType
                                            favoriteType) {
            // With a map entry, the box is checked and shows that favorite's type; otherwise it is
            // unchecked with type 0.
            if (favoritesById.get(poi.getCitywayId().longValue()) != null) {
                checkBox.setFavoriteType(favoritesById.get(poi.getCitywayId().longValue()).getFavoriteType());
                checkBox.setChecked(true);
            } else {
                checkBox.setFavoriteType(0);
                checkBox.setChecked(false);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup opens on the clicked box's own screen.
                    FavoritePopup favPopup = new FavoritePopup(v.getContext(), v);
                    favPopup.setOnFavoriteTypeSelectionListener(new FavoritePopup.OnFavoriteTypeSelectionListener() {
                        @Override
                        public void onFavoriteTypeSelected(int selectedItem) {
                            // A selection of Integer.MAX_VALUE skips saving, leaves the box's type
                            // as it is and calls no listener.
                            if (selectedItem != Integer.MAX_VALUE) {
                                FavoritePoi favoritePoi = new FavoritePoi(poi, selectedItem, favoriteType);
                                favoritesHelper.save(favoritePoi);
                                checkBox.setFavoriteType(selectedItem);
                                // Listeners are notified only after the favorite is saved.
                                for (OnFavoriteChanged listener : listeners) {
                                    listener.onFavoriteChanged();
                                }
                            }
                        }
                    });
                    // isChecked is read after the click has already toggled the box. So a box that
                    // was unchecked opens the type popup, and a box that was checked deletes the
                    // favorite found in the map.
                    if (checkBox.isChecked()) {
                        favPopup.show();
                    } else {
                        favoritesHelper.delete(favoritesById.get(poi.getCitywayId().longValue()));
                    }
                }
            });
        }
    }

}
