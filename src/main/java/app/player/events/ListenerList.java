/*
 * Base for the broadcasters: keeps listeners in a copy-on-write list so dispatch loops iterate a
 * snapshot while listeners are added or removed. Registration skips a listener already present by
 * equals, so each receives every event once.
 */
package app.player.events;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerList<T> {

    public final CopyOnWriteArrayList<T> mListeners;

    public ListenerList() {
        mListeners = new CopyOnWriteArrayList<>();
    }

    public void destroy() {
        mListeners.clear();
    }

    public  void registerListener(final T listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(final T listener) {
        mListeners.remove(listener);
    }

    public boolean isEmpty() {
        return mListeners.isEmpty();
    }

    public ListenerList(ArrayList<T> listeners) {
        mListeners = new CopyOnWriteArrayList<>(listeners);
    }
}
