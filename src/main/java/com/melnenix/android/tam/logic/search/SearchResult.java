/*
 * A single search hit, which is a stop, a point of interest or an address, stored in the user
 * database and passed between components as a Parcelable. Fields without @Ignore are the persisted
 * columns. The source, remote order and use count are set afresh by each query or converter.
 * Identity is the Key made of type and originalId. equals, hashCode and every database lookup by
 * key rely on it, so the row id, name and source play no part in matching. Parcelling writes and
 * reads the fields in one fixed order.
 */
package com.melnenix.android.tam.logic.search;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.melnenix.android.base.model.Entity;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.base.utils.StringUtils;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.model.Place;
import com.melnenix.android.tam.model.favorites.FavoriteProxy;
import com.melnenix.android.tam.ui.LocateStopzoneActivity;

import java.util.EnumSet;

import nl.qbusict.cupboard.annotation.Ignore;

public class SearchResult extends Entity implements Parcelable, Place, FavoriteProxy {

    /**
     * Not persisted. Set by the constructor, by setSource in history queries, or restored from a
     * parcel.
     */
    @Ignore
    private Source source;
    private String originalId;
    private String name;
    /**
     * A normalized copy of name, computed once in the constructor.
     */
    private String searchName;
    private String city;

    private Type type;
    private LatLng position;

    private boolean favorite;
    /**
     * 0 means no favorite slot. SearchFavorites keeps each nonzero value on at most one stored
     * row.
     */
    private int favoriteType;

    @Ignore
    private int remoteOrder;

    @Ignore
    private long useCount;

    /**
     * Built lazily from type and originalId, then cached.
     */
    @Ignore
    private Key key;

    @SuppressWarnings("unused")
    public SearchResult() {
        // Default no-arg constructor for use exclusively by ORM engine.
    }

    /**
     * The id is turned into text with String.valueOf, e.g. 42 becomes "42".
     */
    public SearchResult(Source source, Number originalId, String name, String city, Type type, LatLng position) {
        this(source, String.valueOf(originalId), name, city, type, position);
    }

    public SearchResult(Source source, String originalId, String name, String city, Type type, LatLng position) {
        this.source = source;
        this.originalId = originalId;
        this.name = name;
        this.city = city;
        this.searchName = StringUtils.normalize(name);
        this.type = type;
        this.position = position;
        // REMOTE results are always stored as ADDRESS, whatever type was passed in, and a warning
        // is logged.
        if (source == Source.REMOTE && type != Type.ADDRESS) {
            this.type = Type.ADDRESS;
            Logger.w("Remote search can only return addresses (replaced %s)", type);
        }
    }

    @Override
    public Long getId() {
        // Reads the id through getRowId so this override and parcelling return the same value.
        return getRowId();
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public String getOriginalId() {
        return originalId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getSearchName() {
        return searchName;
    }

    public String getCity() {
        return city;
    }

    public Type getType(){
        return type;
    }

    @Override
    public LatLng getLatLng() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getUseCount() {
        return useCount;
    }

    public void setUseCount(long useCount) {
        this.useCount = useCount;
    }

    @Override
    public int getFavoriteType() {
        return favoriteType;
    }

    @Override
    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    @Override
    public Intent createIntent(Context context) {
        return LocateStopzoneActivity.createIntentForTamId(context, originalId);
    }

    public int getRemoteOrder() {
        return remoteOrder;
    }

    public void setRemoteOrder(int remoteOrder) {
        this.remoteOrder = remoteOrder;
    }

    /**
     * A null or empty city gives the bare name. Otherwise the string resource formats the name and
     * the city together.
     */
    public String getDisplayName(Context context) {
        if (TextUtils.isEmpty(city)) {
            return name;
        } else {
            return context.getString(R.string.search_display_name_story, name, city);
        }
    }

    public Key getKey() {
        if (key == null) {
            key = new Key(type, originalId);
        }
        return key;
    }

    /**
     * A zero on either coordinate counts as no position. For example, (43.6, 0.0) returns false,
     * and so does the (0,0) placeholder SearchResultConverter uses for autocomplete hits without
     * coordinates.
     */
    public boolean hasPosition() {
        return position != null && position.latitude != 0.0 && position.longitude != 0.0;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. An id of -1 stands for no
     * row id.
     */
    protected SearchResult(Parcel in) {
        long id = in.readLong();
        setId((id != -1) ? id : null);
        source = Source.valueOf(in.readString());
        originalId = in.readString();
        name = in.readString();
        searchName = in.readString();
        city = in.readString();
        type = Type.valueOf(in.readString());
        position = in.readParcelable(LatLng.class.getClassLoader());
        useCount = in.readLong();
        favorite = (in.readByte() == 1);
        favoriteType = in.readInt();
        remoteOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Long id = getRowId();
        dest.writeLong((id != null) ? id : -1L);
        // A null source is written as FAVORITE because the reading constructor passes the string
        // straight to Source.valueOf.
        if (source != null) {
            dest.writeString(source.name());
        } else {
            dest.writeString(Source.FAVORITE.name());
        }
        dest.writeString(originalId);
        dest.writeString(name);
        dest.writeString(searchName);
        dest.writeString(city);
        // type must be non-null here, since its name is written without a check.
        dest.writeString(type.name());
        dest.writeParcelable(position, flags);
        dest.writeLong(useCount);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeInt(favoriteType);
        dest.writeInt(remoteOrder);
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    /**
     * Two results with the same type and originalId are equal even if their names, ids or sources
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchResult that = (SearchResult) o;
        return getKey().equals(that.getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_marker_address_48;
    }

    @Override
    public String getFirstDisplayString() {
        return getName();
    }

    @Override
    public String getSecondDisplayString() {
        return getCity();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SearchResult{" +
                "source=" + source +
                ", originalId='" + originalId + '\'' +
                ", name='" + name + '\'' +
                ", favorite=" + favorite +
                ", type=" + type +
                '}';
    }

    public static class Key {

        private final Type type;
        private final String originalId;

        public Key(Type type, String originalId) {
            this.type = type;
            this.originalId = originalId;
        }

        public Type getType() {
            return type;
        }

        public String getOriginalId() {
            return originalId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Key key = (Key) o;
            if (type != key.type) return false;
            // originalId must be non-null: both equals and hashCode call methods on it.
            return originalId.equals(key.originalId);
        }

        @Override
        public int hashCode() {
            int result = type.hashCode();
            result = 31 * result + originalId.hashCode();
            return result;
        }
    }

    /**
     * Declaration order is meaningful: SearchResultNaturalComparator sorts by ordinal, so results
     * appear as MY_POSITION, FAVORITE, HISTORY, LOCAL, then REMOTE. Reordering the constants
     * changes that order.
     */
    public enum Source {

        MY_POSITION,
        FAVORITE,
        HISTORY,
        LOCAL,
        REMOTE;

        public int getOrdinal() {
            return ordinal();
        }
    }

    /**
     * For LOCAL results the comparator orders by this ordinal: STOP, then POI, then ADDRESS.
     */
    public enum Type {

        STOP,
        POI,
        ADDRESS;

        /**
         * Covers every type, for queries that should not filter by type.
         */
        public static final EnumSet<Type> ALL = EnumSet.allOf(Type.class);

        public int getOrdinal() {
            return ordinal();
        }
    }
}
