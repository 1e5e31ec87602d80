/*
 * Transit line that is stored in the database and passed through Parcels. Fields map to table
 * columns through Cupboard @Column names. Typed accessors wrap its TAM and Cityway identifiers,
 * and a label lookup covers its transport mode. Parcel writing and reading list the same fields in
 * the same order, ending with the inherited id.
 */
package com.melnenix.android.tam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melnenix.android.base.model.Entity;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;

import nl.qbusict.cupboard.annotation.Column;

public class Line extends Entity implements Parcelable {

    @Column("tam_id")
    private String tamId;

    @Column("cityway_id")
    private long citywayId;

    @Column("line_name")
    private String name;

    @Column("commercial_line_name")
    private String commercialName;

    @Column("commercial_forward_name")
    private String commercialForwardName;

    @Column("commercial_backward_name")
    private String commercialBackwardName;

    @Column("short_name")
    private String shortName;

    @Column("mode")
    private int lineType;

    private String color;

    @Column("line_text_color")
    private String textColor;

    private String picto;

    private boolean urban;

    /**
     * Display order
     */
    @Column("display_order")
    private int order;

    public Line() {}

    public LineTamId getTamId() {
        // Returns the stored string as a LineTamId through intern instead of exposing the raw
        // string.
        return LineTamId.intern(tamId);
    }

    public CitywayId getCityway() {
        return CitywayId.of(citywayId);
    }

    public String getName() {
        return name;
    }

    public String getCommercialForwardName() {
        return commercialForwardName;
    }

    public String getCommercialBackwardName() {
        return commercialBackwardName;
    }

    public String getShortName() {
        return shortName;
    }

    public int getLineType() {
        return lineType;
    }

    public String getColor() {
        return color;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getPicto() {
        return picto;
    }

    public boolean isUrban() {
        return urban;
    }

    public int getLabelResource() {
        // lineType holds the numeric value of the mode column, and only two modes have labels: 0
        // gives the tram label and 3 the bus label.
        switch (lineType) {
            case 0: return R.string.label_mode_tram;
            case 3: return R.string.label_mode_bus;

            default:
                // Any other mode is logged and yields 0, which is not a valid resource id, so
                // callers must check for 0 before loading text.
                Logger.d("Label unknown for lineType %s", lineType);
                return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tamId);
        dest.writeLong(citywayId);
        dest.writeString(name);
        dest.writeString(commercialName);
        dest.writeString(commercialForwardName);
        dest.writeString(commercialBackwardName);
        dest.writeString(shortName);
        dest.writeInt(lineType);
        dest.writeString(color);
        dest.writeString(textColor);
        dest.writeString(picto);
        // urban is written as a byte, 1 for true and 0 for false, and the constructor treats any
        // nonzero byte as true.
        dest.writeByte(urban ? (byte) 1 : (byte) 0);
        dest.writeInt(order);
        dest.writeLong(getId());
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so both must change together.
     */
    private Line(Parcel source) {
        this.tamId = source.readString();
        this.citywayId = source.readLong();
        this.name = source.readString();
        this.commercialName = source.readString();
        this.commercialForwardName = source.readString();
        this.commercialBackwardName = source.readString();
        this.shortName = source.readString();
        this.lineType = source.readInt();
        this.color = source.readString();
        this.textColor = source.readString();
        this.picto = source.readString();
        this.urban = source.readByte() != 0;
        this.order = source.readInt();
        setId(source.readLong());
    }

    /**
     * Android looks up this static field to rebuild lines, and createFromParcel delegates to the
     * private constructor.
     */
    public static final Creator<Line> CREATOR = new Creator<Line>() {

        @Override
        public Line createFromParcel(Parcel parcel) {
            return new Line(parcel);
        }

        @Override
        public Line[] newArray(int size) {
            return new Line[size];
        }
    };
}
