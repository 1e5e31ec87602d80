/*
 * Maps the two travel directions to the integers 1 and 2 used in requests. It offers a lenient int
 * lookup, plus a strict Gson adapter that reads and writes the bare number instead of the enum
 * name.
 */
package com.melnenix.android.tam.model.remote.parameter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public enum DirectionForTam {

    FORWARD(1), BACKWARD(2);

    private final int value;

    DirectionForTam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Lenient lookup: only 2 gives BACKWARD, while 1, 0, negatives and every other value fall back
     * to FORWARD.
     */
    public static DirectionForTam fromValue(int value) {
        switch (value) {
            case 2:
                return BACKWARD;
            default:
                return FORWARD;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public static class DirectionForTamTypeAdapter extends TypeAdapter<DirectionForTam> {

        @Override
        public void write(JsonWriter jsonWriter, DirectionForTam direction) throws IOException {
            jsonWriter.value(direction.getValue());
        }

        @Override
        public DirectionForTam read(JsonReader jsonReader) throws IOException {
            int value = jsonReader.nextInt();
            switch (value) {
                case 1:
                    return FORWARD;
                case 2:
                    return BACKWARD;
                // Unlike fromValue, a JSON number such as 3 fails here instead of becoming
                // FORWARD.
                default:
                    throw new IllegalArgumentException("Cannot convert to DirectionForTam: " + value);
            }
        }
    }
}
