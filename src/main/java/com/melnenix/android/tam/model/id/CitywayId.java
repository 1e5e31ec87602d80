/*
 * Interned numeric id. A synchronized static LongSparseArray maps each long to one instance, so
 * of, parse, Gson reads and UNKNOWN give the same object for the same value until clearCache.
 * Equality and hashing go by the long value.
 */
package com.melnenix.android.tam.model.id;

import androidx.collection.LongSparseArray;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Un identifiant Cityway.
 */
public final class CitywayId extends Number {

    /**
     * Guarded by its own monitor in intern and clearCache. 1000 is only the initial capacity, and
     * the map grows past it.
     */
    private static final LongSparseArray<CitywayId> cache = new LongSparseArray<>(1000);

    /**
     * Declared after cache on purpose: static fields initialize in order, and intern needs cache
     * to exist already.
     */
    public static final CitywayId UNKNOWN = intern(-1);

    private final long value;

    private CitywayId(long value) {
        this.value = value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public int intValue() {
        // Narrowing keeps the low 32 bits, so 4294967297 gives 1.
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    public static CitywayId of(long value) {
        return intern(value);
    }

    /**
     * Look-up and insert sit in one synchronized block, so two threads interning 7 at once still
     * share one instance.
     */
    public static CitywayId intern(long value) {
        synchronized (cache) {
            CitywayId id = cache.get(value);
            if (id == null) {
                id = new CitywayId(value);
                cache.put(value, id);
            }
            return id;
        }
    }

    public static CitywayId parse(String value) {
        // Long.valueOf throws NumberFormatException for text that is not a decimal long, and for
        // null.
        return intern(Long.valueOf(value));
    }

    /**
     * Ids made before the clear keep working and stay equal by value, but the next intern of that
     * value makes a new instance.
     */
    public static void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any Number can match; Long.valueOf(5) and CitywayId.of(5) compare equal here.
        if (!(o instanceof Number)) return false;

        Number n = (Number) o;
        return value == n.longValue();
    }

    /**
     * Same formula as Long.hashCode, so a CitywayId hashes like a Long of the same value.
     */
    @Override
    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Raw Gson adapter that writes the id as a JSON number and reads it back through intern.
     */
    public static class CitywayIdTypeAdapter extends TypeAdapter {

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeId(out, (CitywayId) value);
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            return readId(in);
        }

        public void writeId(JsonWriter out, CitywayId id) throws IOException {
            out.value(id.longValue());
        }

        public CitywayId readId(JsonReader in) throws IOException {
            return CitywayId.intern(in.nextLong());
        }
    }
}
