/*
 * Wraps an input stream in a new buffered character reader on each call.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Makes the reader DiskCache reads cache files through, so that tests can give their own. */
public class BufferedReaderWrapper {
    public BufferedReader getBufferedReader(InputStream inputStream) {
        // Decodes with the platform default charset, since none is given.
        return new BufferedReader(new InputStreamReader(inputStream));
    }
}
