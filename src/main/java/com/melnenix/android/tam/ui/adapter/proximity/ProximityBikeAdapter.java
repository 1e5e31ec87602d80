/*
 * Lists nearby bike points of interest in two row kinds: items whose subtype is the velopark one
 * use ParkViewHolder and the park layout, and all others use StationViewHolder. Station rows also
 * show live counts taken from statusById, which setStatuses fills before triggering a rebind.
 * Until the first call, loading is true and rows without a status show progress bars instead of
 * dashes.
 */
package com.melnenix.android.tam.ui.adapter.proximity;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.logic.map.PoiUtils;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.BikeStationStatus;
import com.melnenix.android.tam.ui.adapter.PlaceAdapter;
import com.melnenix.android.tam.ui.adapter.PoiPlaceAdapter;
import com.melnenix.android.tam.ui.utility.Setters;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProximityBikeAdapter extends PoiPlaceAdapter
{

  /**
   * Statuses are keyed by interned TamId; entries are only added or replaced, never cleared, so a
   * station missing from a later update keeps its previous status.
   */
  private final Map<TamId, BikeStationStatus> statusById = new HashMap<>();

  private FavoritesHelper favoritesHelper;
  /**
   * This stays true until the first setStatuses call, even one with a null list.
   */
  private boolean loading = true;

  public ProximityBikeAdapter(Activity activity, DistanceHelper distanceHelper, FavoritesHelper favoritesHelper)
  {
    super(activity, android.R.layout.simple_list_item_1, distanceHelper);
    this.favoritesHelper = favoritesHelper;
  }

  /**
   * Type 1 marks the velopark subtype and type 0 everything else; getLayoutResId and
   * createViewHolder both branch on this value, so each position gets a matching layout and
   * holder.
   */
  @Override
  public int getItemViewType(int position)
  {
    return "POI_SUBTYPE_BIKE_VELOPARC"
                   .equals(PoiUtils.getPoiSubtype("VELO", (Poi) getItem(position))) ? 1 : 0;
  }

  @Override
  public int getViewTypeCount()
  {
    return 2;
  }

  @Override
  protected int getLayoutResId(int position)
  {
    return getItemViewType(position) == 0 ? 2131492952
                                          : 2131492951;
  }

  @Override
  protected PlaceAdapter.ViewHolder<Poi> createViewHolder(int position, View view)
  {
    return getItemViewType(position) == 0 ? new StationViewHolder(view) : new ParkViewHolder(view);
  }

  /**
   * The untyped payload is cast unchecked to a status list.
   */
  @Override
  public void onItemChanged(Object statuses)
  {
    setStatuses((List<BikeStationStatus>)statuses);
  }

  public void setStatuses(List<BikeStationStatus> statuses)
  {
    loading = false;
    if (statuses != null) {
      for (BikeStationStatus item : statuses) {
        statusById.put(TamId.intern(item.getId()), item);
      }
    }
    notifyDataSetChanged();
  }

  class StationViewHolder extends PoiPlaceAdapter.ViewHolderPoi<Poi>
  {
    TextView distanceView;
    TextView bikesView;
    TextView placesView;
    ImageView paymentIcon;
    List<View> progressBars;
    protected FavoriteCheckBox favoriteCheckBox;

    final int emptyColor, activeColor;

    public StationViewHolder(View view)
    {
      super(view);
      ButterKnife.inject(this, view);
      Resources res = view.getContext().getResources();
      emptyColor = res.getColor(2131099782);
      activeColor = res.getColor(2131099726);
    }

    @Override
    public void bind(Poi poi, int position)
    {
      CharSequence distText = ProximityBikeAdapter.this.getDistanceText(poi.getLatLng());
      // A second format is used when getDistanceText returns null.
      int distFormat = distText != null ? 2131820735 : 2131820734;
      distanceView.setText(getString(distFormat, poi.getName(), distText));

      int progressVisibility = View.GONE;
      BikeStationStatus status = statusById.get(poi.getTamId());
      // Without a status, blanks and progress bars show while loading, and "--" shows once
      // statuses have arrived without this station; the payment icon is hidden either way.
      if (status == null) {
        if (loading) {
          progressVisibility = View.VISIBLE;
          bikesView.setText("  ");
          placesView.setText("  ");
        }
        else {
          bikesView.setText("--");
          placesView.setText("--");
        }

        paymentIcon.setVisibility(View.GONE);
        setDescription(getString(2131820899, poi.getName(), distText));
      }
      else {
        int bikeCount = status.getOccupiedPlaces();
        bikesView.setText(String.valueOf(bikeCount));
          // A count of zero is drawn in the empty color and any positive count in the active
          // color.
          bikesView.setTextColor(bikeCount > 0 ? activeColor : emptyColor);

        int placesCount = status.getAvailablePlaces();
        placesView.setText(String.valueOf(placesCount));
          placesView.setTextColor(placesCount > 0 ? activeColor : emptyColor);

        // The card payment flag may be null, which hides the icon just as false does.
        if (status.getCardPayment() != null && status.getCardPayment()) {
          paymentIcon.setVisibility(View.VISIBLE);
        }
        else {
          paymentIcon.setVisibility(View.GONE);
        }

        setDescription(getString(2131820898, poi.getName(), distText,
                                 bikeCount, placesCount));
      }

      bindFavorite(favoriteCheckBox, poi, favoritesHelper, FavoritePoi.PoiFavoriteType.BIKE);

      // progressVisibility stays GONE unless the loading branch set it, so progress bars appear
      // only for rows still waiting on their first status.
      ButterKnife.apply(progressBars, Setters.visibilitySetter, progressVisibility);
    }
  }

  class ParkViewHolder extends PoiPlaceAdapter.ViewHolderPoi<Poi>
  {
    TextView distanceView;
    TextView nameView;
    protected FavoriteCheckBox favoriteCheckBox;

    public ParkViewHolder(View view)
    {
      super(view);
      ButterKnife.inject(this, view);
    }

    @Override
    public void bind(Poi poi, int position)
    {
      CharSequence distText = ProximityBikeAdapter.this.getDistanceText(poi.getLatLng());
      int distFormat = distText != null ? 2131820735 : 2131820734;
      // Park rows put a fixed label string in the distance line instead of the poi name, which
      // goes to nameView.
      distanceView.setText(getString(distFormat, getString(2131820841), distText));

      nameView.setText(poi.getName());

      // Parks are saved as BIKE_PARKING favorites and stations as BIKE.
      bindFavorite(favoriteCheckBox, poi, favoritesHelper, FavoritePoi.PoiFavoriteType.BIKE_PARKING);

      setDescription(getString(2131820897, poi.getName(), distText));
    }
  }
}
