/*
 * Parses a text of comma-joined coordinate pairs into LatLng points lazily, one regex match per
 * step. Each iterator() call makes a fresh iterator with its own Matcher, so the same text can be
 * walked more than once. Pairs are read longitude first: "3.88,43.61 3.89,43.62" yields
 * LatLng(43.61, 3.88) then LatLng(43.62, 3.89).
 */
package com.melnenix.android.play.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LineStringIterable implements Iterable<LatLng> {
    private final String text;

    public LineStringIterable(String text) {
        this.text = text;
    }

    @Override
    public Iterator<LatLng> iterator() {
        return new LineStringIterator(text);
    }

    private static class LineStringIterator implements Iterator<LatLng> {
        private final Matcher matcher;

        /**
         * Matches "x,y" or "x,y,z" of decimals, each with an optional minus sign; the optional
         * third value is never read.
         */
        private static final Pattern coordinatePattern = Pattern.compile("(-?\\d+(?:\\.\\d+)?),(-?\\d+(?:\\.\\d+)?)(?:,(-?\\d+(?:\\.\\d+)?))?");

        public LineStringIterator(String text) {
            this.matcher = coordinatePattern.matcher(text);
        }

        @Override
        public boolean hasNext() {
            // find() consumes the match, so the region is reset to begin at it; that reset makes
            // the next find(), in nextLatLng or a repeated hasNext, return this same match again.
            boolean result = matcher.find();
            if (result) {
                matcher.region(matcher.start(), matcher.regionEnd());
            }
            return result;
        }

        @Override
        public LatLng next() {
            return nextLatLng();
        }

        public LatLng nextLatLng() {
            // Also works without a prior hasNext, since find() then simply moves on to the
            // following pair.
            if (!matcher.find()) {
                throw new NoSuchElementException();
            }
            double lon = Double.parseDouble(matcher.group(1));
            double lat = Double.parseDouble(matcher.group(2));
            return new LatLng(lat, lon);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
