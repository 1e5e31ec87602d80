/*
 * Lists nearby self-service car stations, each row showing a title built from the station name and
 * distance, the station address and a favorite toggle. The adapter hands its row layout and
 * distance helper to the base class. createViewHolder returns a StationViewHolder for every
 * position, whose bind fills the views from a Poi and registers the favorite as the CAR type.
 */
package com.melnenix.android.tam.ui.adapter.proximity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.ui.adapter.PlaceAdapter;
import com.melnenix.android.tam.ui.adapter.PoiPlaceAdapter;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

import java.util.List;

public class ProximitySelfCarAdapter  extends PoiPlaceAdapter<Poi, List<Object>> {

    private FavoritesHelper favoritesHelper;

    public ProximitySelfCarAdapter(Activity activity, DistanceHelper distanceHelper, FavoritesHelper favoritesHelper) {
        super(activity, 2131492954, distanceHelper);
        this.favoritesHelper = favoritesHelper;
    }

    @Override
    protected PlaceAdapter.ViewHolder<Poi> createViewHolder(int position, View view) {
        return new StationViewHolder(view);
    }

    class StationViewHolder extends ViewHolderPoi<Poi> {

        TextView distanceView;
        TextView addressView;
        FavoriteCheckBox favoriteCheckBox;

        public StationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        @Override
        public void bind(Poi item, int position) {
            CharSequence distanceText = getDistanceText(item.getLatLng());
            // With no distance text, the title format without a distance is used.
            int titleResId = distanceText != null ? 2131820735 : 2131820734;
            distanceView.setText(getString(titleResId, item.getName(), distanceText));
            // Uses the plain address, whereas parking rows show the full address built with a
            // Context.
            addressView.setText(item.getAddress());

            // Favorite
            bindFavorite(favoriteCheckBox, item, ProximitySelfCarAdapter.this.favoritesHelper, FavoritePoi.PoiFavoriteType.CAR);
        }
    }
}
