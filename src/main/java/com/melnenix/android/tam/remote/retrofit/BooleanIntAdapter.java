/*
 * Converts Boolean values to and from the API's integer form for Gson: writing emits 1 for true
 * and 0 for false, and reading gives true only when the number is exactly 1, so any other number,
 * such as 2 or -1, reads as false.
 */
package com.melnenix.android.tam.remote.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Since the api handles boolean as int... we need to convert back
 */
public class BooleanIntAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        writeBoolean(out, value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        return readBoolean(in);
    }

    public void writeBoolean(JsonWriter writer, Boolean value) throws IOException {
        // The value must be non-null, because the ternary unboxes it.
        writer.value(value ? 1 : 0);
    }

    public Boolean readBoolean(JsonReader reader) throws IOException {
        // Throws when the next token cannot be read as an int.
        return reader.nextInt() == 1;
    }
}
