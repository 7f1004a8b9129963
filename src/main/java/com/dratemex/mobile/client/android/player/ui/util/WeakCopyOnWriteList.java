/*
 * Holds values without keeping them reachable: each element is a WeakReference, added and removed
 * by value through addStrong and removeStrong. iteratorStrong wraps the list's snapshot iterator
 * in a StrongIterator. That iterator yields only values still reachable and removes cleared
 * references from the live list as it meets them. Because the underlying iterator works on a
 * snapshot, this removal does not disturb the pass already under way.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A copy-on-write list that holds weak references to its elements. Iterating through
 * {@link #iteratorStrong()} skips and drops references whose values were collected.
 */
public class WeakCopyOnWriteList<T> extends CopyOnWriteArrayList<WeakReference<T>> {

    /**
     * Adds a weak reference to the provided value to the list.
     *
     * @param value value
     */
    public void addStrong(T value) {
        add(new WeakReference<>(value));
    }

    public Iterable<T> iteratorStrong() {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new StrongIterator<>(weakIterator());
            }
        };
    }

    /**
     * Matches by identity, not equals, and removes only the first match. A null argument matches
     * the first reference whose value was collected.
     */
    public boolean removeStrong(T value) {
        for (WeakReference<T> weakRef : this) {
            T currValue = weakRef.get();
            if (currValue == value) {
                this.remove(weakRef);
                return true;
            }
        }
        return false;
    }

    public Iterator<WeakReference<T>> weakIterator() {
        return iterator();
    }


    public class StrongIterator<T> implements Iterator<T> {

        public Iterator<WeakReference<T>> iterator;
        public WeakReference<T> currentReference;
        public T pendingValue;

        public StrongIterator(Iterator<WeakReference<T>> iterator) {
            this.iterator = iterator;
        }

        @Override
        public boolean hasNext() {
            // Skips cleared references so that pendingValue holds the next live value. Keeping it
            // in a field makes repeated hasNext calls return the same value rather than advancing.
            while (pendingValue == null && iterator.hasNext()) {
                currentReference = iterator.next();
                pendingValue = currentReference.get();
                if (pendingValue == null) {
                    WeakCopyOnWriteList.this.remove(currentReference);
                    currentReference = null;
                }
            }
            return pendingValue != null;
        }

        @Override
        public T next() {
            if (!hasNext()) {
                // Returns null instead of throwing once no live value remains.
                return null;
            }

            T strongRef = pendingValue;
            pendingValue = null;
            return strongRef;
        }

        @Override
        public void remove() {
            if (currentReference != null) {
                WeakCopyOnWriteList.this.remove(currentReference);
            }
        }
    }
}
