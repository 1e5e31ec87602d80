/*
 * Writes Joda LocalDate values as JSON strings in year-month-day form. Reading always throws
 * UnsupportedOperationException, so any attempt to parse a date through this adapter fails.
 */
package com.melnenix.android.tam.remote.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * Writes a Joda LocalDate as a "yyyy-MM-dd" string; reading is not supported
 */
public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    @Override
    public void write(JsonWriter out, LocalDate value) throws IOException {
        writeDate(out, value);
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        return readDate(in);
    }

    public void writeDate(JsonWriter out, LocalDate value) throws IOException {
        // Locale.US keeps the digits ASCII whatever the device locale is, and the pattern
        // zero-pads the month and day to two digits each.
        out.value(value.toString(DATE_PATTERN, Locale.US));
    }

    public LocalDate readDate(JsonReader in) throws IOException {
        throw new UnsupportedOperationException("Reading LocalDate is not supported");
    }
}
