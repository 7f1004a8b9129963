package com.yahoo.mobile.client.android.yvideosdk.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A {@link CopyOnWriteArrayList} of weak references.
 * Additional methods to add strong references, and
 * iterate and remove strong references are provided
 * for convenience.
 * For iterating over strong references,
 * {@link #iteratorStrong()} may be used.
 *
 * @param <T> Type of the list elements.
 */
public class WeakCopyOnWriteList<T> extends CopyOnWriteArrayList<WeakReference<T>> {
    public void addStrong(T element) {
        add(new WeakReference<>(element));
    }

    /**
     * Each call to iterator() wraps a fresh snapshot iterator. References whose objects have been
     * collected are skipped and removed from the list along the way.
     */
    public Iterable<T> iteratorStrong() {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new StrongIterator<T>(weakIterator());
            }
        };
    }

    /**
     * Elements are compared by identity, and only the first match is removed. Passing null removes
     * the first reference that has already been cleared.
     */
    public boolean removeStrong(T element) {
        for (WeakReference<T> reference : this) {
            if (reference.get() == element) {
                remove(reference);
                return true;
            }
        }
        return false;
    }

    // Access the weak CopyOnWriteArrayList iterator
    public Iterator<WeakReference<T>> weakIterator() {
        return iterator();
    }

    public class StrongIterator<T> implements Iterator<T> {
        public T nextItem;
        public Iterator<WeakReference<T>> weakIterator;
        public WeakReference<T> lastReferencedItem;

        public StrongIterator(Iterator<WeakReference<T>> weakIterator) {
            this.weakIterator = weakIterator;
        }

        @Override
        public boolean hasNext() {
            // Cleared references are removed while advancing. CopyOnWriteArrayList iterators work
            // on a snapshot, so these removals do not disturb this iteration.
            while (nextItem == null && weakIterator.hasNext()) {
                lastReferencedItem = weakIterator.next();
                nextItem = lastReferencedItem.get();
                if (nextItem == null) {
                    //dereferenced so remove from list.
                    WeakCopyOnWriteList.this.remove(lastReferencedItem);
                    lastReferencedItem = null;
                }
                // else matched
            }
            return (nextItem != null);
        }

        @Override
        public T next() {
            // When nothing is left, this returns null instead of throwing NoSuchElementException.
            if (!hasNext()) {
                return null;
            }
            T ret = nextItem;
            nextItem = null;
            return ret;
        }

        @Override
        public void remove() {
            // This removes the reference of the item last seen by hasNext. After next() returns,
            // that is still the returned item until hasNext is called again.
            if (lastReferencedItem != null) {
                WeakCopyOnWriteList.this.remove(lastReferencedItem);
            }
        }
    }
}
