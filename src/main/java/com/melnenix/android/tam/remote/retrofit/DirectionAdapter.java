/*
 * Gson adapter between a list of DirectionForTam and a JSON array of integers. Writing emits each
 * direction's getValue() in list order. Reading maps each integer through
 * DirectionForTam.fromValue into a new ArrayList in the same order.
 */
package com.melnenix.android.tam.remote.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Convert between direction list and integer array
 */
public class DirectionAdapter extends TypeAdapter<List<DirectionForTam>> {

    @Override
    public void write(JsonWriter out, List<DirectionForTam> value) throws IOException {
        writeDirections(out, value);
    }

    @Override
    public List<DirectionForTam> read(JsonReader in) throws IOException {
        return readDirections(in);
    }

    public void writeDirections(JsonWriter out, List<DirectionForTam> value) throws IOException {
        out.beginArray();
        // An empty list writes [], and a null list throws at this loop.
        for (DirectionForTam direction : value) {
            out.value(direction.getValue());
        }
        out.endArray();
    }

    public List<DirectionForTam> readDirections(JsonReader in) throws IOException {
        in.beginArray();
        List<DirectionForTam> directions = new ArrayList<DirectionForTam>();
        while (in.hasNext()) {
            int directionValue = in.nextInt();
            // Order is preserved: an array [2, 1] yields fromValue(2) followed by fromValue(1).
            DirectionForTam direction = DirectionForTam.fromValue(directionValue);
            directions.add(direction);
        }
        // Consumes the closing bracket, so the reader is left on the next token of the enclosing
        // value.
        in.endArray();
        return directions;
    }
}
