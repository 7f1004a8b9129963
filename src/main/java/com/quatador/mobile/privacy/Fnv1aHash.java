package com.quatador.mobile.privacy;

import androidx.annotation.NonNull;

/**
 * Calculates Fowler-Noll-Vo 64-bit FNV-1a hash for a string.
 */
class Fnv1aHash {
    /**
     * Standard 64-bit FNV offset basis and prime; multiplication wraps modulo 2^64 through Java
     * long overflow.
     */
    private static final long FNV_64_INIT = 0xcbf29ce484222325L;
    private static final long LONG_MASK = 0xffffffffffffffffL;
    private static final long FNV_64_PRIME = 0x100000001b3L;

    private Fnv1aHash() {
        // Prevents instantiation
    }

    /**
     * Calculates Fowler-Noll-Vo 64-bit FNV-1a hash for a string.
     *
     * @param str: string to be hashed
     * @return: 64-bit FNV hash value in 16-char long hex string
     */
    static String hash64(@NonNull final String str) {
        long rv = FNV_64_INIT;
        for (int i = 0; i < str.length(); i++) {
            // Each UTF-16 char is XORed in whole, not byte by byte, so non-ASCII input gives a
            // different result from byte-wise FNV-1a.
            rv ^= str.charAt(i);
            rv *= FNV_64_PRIME;
        }
        // The mask changes nothing on a long, but %016x keeps leading zeros, so the output is
        // always 16 characters.
        return String.format("%016x", rv & LONG_MASK);
    }

}
