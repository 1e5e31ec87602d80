/*
 * Shows nearby parking places in a list, each row giving the address, a title with name and
 * distance, the free place count, an elevator status icon and a favorite toggle. Parking statuses
 * come in through onItemChanged or updateStatuses, which rebuild a map keyed by status id and then
 * ask the list to redraw. ViewHolder.bind looks up the row's poi code in that map; rows with no
 * entry hide the count and the icon. The favorites helper from the constructor is handed to
 * bindFavorite for each row as the PARKING type.
 */
package com.melnenix.android.tam.ui.adapter.proximity;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.model.remote.ParkingStatus;
import com.melnenix.android.tam.ui.adapter.PlaceAdapter;
import com.melnenix.android.tam.ui.adapter.PoiPlaceAdapter;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProximityParkingAdapter extends PoiPlaceAdapter {

    /**
     * Keys are ParkingStatus ids and lookups use Poi.getPoiCode, so both must use the same codes
     * for a row to show its status.
     */
    private final Map<String,ParkingAdditionalData> additionalDataByCode = new HashMap<>();

    /**
     * Field initializers run after the super constructor, so these colors are resolved once per
     * adapter and shared by every row.
     */
    private final Resources resources = getContext().getResources();
    private final int noPlacesColor = resources.getColor(2131099782);
    private final int placesColor = resources.getColor(2131099726);

    // The additional data of this adapter are the parking statuses
    @Override
    public void onItemChanged(Object places) {
        // The object is cast without a check and must be a list of ParkingStatus; null clears
        // every status.
        updateStatuses( (List<ParkingStatus>)places);
    }

    protected FavoritesHelper favoritesHelper;

    public ProximityParkingAdapter(Context context, DistanceHelper distanceHelper, FavoritesHelper favoritesHelper) {
        super(context, 2131492953, distanceHelper);
        this.favoritesHelper = favoritesHelper;
    }

    @Override
    protected PlaceAdapter.ViewHolder<Poi> createViewHolder(int position, View view) {
        return new ViewHolder(view);
    }

    /**
     * Update ParkingStatus for each poi.
     *
     * @param parkingStatuses parkingStatuses
     */
    public void updateStatuses(List<ParkingStatus> parkingStatuses) {
        // Clearing first means a parking missing from the new list loses its status rather than
        // keeping a stale one; a duplicate id keeps the last entry.
        additionalDataByCode.clear();
        if (parkingStatuses !=  null) {
            for (ParkingStatus parkingStatus : parkingStatuses) {
                String code = parkingStatus.getId();
                additionalDataByCode.put(code, new ParkingAdditionalData(parkingStatus.getNbAvailablePlaces(), parkingStatus.getElevatorStatus()));
            }
        }
        notifyDataSetChanged();
    }

    private static class ParkingAdditionalData {
        public final int placesCount;
        private final String status;

        public ParkingAdditionalData(int placesCount, String status) {
            this.placesCount = placesCount;
            this.status = status;
        }

        /**
         * Gets the resId of the elevator status icon.
         *
         * @return 0 if no icon
         */
        public int getIconResId() {
            // Only the exact strings OK and KO give an icon; any other value, null included, gives
            // 0, which bind reads as hide the icon.
            return "OK".equals(status) ? 2131231097 : "KO".equals(status) ? 2131231096 : 0;
        }

        public int getDescriptionResId() {
            return "OK".equals(status) ? 2131820642 : "KO".equals(status) ? 2131820643 : 0;
        }
    }

    class ViewHolder extends ViewHolderPoi<Poi> {

        protected TextView addressView;
        protected TextView distanceView;
        protected TextView placesView;
        protected ImageView elevatorIconView;
        protected View separatorView;
        protected FavoriteCheckBox favoriteCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        @Override
        public void bind(Poi item, int position) {
            addressView.setText(item.getFullAddress(getContext()));

            CharSequence distanceText = getDistanceText(item.getLatLng());
            int titleResId = distanceText != null ? 2131820735 : 2131820734;
            distanceView.setText(getString(titleResId, item.getName(), distanceText));

            final String key = item.getPoiCode();
            // Status available for this poi
            final ParkingAdditionalData additionalData = additionalDataByCode.get(key);
            // Both branches set the visibility of the icon and the count, so a bound row never
            // keeps what an earlier item showed.
            if (additionalData != null) {
                // elevator status
                int iconResId = additionalData.getIconResId();
                elevatorIconView.setVisibility(iconResId != 0 ? View.VISIBLE : View.GONE);//hide elevator if no icon
                elevatorIconView.setImageResource(iconResId);
                int descId = additionalData.getDescriptionResId();
                elevatorIconView.setContentDescription(descId != 0 ? getString(descId) : null);

                // available places
                int nbPlaces = additionalData.placesCount;
                placesView.setVisibility(View.VISIBLE);
                // The count serves both as the quantity that picks the plural form and as the
                // format argument.
                final String placeString = resources.getQuantityString(2131689480, nbPlaces, nbPlaces);
                Spannable span = new SpannableString(placeString);
                try {
                    // Zero colors only the first character; otherwise the digits of n are colored,
                    // e.g. 12 gives String.valueOf(12).length() = 2 and a span over characters 0
                    // to 2. Both cases assume the formatted text begins with the number.
                    if (nbPlaces == 0) {
                        span.setSpan(new ForegroundColorSpan(ProximityParkingAdapter.this.noPlacesColor),
                                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        span.setSpan(new ForegroundColorSpan(ProximityParkingAdapter.this.placesColor),
                                0, String.valueOf(nbPlaces).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    // Reached when setSpan rejects the range, e.g. text shorter than the number's
                    // digits; the text is still shown, just uncolored.
                    Logger.e("Can't apply color for parking's place", e);
                }
                placesView.setText(span);
                setDescription(getString(2131820904, item.getName(), distanceText, nbPlaces));
            } else {
                elevatorIconView.setVisibility(View.GONE);
                placesView.setVisibility(View.GONE);
                setDescription(getString(2131820905, item.getName(), distanceText));
            }

            // particular case, if icon + content are available : add space between them
            if (elevatorIconView.getVisibility() == View.VISIBLE && placesView.getVisibility() == View.VISIBLE) {
                // The separator shows only when both the icon and the count are visible, e.g.
                // status OK with a count; an unknown elevator status hides it.
                separatorView.setVisibility(View.VISIBLE);
            } else {
                separatorView.setVisibility(View.GONE);
            }

            // Favorite
            bindFavorite(favoriteCheckBox, item, ProximityParkingAdapter.this.favoritesHelper, FavoritePoi.PoiFavoriteType.PARKING);
        }


    }
}
