/*
 * Poi is a point of interest loaded from the database through Cupboard column mappings, which can
 * travel between components as a Parcelable and draw itself as a map marker. Its Cupboard-mapped
 * fields hold identifiers, names, address parts and coordinates. The poiType reference may arrive
 * holding only a row id; styleMarker then loads the full type through DataAccess before choosing
 * an icon. The icon comes from the type's Base64 picture when present, otherwise from a bundled
 * drawable picked by type and subtype, and falls back to a default pin. Parcel writing and reading
 * must list fields in the same order.
 */
package com.melnenix.android.tam.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnenix.android.base.injection.Injector;
import com.melnenix.android.base.model.Entity;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.map.MarkerDescriptor;
import com.melnenix.android.tam.logic.map.PoiUtils;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.utils.Base64Utils;

import java.util.concurrent.ExecutionException;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

public class Poi extends Entity implements Parcelable, MarkerDescriptor, Place {
    @Column("poi_id")
    private long poiId;

    @Column("tam_id")
    private long tamId;

    @Column("poi_name")
    private String name;
    @Column("search_name")
    private String searchName;

    private String address;
    private String city;
    private String insee;
    @Column("zip_code")
    private String zipCode;

    private double latitude;
    private double longitude;

    private String url;

    @Column("poi_code")
    String poiCode;

    /**
     * Can hold a PoiType with only its row id set; styleMarker replaces it with the fully loaded
     * row the first time it needs the type.
     */
    @Column("type_id")
    private PoiType poiType;

    /**
     * Built on first use from latitude and longitude and never stored; volatile so a position
     * built on one thread is seen fully built on others.
     */
    @Ignore
    private volatile LatLng position;

    public Poi() {
        // for cupboard
    }

    /**
     * Returns poiId boxed, not the entity row id, so callers keying on getId see the poi
     * identifier.
     */
    @Override
    public Long getId() {
        return poiId;
    }

    public CitywayId getCitywayId() {
        return CitywayId.intern(poiId);
    }

    public TamId getTamId() {
        return TamId.intern(tamId);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getSearchName() {
        return searchName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPoiCode() {
        return poiCode;
    }

    /**
     * Sets the title and position first, so a failed icon lookup still leaves a usable marker with
     * the default pin.
     */
    @Override
    public MarkerOptions styleMarker(Context context, MarkerOptions markerOptions) {
        markerOptions.title(name).position(getLatLng());

        BitmapDescriptor icon = null;

        try {
            final DataAccess dataAccess = Injector.get().get(DataAccess.class);

            if (poiType.getType() == null) { // not loaded
                // Blocks the calling thread until the future completes, and keeps the loaded type
                // so later calls skip this query.
                poiType = dataAccess.getEntity(this, PoiType.class, poiType.getRowId(), null).get();
            }

            if (poiType.getPictoBase64() == null) {
                // A type other than these four leaves icon null, which the fallback below then
                // handles.
                switch (poiType.getType()) {
                    case "AUTO":
                        final String autoSubtype = PoiUtils.getPoiSubtype("AUTO", this);
                        // For example, an AUTO poi whose subtype is POI_SUBTYPE_CAR_TOLL gets the
                        // parking picto, and any other AUTO subtype, null included, gets the
                        // shelter picto.
                        if ("POI_SUBTYPE_CAR_TOLL".equals(autoSubtype)) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.pictoparking);
                        } else {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.pictoparingshelter);
                        }
                        break;
                    case "VELO":
                        final String bikeSubtype = PoiUtils.getPoiSubtype("VELO", this);
                        if ("POI_SUBTYPE_BIKE_VELOSTATION".equals(bikeSubtype)) {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.pictobikestation);
                        } else {
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.pictostationbike);
                        }
                        break;
                    case "SELF":
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.pictocar);
                        break;
                    case "TAM":
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.pictotam);
                        break;
                }
            } else {
                // A stored picture takes priority over every bundled drawable in the switch.
                icon = BitmapDescriptorFactory.fromBitmap(Base64Utils.decodeBase64Bitmap(poiType.getPictoBase64(), 0));
            }
        } catch (InterruptedException | ExecutionException e) {
            // A load failure is only logged, and the method goes on to the default icon instead of
            // throwing.
            Logger.e("Unable to retrieve icon for poi %s", this, e);
        }

        // Reached with null for an unknown type or a failed load; the default pin is tinted with
        // hue 210 degrees.
        if (icon == null) {
            icon = BitmapDescriptorFactory.defaultMarker(210.0F);
        }

        markerOptions.icon(icon);

        return markerOptions;
    }

    /**
     * Two threads can race here and each build an equal LatLng; either result is correct because
     * the coordinates are the same.
     */
    @Override
    public LatLng getLatLng() {
        if (position == null) {
            position = new LatLng(latitude, longitude);
        }
        return position;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * With an empty or null city this returns the bare address; otherwise both parts are formatted
     * through the text_address string resource.
     */
    public CharSequence getFullAddress(Context context) {
        if (TextUtils.isEmpty(city)) {
            return address;
        } else {
            return context.getString(R.string.text_address, address, city);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The row id is written first and read first by the Parcel constructor; any field added here
     * must go in at the same place there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getRowId());
        dest.writeLong(poiId);
        dest.writeLong(tamId);
        dest.writeString(name);
        dest.writeString(searchName);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(insee);
        dest.writeString(zipCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(url);
        dest.writeString(poiCode);
        // The nested PoiType is written with its own writeToParcel, so only its name, picture and
        // type travel with it.
        dest.writeParcelable(poiType, flags);
    }

    private Poi(Parcel in) {
        setId(in.readLong());
        poiId = in.readLong();
        tamId = in.readLong();
        name = in.readString();
        searchName = in.readString();
        address = in.readString();
        city = in.readString();
        insee = in.readString();
        zipCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        url = in.readString();
        poiCode = in.readString();
        // The class loader of PoiType is passed so the nested Parcelable can be rebuilt.
        poiType = in.readParcelable(PoiType.class.getClassLoader());
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };
}
