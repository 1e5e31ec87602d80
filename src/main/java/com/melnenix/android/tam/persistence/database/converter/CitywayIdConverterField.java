/*
 * Stores a CitywayId in an INTEGER column as its long value and rebuilds it on read through
 * CitywayId.intern. The Cupboard hooks cast and delegate to the typed read and write methods,
 * which other code can also call directly.
 */
package com.melnenix.android.tam.persistence.database.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.melnenix.android.tam.model.id.CitywayId;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

public class CitywayIdConverterField implements FieldConverter {

    @Override
    public void toContentValue(Object value, String key, ContentValues values) {
        writeCitywayId((CitywayId) value, key, values);
    }

    @Override
    public Object fromCursorValue(Cursor cursor, int columnIndex) {
        return readCitywayId(cursor, columnIndex);
    }

    public CitywayId readCitywayId(Cursor cursor, int index) {
        // An SQL NULL in this column comes back from the cursor as 0, not as null.
        return CitywayId.intern(cursor.getLong(index));
    }

    public void writeCitywayId(CitywayId value, String key, ContentValues values) {
        // The value must be non-null, because longValue is called on it directly; its long form is
        // the only thing persisted.
        values.put(key, value.longValue());
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.INTEGER;
    }

}
