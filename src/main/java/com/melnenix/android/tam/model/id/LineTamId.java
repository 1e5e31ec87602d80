/*
 * Wraps a line id string and interns instances in a shared map, so equal strings resolve to one
 * object. A Gson adapter writes the id as a JSON string and reads it back through the same cache.
 */
package com.melnenix.android.tam.model.id;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Un identifiant de ligne TAM.
 */
public class LineTamId {

    /**
     * Declared before UNKNOWN because static fields initialize in order, and intern needs the map
     * to exist when UNKNOWN is created.
     */
    private static final ConcurrentMap<String, LineTamId> cache = new ConcurrentHashMap<>(1000);

    public static final LineTamId UNKNOWN = intern("");

    private final String value;

    /**
     * This constructor is public, so instances built with it bypass the cache and match interned
     * ones only by value.
     */
    public LineTamId(String value) {
        this.value = value;
    }

    public static LineTamId intern(String value) {
        synchronized (cache) {
            LineTamId id = cache.get(value);
            if (id == null) {
                id = new LineTamId(value);
                cache.put(value, id);
            }
            return id;
        }
    }

    /**
     * After clearing, interning a value again creates a new instance, so identity checks against
     * earlier instances, UNKNOWN included, stop matching; equals still matches them.
     */
    public static void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Also accepts a String, which is compared directly with the wrapped text; a LineTamId is
        // read through toString, which returns the same text.
        if (!(o instanceof LineTamId) && !(o instanceof String)) return false;

        String otherValue = String.valueOf(o);

        return value.equals(otherValue);
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return value;
    }

    public static class LineTamIdTypeAdapter extends TypeAdapter {

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeId(out, (LineTamId) value);
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            return readId(in);
        }

        public void writeId(JsonWriter out, LineTamId id) throws IOException {
            out.value(id.value);
        }

        public LineTamId readId(JsonReader in) throws IOException {
            return LineTamId.intern(in.nextString());
        }
    }
}
