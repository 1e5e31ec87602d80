/*
 * Stores a TamId in an INTEGER column as its long value and rebuilds it with TamId.intern on read.
 * The Cupboard hooks cast and delegate to readTamId and writeTamId.
 */
package com.melnenix.android.tam.persistence.database.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.melnenix.android.tam.model.id.TamId;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

public class TamIdConverterField implements FieldConverter {

    @Override
    public void toContentValue(Object value, String key, ContentValues values) {
        writeTamId((TamId) value, key, values);
    }

    @Override
    public Object fromCursorValue(Cursor cursor, int columnIndex) {
        return readTamId(cursor, columnIndex);
    }

    public TamId readTamId(Cursor cursor, int index) {
        return TamId.intern(cursor.getLong(index));
    }

    public void writeTamId(TamId value, String key, ContentValues values) {
        // A null value throws here, since longValue is called on it directly.
        values.put(key, value.longValue());
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.INTEGER;
    }

}
