/*
 * Collects events in memory and passes them, as one batch, to a serializer that writes them out.
 * Work enters through runAsync in addEvent and flushToDisk. flushToDisk swaps in a fresh buffer
 * before handing the full one to the serializer, and the serializer's completion comes back
 * through runAsync. Early flushes happen at three events for the first few batches, and later
 * flushes happen at a configurable maximum.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.Event;
import com.yahoo.uda.yi13n.internal.I13NEventBuffer;

import java.util.Properties;

public class MemoryBuffer extends Actor {

    public static final String TAG = "MemoryBuffer";

    public static final int DEFAULT_MAX_EVENT_COUNT = 100;
    /**
     * Small threshold used for the first flushes so events are written out early; it applies while
     * mFlushCounter is 5 or less.
     */
    public final int INITIAL_MAX_EVENT_COUNT = 3;
    /**
     * Counts early flushes; values 0 through 5 allow six early flushes until resetFlushCounter
     * sets it back to 0.
     */
    public int mFlushCounter = 0;

    public NetworkSerializer mNetworkSerializer;
    public I13NEventBuffer mEventBuffer;
    /**
     * Flush threshold taken from "YI13NConfigOptionInMemoryMaxEvents". A missing, non-numeric or
     * non-positive value ends up as 100: "0" gives 100, "abc" logs an error and gives 100.
     */
    public int mMaxBufferCount;

    public MemoryBuffer(QueueBase queueBase, final NetworkSerializer networkSerializer,
                        final Properties configurationOptions,
                        final Context context) {
        super("NetworkSerializer", queueBase);

        runAsync(new Runnable() {
            @Override
            public void run() {
                mNetworkSerializer = networkSerializer;
                I13NEventBuffer.setContext(context);
                mEventBuffer = new I13NEventBuffer();

                try {
                    if (configurationOptions.containsKey("YI13NConfigOptionInMemoryMaxEvents")) {
                        mMaxBufferCount = Integer.parseInt(configurationOptions.get("YI13NConfigOptionInMemoryMaxEvents").toString());
                    }
                } catch (Exception e) {
                    // An unparsable value leaves the default applied below.
                    Logger.e(TAG, "Max in-memory event count value not passed in correctly");
                }

                if (mMaxBufferCount <= 0) {
                    mMaxBufferCount = DEFAULT_MAX_EVENT_COUNT;
                }

            }
        });
    }

    public void addEvent(final Event event) {
        final MemoryBuffer finalThis = this;
        runAsync(new Runnable() {
            @Override
            public void run() {
                // A null event adds nothing but still runs the threshold checks below.
                if (event != null) {
                    mEventBuffer.addEvent(event);
                    Logger.d(TAG, "Event has been added to the event buffer");
                }
                // trigger flush when number of events reach max_buffer_count
                if (mFlushCounter <= 5 && mEventBuffer.length() >= INITIAL_MAX_EVENT_COUNT) {
                    finalThis.flushToDisk(null);
                    mFlushCounter++;
                }
                if (mEventBuffer.length() >= mMaxBufferCount) {
                    finalThis.flushToDisk(null);
                }
            }
        });
    }

    public void flushToDisk(final Callback.FlushCallback callback) {
        Logger.d(TAG, "FlushToDisk has been triggered");
        final MemoryBuffer finalThis = this;
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (mEventBuffer.length() > 0) {
                    // The full buffer is detached and replaced first, so events added while
                    // serialization runs go into the new buffer and are not lost or flushed twice.
                    final I13NEventBuffer flushArray = mEventBuffer;
                    mEventBuffer = new I13NEventBuffer();

                    mNetworkSerializer.serializeAsync(flushArray, new Callback.FlushCallback() {

                        @Override
                        public void onCompleted(final int status) {
                            // The serializer's completion is routed back through runAsync, so the
                            // callback and cleanup run as queued tasks of this buffer.
                            finalThis.runAsync(new Runnable() {

                                public void run() {
                                    if (callback != null) {
                                        callback.onCompleted(status);
                                    }
    
                                    // Only a status of 0 cleans up the flushed batch; any other
                                    // status leaves it uncleaned.
                                    if (status == 0) {
                                        flushArray.cleanup();
                                    }
                                }

                            });
                        }
                    });
                } else if (callback != null) {
                    callback.onCompleted(0);
                }
            }
        });
    }

    /**
     * Resetting the counter re-enables the early three-event flushes.
     */
    public void resetFlushCounter() {
        runAsync(new Runnable() {
            @Override
            public void run() {
                mFlushCounter = 0;
            }
        });
    }

}
