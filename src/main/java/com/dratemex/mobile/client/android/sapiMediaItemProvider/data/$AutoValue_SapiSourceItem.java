/*
 * Holds an immutable list of streams with value-based equality, hashing and text form, plus a
 * Builder whose build() hands the list to AutoValue_SapiSourceItem.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import java.util.List;

public abstract class $AutoValue_SapiSourceItem extends SapiSourceItem {
    public final List<SapiStream> streams;

    public $AutoValue_SapiSourceItem(
            List<SapiStream> streams) {
        this.streams = streams;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SapiSourceItem) {
            SapiSourceItem that = (SapiSourceItem) o;
            // Compares through that.getStreams() so any SapiSourceItem implementation can match;
            // two null lists count as equal.
            return ((this.streams == null) ? (that.getStreams() == null) : this.streams.equals(that.getStreams()));
        }
        return false;
    }

    @Override
    public List<SapiStream> getStreams() {
        return streams;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null list hashes as 0, so an item with no list yields 1 * 1000003 ^ 0 = 1000003.
        h ^= (streams == null) ? 0 : streams.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "SapiSourceItem{"
                + "streams=" + streams
                + "}";
    }
    public static final class Builder extends SapiSourceItem.Builder {
        public List<SapiStream> streams;
        @Override
        public SapiSourceItem.Builder streams(List<SapiStream> streams) {
            this.streams = streams;
            return this;
        }
        @Override
        public SapiSourceItem build() {
            return new AutoValue_SapiSourceItem(
                    streams);
        }
    }
}
