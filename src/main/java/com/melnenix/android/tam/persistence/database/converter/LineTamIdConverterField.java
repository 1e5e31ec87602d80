/*
 * Stores a LineTamId in a TEXT column through its toString form and rebuilds it on read with
 * LineTamId.intern on the column string. The Cupboard hooks cast and delegate to the typed
 * methods.
 */
package com.melnenix.android.tam.persistence.database.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.melnenix.android.tam.model.id.LineTamId;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

public class LineTamIdConverterField implements FieldConverter {

    @Override
    public void toContentValue(Object value, String key, ContentValues values) {
        writeLineTamId((LineTamId) value, key, values);
    }

    @Override
    public Object fromCursorValue(Cursor cursor, int columnIndex) {
        return readLineTamId(cursor, columnIndex);
    }

    public LineTamId readLineTamId(Cursor cursor, int index) {
        return LineTamId.intern(cursor.getString(index));
    }

    public void writeLineTamId(LineTamId value, String key, ContentValues values) {
        // Reading relies on intern accepting exactly the text toString writes here, so the two
        // must stay in step.
        values.put(key, value.toString());
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.TEXT;
    }

}
