/*
 * Holds the provider's shared constants: a one-year lifetime in seconds, and two digit alphabets
 * indexed by a value's bit groups.
 */
package com.yahoo.data.bcookieprovider.internal;

import java.util.concurrent.TimeUnit;

/**
 * Constants shared by the B cookie provider.
 */
public final class Constants {

    /** Lifetime of the B, AO and OOC cookies. */
    public static final long ONE_YR_SECONDS = TimeUnit.DAYS.toSeconds(365);

    /**
     * Indexed by a 4-bit value, so 10 gives 'a' and 15 gives 'f'.
     */
    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /** 32 symbols, so each 5-bit group of a B cookie maps to one character. */
    public static final char[] ENCODE_ARRAY = "0123456789abcdefghijklmnopqrstuv".toCharArray();

    private Constants() {
    }
}
