/*
 * Lists places in an ArrayAdapter. Each newly inflated row keeps a ViewHolder in its tag, and that
 * holder rebinds the item every time the row is shown. Because getView is final, subclasses change
 * the layout and the holder through getLayoutResId and createViewHolder. Row ids come from the
 * places' own ids, and a reference location set with setLocation lets getDistanceText format how
 * far a place is from it.
 */
package com.melnenix.android.tam.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.model.Place;
import com.melnenix.android.tam.model.favorites.Favorite;

/**
 * An adapter displaying places as an item view whose text is Place::getName.
 */
public class PlaceAdapter<T extends Place, A, B extends Favorite> extends ArrayAdapter<T> {
    private final int layoutResId;
    private final DistanceHelper distanceHelper;
    /**
     * Reference point for distances; it is null until setLocation is called, and getDistanceText
     * returns null while it is null.
     */
    private LatLng location;

    public PlaceAdapter(Context context, int resource, DistanceHelper distanceHelper) {
        super(context, resource);
        this.layoutResId = resource;
        this.distanceHelper = distanceHelper;
    }

    @Override
    public long getItemId(int position) {
        Place place = getItem(position);
        try {
            // Ids are reported as stable, so they come from the place itself; if reading the id
            // throws NullPointerException, the problem is logged and 0 is used.
            return place.getId();
        } catch (NullPointerException e) {
            Logger.e("Id of adapter item %s should *not* be null", place);
        }
        return 0;
    }

    /**
     * @param placeLocation the location of the place
     */
    protected CharSequence getDistanceText(LatLng placeLocation) {
        if (location != null && distanceHelper != null) {
            if (placeLocation == null) {
                Logger.d("Place position is null");
                return null;
            }
            final double distance = distanceHelper.distanceBetween(this.location, placeLocation);
            // Distances under 1 yield no text, so a place at 0.4 gives null while one at 12.0 is
            // passed to formatDistance.
            if (distance < 1) {
                return null;
            }
            return DistanceHelper.formatDistance(getContext(), distance);
        } else {
            return null;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(this.getLayoutResId(position), parent, false);
            // The holder is created once per inflated row, so a recycled row keeps the holder made
            // for the position that first inflated it.
            convertView.setTag(createViewHolder(position, convertView));
        }
        final T item = getItem(position);
        ViewHolder.bindViewHolder(convertView.getTag(), item, position);
        return convertView;
    }

    protected int getLayoutResId(int position) {
        return layoutResId;
    }

    protected ViewHolder<T> createViewHolder(int position, View view) {
        return new ViewHolder<>(view);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * Empty here; subclasses can override it.
     */
    public void onItemChanged(A item) {
    }

    public static class ViewHolder<T extends Place> {
        protected final View itemView;

        public ViewHolder(View view) {
            itemView = view;
        }

        public void bind(T item, int position) {
            if (itemView instanceof TextView) {
                ((TextView) itemView).setText(item.getName());
            }
        }

        /**
         * The tag is cast to ViewHolder, so every row's tag must hold one.
         */
        public static <T extends Place> void bindViewHolder(Object tag, T item, int position) {
            ((ViewHolder) tag).bind(item, position);
        }

        protected final void setDescription(CharSequence text) {
            itemView.setContentDescription(text);
        }

        protected final CharSequence getString(int resId, Object... formatArgs) {
            return itemView.getResources().getString(resId, formatArgs);
        }
    }
}
