/*
 * Serialises a map LatLng into one TEXT column as "latitude;longitude" and splits it back on read.
 * Cupboard's hooks cast and delegate to readLatLng and writeLatLng.
 */
package com.melnenix.android.tam.persistence.database.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.melnenix.android.base.utils.Logger;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

public class LatLngFieldConverter implements FieldConverter {

    @Override
    public void toContentValue(Object value, String key, ContentValues values) {
        writeLatLng((LatLng) value, key, values);
    }

    @Override
    public Object fromCursorValue(Cursor cursor, int columnIndex) {
        return readLatLng(cursor, columnIndex);
    }

    public LatLng readLatLng(Cursor cursor, int index) {
        final String def = cursor.getString(index);
        // A stored "43.6;3.87" splits into ["43.6", "3.87"], parsed as latitude then longitude;
        // text without ';' leaves one token, so tokens[1] throws and the catch returns null.
        final String tokens[] = def.split(";");

        try {
            return new LatLng(Double.valueOf(tokens[0]), Double.valueOf(tokens[1]));
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            Logger.e("Unable to unserialize LatLng from %s", def);
            return null;
        }
    }

    public void writeLatLng(LatLng value, String key, ContentValues values) {
        // Concatenating a double gives Java's locale-free form with a dot, which Double.valueOf
        // reads back unchanged.
        values.put(key, value.latitude + ";" + value.longitude);
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.TEXT;
    }

}
