/*
 * Base actor for data providers: subclasses fill mData in updateData, and observers registered
 * here receive it through notifyObservers. Observer list changes and data reads go through
 * runSync, while refreshes and notifications go through runAsync. This way the list and the data
 * are read and changed from tasks on the actor's queue.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DataCapsuleBase;
import com.yahoo.uda.yi13n.internal.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A base class of data providers
 */
public abstract class ProviderBase extends Actor {
    /**
     * Null until a subclass's updateData assigns it; getData returns that null as is.
     */
    public DataCapsuleBase mData;
    public List<Observer.OnDataChangeObserver> mObservers = new ArrayList<>();
    final public Properties mProperties;
    final public Context mContext;

    /**
     * No-op hook for subclasses; forceRefresh calls it on the queue and then reports code 0.
     */
    public void updateData() {}

    public ProviderBase(final String name, final QueueBase queue, final Properties properties, final Context context) {
        super(name, queue);
        mProperties = properties;
        mContext = context;
    }

    public void addObserver(final Observer.OnDataChangeObserver observer) {
        if (observer == null) {
            return;
        }
        // Null observers are dropped above; duplicates are not checked, so adding twice means two
        // deliveries.
        this.runSync(new Runnable() {
            @Override
            public void run () {
                mObservers.add(observer);
            }
        });
    }

    public void forceRefresh(final Callback.ForceRefreshCallback callback) {
        this.runAsync(new Runnable() {
            @Override
            public void run() {
                updateData();
                if(callback != null) {
                    callback.onCompleted(0);
                }
            }
        });
    }

    public DataCapsuleBase getData() {
        // The one-element array lets the runnable hand the value out, which relies on runSync
        // having run the task before it returns.
        final DataCapsuleBase[] result = new DataCapsuleBase[1];
        this.runSync(new Runnable() {
            @Override
            public void run () {
                result[0] = mData;
            }
        });
        return result[0];
    }

    /**
     * Sends mData as it stands when the queued task runs, not when this is called, to observers in
     * the order they were added.
     */
    public void notifyObservers() {
        final ProviderBase finalThis = this;
        this.runAsync(new Runnable() {
            @Override
            public void run() {
                for(Observer.OnDataChangeObserver observer: mObservers) {
                    observer.onReceived(finalThis, mData);
                }
            }
        });
    }

    public void removeObserver(final Observer.OnDataChangeObserver observer) {
        if (observer == null) {
            return;
        }
        this.runSync(new Runnable() {
            @Override
            public void run () {
                mObservers.remove(observer);
            }
        });
    }

}
