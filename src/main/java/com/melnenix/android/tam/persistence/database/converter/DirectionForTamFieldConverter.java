/*
 * Stores a DirectionForTam in an INTEGER column as its getValue() number and maps that number back
 * through DirectionForTam.fromValue on read. The Cupboard hooks cast and delegate to the typed
 * methods.
 */
package com.melnenix.android.tam.persistence.database.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

public class DirectionForTamFieldConverter implements FieldConverter {

    @Override
    public void toContentValue(Object value, String key, ContentValues values) {
        writeDirection((DirectionForTam) value, key, values);
    }

    @Override
    public Object fromCursorValue(Cursor cursor, int columnIndex) {
        return readDirection(cursor, columnIndex);
    }

    public DirectionForTam readDirection(Cursor cursor, int index) {
        return DirectionForTam.fromValue(cursor.getInt(index));
    }

    public void writeDirection(DirectionForTam value, String key, ContentValues values) {
        // The stored number must be the one fromValue expects, so changing either mapping makes
        // rows already on disk read back as a different direction.
        values.put(key, value.getValue());
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.INTEGER;
    }

}
