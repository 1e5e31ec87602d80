/*
 * Persists Date fields as TEXT in the fixed year-month-day hour:minute:second pattern and parses
 * them back with the same pattern, so milliseconds are dropped on the way to disk. Cupboard's
 * hooks cast and delegate to readDate and writeDate.
 */
package com.melnenix.android.tam.persistence.database.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.melnenix.android.base.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

public class DateStringFieldConverter implements FieldConverter {

    /**
     * SimpleDateFormat is not thread-safe, so every use of this shared instance is wrapped in a
     * synchronized block on it.
     */
    private final SimpleDateFormat format;

    public DateStringFieldConverter() {
        // Locale.US keeps the formatted text independent of the device locale, so rows written
        // under one locale parse under another.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    @Override
    public void toContentValue(Object value, String key, ContentValues values) {
        writeDate((Date) value, key, values);
    }

    @Override
    public Object fromCursorValue(Cursor cursor, int columnIndex) {
        return readDate(cursor, columnIndex);
    }

    public Date readDate(Cursor cursor, int index) {
        final String strValue = cursor.getString(index);

        try {
            synchronized (format) {
                return format.parse(strValue);
            }
        } catch (ParseException e) {
            Logger.e("Unable to parse column value %s to date", strValue, e);
            // On a parse failure the error is logged and null is returned, leaving the entity
            // field unset instead of failing the whole read.
            return null;
        }
    }

    public void writeDate(Date value, String key, ContentValues values) {
        synchronized (format) {
            values.put(key, format.format(value));
        }
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.TEXT;
    }

}
