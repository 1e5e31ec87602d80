/*
 * Shows the user's favorites in a list that uses three row layouts, chosen by the kind of
 * favorite. Stop-direction favorites get a row with a line icon, itineraries get their own layout,
 * and every other kind uses a plain row. getItemViewType picks the kind, getView inflates or
 * reuses the matching row and holder, and the holder binds the favorite. Tapping a row's checkbox
 * either opens a type popup or deletes the favorite through the helper. Choosing a type in the
 * popup saves the favorite and asks the owning fragment to open it.
 */
package com.melnenix.android.tam.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.favorites.Favorite;
import com.melnenix.android.tam.model.favorites.FavoriteItinerary;
import com.melnenix.android.tam.model.favorites.FavoriteProxy;
import com.melnenix.android.tam.model.favorites.FavoriteStopDirection;
import com.melnenix.android.tam.ui.FavoritesFragment;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;
import com.melnenix.android.tam.ui.widget.FavoritePopup;
import com.melnenix.android.tam.ui.widget.LineIcon;

import java.util.List;

/**
 * Adapter to populate list of favorites
 */
public class FavoriteAdapter extends ArrayAdapter<FavoriteProxy> {
    private final FavoritesHelper favoritesHelper;
    private final FavoritesFragment fragment;

    public FavoriteAdapter(FavoritesFragment fragment, FavoritesHelper favoritesHelper, List<FavoriteProxy> favorites) {
        // The context comes from the fragment's activity, and the layout id passed here only
        // serves ArrayAdapter's own defaults; getView inflates its layouts itself.
        super(fragment.getActivity(), R.layout.view_favorite_without_image, favorites);

        this.favoritesHelper = favoritesHelper;
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // An item of neither class, or a null item, maps to type 0.
        FavoriteProxy element = getItem(position);
        if (element instanceof FavoriteStopDirection) {
            return 1;
        } else if (element instanceof FavoriteItinerary) {
            return 2;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FavoriteProxy favorite = getItem(position);

        SimpleFavoriteViewHolder viewHolder;
        // ListView hands back recycled views only for the same view type, so the tag cast always
        // matches the holder class created for that type.
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_favorite_with_image, parent, false);
                viewHolder = new StopDirectionFavoriteViewHolder(convertView, favoritesHelper);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StopDirectionFavoriteViewHolder) convertView.getTag();
            }
        } else if (getItemViewType(position) == 2) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_favorite_itinerary, parent, false);
                // Itinerary rows use the plain holder, so their layout must still contain the
                // image, checkbox, name and location views.
                viewHolder = new SimpleFavoriteViewHolder(convertView, favoritesHelper);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SimpleFavoriteViewHolder) convertView.getTag();
            }
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_favorite_without_image, parent, false);
                viewHolder = new SimpleFavoriteViewHolder(convertView, favoritesHelper);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SimpleFavoriteViewHolder) convertView.getTag();
            }
        }

        viewHolder.bind(favorite);

        return convertView;
    }

    // The number of different layouts
    @Override
    public int getViewTypeCount() {
        // This count must stay above the largest value getItemViewType returns, which is 2.
        return 3;
    }


    /**
     * Holds the four shared row views and binds a favorite into them; it keeps the helper so the
     * checkbox can save or delete the favorite.
     */
    public class SimpleFavoriteViewHolder {
        protected ImageView image;
        protected FavoriteCheckBox checkBox;
        protected TextView name;
        protected TextView location;
        private FavoritesHelper favoritesHelper;

        public SimpleFavoriteViewHolder(View root, FavoritesHelper favoritesHelper) {
            this.favoritesHelper = favoritesHelper;
            ButterKnife.inject(this, root);
        }

        public void bind(final FavoriteProxy favorite) {
            image.setImageResource(favorite.getIconResId());
            checkBox.setFavoriteType(favorite.getFavoriteType());
            checkBox.setChecked(true);
            // A new listener is set on every bind, so a recycled row acts on the favorite it now
            // shows, not on the one it held before.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavoritePopup popup = new FavoritePopup(getContext(), v);
                    popup.setOnFavoriteTypeSelectionListener(new FavoritePopup.OnFavoriteTypeSelectionListener() {
                        @Override
                        public void onFavoriteTypeSelected(int favoriteType) {
                            // Once a type is picked, the favorite is updated and saved before the
                            // checkbox icon and the fragment see the new type.
                            favorite.setFavoriteType(favoriteType);
                            favoritesHelper.save(favorite);
                            checkBox.setFavoriteType(favorite.getFavoriteType());
                            fragment.openFavorite(favorite);
                        }
                    });
                    // A checked box opens the type popup; an unchecked one removes the favorite at
                    // once without showing the popup.
                    if (checkBox.isChecked()) {
                        popup.show();
                    } else {
                        favoritesHelper.delete(favorite);
                    }
                }
            });
            name.setText(favorite.getFirstDisplayString());
            location.setText(favorite.getSecondDisplayString());
        }
    }

    public class StopDirectionFavoriteViewHolder extends SimpleFavoriteViewHolder {
        protected LineIcon lineIcon;

        public StopDirectionFavoriteViewHolder(View root, FavoritesHelper favoritesHelper) {
            super(root, favoritesHelper);
            ButterKnife.inject(this, root);
        }

        @Override
        public void bind(FavoriteProxy favorite) {
            super.bind(favorite);

            // This assumes stop-direction proxies are Favorite instances whose extra data, when
            // present, is a StopOnLine; with no extra data the icon is left unchanged.
            Favorite favoriteStopDirection = (Favorite) favorite;
            if (favoriteStopDirection.getExtraDatas() != null) {
                LineIconHelper.bindLineIcon(lineIcon, (StopOnLine) favoriteStopDirection.getExtraDatas());
            }
        }
    }
}
