package com.yahoo.mobile.client.share.logging;

import com.yahoo.mobile.client.share.util.Util;

/**
 * A general content class
 *
 */
public class Content {
    /**
     * Parameter that contains a key value pair string that represents the content data
     */
    private String keyValuePair = null;

    /**
     * A signature of the content data
     */
    private String signature = null;

    /**
     * Constructor
     */
    public Content() {
    }

    /**
     * Constructor
     * @param keyValuePair The key value pair string that represents
     *                     the content data
     * @param signature The signature of the content data
     * @throws IllegalArgumentException if keyValuePair is null or empty
     */
    public Content(String keyValuePair,
                   String signature) {
        // Both constructors leave keyValuePair null only through the no-argument form; this one
        // rejects null and empty so a built Content always carries data.
        if (Util.isEmpty(keyValuePair)) {
            throw new IllegalArgumentException("The keyValuePair parameter can not be null or empty.");
        }
        this.keyValuePair = keyValuePair;
        // The signature is not checked and may be null or empty; it is stored exactly as passed.
        this.signature = signature;
    }

    /**
     * Get the keyValuePair string
     * @return The keyValuePair string
     */
    public String getKeyValuePair() {
        // Returns null when the object came from the no-argument constructor and no setter has run
        // yet.
        return keyValuePair;
    }

    /**
     * Set the keyValuePair parameter
     * @param keyValuePair The key value pair string that represents
     *                     the content data
     * @throws IllegalArgumentException if keyValuePair is null or empty
     */
    public void setKeyValuePair(String keyValuePair) {
        // The same rule as the constructor, so a setter can never clear the data back to null or
        // empty.
        if (Util.isEmpty(keyValuePair)) {
            throw new IllegalArgumentException("The keyValuePair parameter can not be null or empty.");
        }
        this.keyValuePair = keyValuePair;
    }

    /**
     * Get the signature
     * @return the signature
     */
    public String getSignature() {
        return signature;
    }

    /**
     * Set the signature
     * @param signature The signature of the content data
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }
}
