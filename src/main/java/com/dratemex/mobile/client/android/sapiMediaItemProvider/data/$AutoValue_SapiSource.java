/*
 * Bundles five reference properties: a streaming URL, a manifest string, a list of SapiSourceItem,
 * a content type and a LightrayData. These are stored as public final fields, with value-based
 * equals, hashCode and toString. A Builder, created empty or through toBuilder from an existing
 * instance, fills the values, and build() produces a SapiSource. The Builder requires no property,
 * so build() itself makes no checks and an empty Builder passes five nulls on to the new instance.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;

import java.util.List;

public abstract class $AutoValue_SapiSource extends SapiSource {

    public final String streamingUrl;
    public final String manifest;
    public final List<SapiSourceItem> sourceItemList;
    public final String contentType;
    public final LightrayData lightrayData;

    /**
     * Stores each argument as given; null is allowed for all five, and the list is kept by
     * reference rather than copied.
     */
    public $AutoValue_SapiSource(
            final String streamingUrl,
            final String manifest,
            final List<SapiSourceItem> sourceItemList,
            final String contentType,
            final LightrayData lightrayData) {
        this.streamingUrl = streamingUrl;
        this.manifest = manifest;
        this.sourceItemList = sourceItemList;
        this.contentType = contentType;
        this.lightrayData = lightrayData;
    }

    /**
     * Accepts any SapiSource and compares through its getters; each property matches when both
     * sides are null or equals() holds, so sourceItemList must contain equal items in the same
     * order.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // A null argument or any object that is not a SapiSource falls through to false.
        if (o instanceof SapiSource) {
            SapiSource that = (SapiSource) o;
            return (this.streamingUrl == null ? that.getStreamingUrl() == null : this.streamingUrl.equals(that.getStreamingUrl()))
                    && (this.manifest == null ? that.getManifest() == null : this.manifest.equals(that.getManifest()))
                    && (this.sourceItemList == null ? that.getSourceItemList() == null : this.sourceItemList.equals(that.getSourceItemList()))
                    && (this.contentType == null ? that.getContentType() == null : this.contentType.equals(that.getContentType()))
                    && (this.lightrayData == null ? that.getLightrayData() == null : this.lightrayData.equals(that.getLightrayData()));
        }
        return false;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public LightrayData getLightrayData() {
        return lightrayData;
    }

    @Override
    public String getManifest() {
        return manifest;
    }

    @Override
    public List<SapiSourceItem> getSourceItemList() {
        return sourceItemList;
    }

    @Override
    public String getStreamingUrl() {
        return streamingUrl;
    }

    /**
     * Folds the five fields in declaration order, multiplying by 1000003 and then XORing in each
     * hash, with 0 for null; any two all-null instances therefore produce the same value, and the
     * fold must keep the same fields as equals.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (streamingUrl == null) ? 0 : streamingUrl.hashCode();
        h *= 1000003;
        h ^= (manifest == null) ? 0 : manifest.hashCode();
        h *= 1000003;
        h ^= (sourceItemList == null) ? 0 : sourceItemList.hashCode();
        h *= 1000003;
        h ^= (contentType == null) ? 0 : contentType.hashCode();
        h *= 1000003;
        h ^= (lightrayData == null) ? 0 : lightrayData.hashCode();
        return h;
    }

    /**
     * Pre-fills a new Builder from this instance so a caller can change single properties and
     * build a modified copy.
     */
    @Override
    public SapiSource.Builder toBuilder() {
        return new $AutoValue_SapiSource.Builder(this);
    }

    @Override
    public String toString() {
        return "SapiSource{"
                + "streamingUrl=" + streamingUrl + ", "
                + "manifest=" + manifest + ", "
                + "sourceItemList=" + sourceItemList + ", "
                + "contentType=" + contentType + ", "
                + "lightrayData=" + lightrayData
                + "}";
    }

    /**
     * Unlike the other Builders here, it has no boxed primitives and no required properties, so no
     * field needs to be set before build().
     */
    public static final class Builder
            extends SapiSource.Builder {
        public String streamingUrl;
        public String manifest;
        public List<SapiSourceItem> sourceItemList;
        public String contentType;
        public LightrayData lightrayData;

        public Builder() {
        }

        /**
         * Copies through the getters of any SapiSource; sourceItemList and lightrayData are shared
         * with the source rather than copied, and a null source throws NullPointerException at the
         * first getter call.
         */
        public Builder(SapiSource source) {
            this.streamingUrl = source.getStreamingUrl();
            this.manifest = source.getManifest();
            this.sourceItemList = source.getSourceItemList();
            this.contentType = source.getContentType();
            this.lightrayData = source.getLightrayData();
        }

        /**
         * Each setter stores its argument, which may be null, and returns this for chaining; a
         * later call overwrites an earlier one.
         */
        @Override
        public SapiSource.Builder streamingUrl(String streamingUrl) {
            this.streamingUrl = streamingUrl;
            return this;
        }

        @Override
        public SapiSource.Builder manifest(String manifest) {
            this.manifest = manifest;
            return this;
        }

        @Override
        public SapiSource.Builder sourceItemList(List<SapiSourceItem> sourceItemList) {
            this.sourceItemList = sourceItemList;
            return this;
        }

        @Override
        public SapiSource.Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        @Override
        public SapiSource.Builder lightrayData(LightrayData lightrayData) {
            this.lightrayData = lightrayData;
            return this;
        }

        /**
         * Passes the current fields straight through with no validation; the Builder can be
         * reused, and each call creates a new instance.
         */
        @Override
        public SapiSource build() {
            return new AutoValue_SapiSource(
                    this.streamingUrl,
                    this.manifest,
                    this.sourceItemList,
                    this.contentType,
                    this.lightrayData);
        }
    }

}
