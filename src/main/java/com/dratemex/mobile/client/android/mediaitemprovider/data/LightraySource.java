/*
 * Adds Lightray server data to a source, for sources that can also play through it.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

/** A source that may also be played through the Lightray protocol. */
public interface LightraySource<T extends SourceItem> extends Source<T> {

    LightrayData getLightrayData();
}
