/*
 * Chains two iterables into one lazy sequence without copying: each iterator() call starts over on
 * first and keeps second in a one-element array, and the inner iterator drains its current
 * iterator before switching to the one fetched ahead of time. Removal is always refused.
 */
package com.melnenix.android.tam.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class AppendedIterable<T> implements Iterable<T>  {
    private final Iterable<T> first;
    private final Iterable<T>[] iterables;

    public AppendedIterable(Iterable<T> first, Iterable<T> second) {
        this.first = first;
        this.iterables = new Iterable[]{second};
    }

    @Override
    public Iterator<T> iterator() {
        return new AppendedIterator(first.iterator(), iterables);
    }

    private class AppendedIterator implements Iterator<T> {
        private int index = 0;
        private final Iterable<T>[] iterables;
        private Iterator<T> current;
        private Iterator<T> next;

        @SafeVarargs
        public AppendedIterator(Iterator<T> first, Iterable<T>... iterables) {
            this.iterables = iterables;
            current = first;
            // The second iterable's iterator is created here, before any element is read.
            next = (index < iterables.length) ? iterables[index].iterator() : null;
        }

        @Override
        public boolean hasNext() {
            return current.hasNext() || (next != null && next.hasNext());
        }

        @Override
        public T next() {
            if (current.hasNext()) return current.next();
            // Once current is empty, the look-ahead iterator takes its place and the following one
            // is fetched; with a single appended iterable, index reaches 1 and next becomes null.
            current = next;
            index += 1;
            next = (index < iterables.length) ? iterables[index].iterator() : null;
            if (current != null) return current.next();
            throw new NoSuchElementException();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Remove is not supported on AppendedIterator");
        }
    }
}
