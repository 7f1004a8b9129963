/*
 * Maps non-overlapping inclusive integer ranges to entries. The TreeMap is keyed by each range's
 * last value, so ceilingKey finds the one range that could contain a point.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import java.math.BigInteger;
import java.util.TreeMap;

public class RangeMap {

    public static class Range {

        private final BigInteger mBase;
        private final Object mEntry;

        public Range(final BigInteger base, final Object entry) {
            mBase = base;
            mEntry = entry;
        }

        public BigInteger base() {
            return mBase;
        }

        // might be null
        public Object entry() {
            return mEntry;
        }

    }

    private final TreeMap<BigInteger, Range> mMap;

    public RangeMap() {
        mMap = new TreeMap<BigInteger, Range>();
    }

    public boolean putRange(final BigInteger base, final BigInteger length, final Object entry) {
        if (length.compareTo(BigInteger.ZERO) <= 0) {
            return false;
        }

        // The end is inclusive: base 10 with length 10 gives end 19.
        final BigInteger end = base.add(length.subtract(BigInteger.ONE));

        BigInteger bBase = mMap.ceilingKey(base);
        final BigInteger bEnd = mMap.ceilingKey(end);

        // Different keys mean an existing range ends inside the new one. The new range then
        // restarts just after it, so with [10,19] stored, putting base 5 with length 20 stores
        // only [20,24].
        if (bBase != bEnd) {
            final BigInteger p = bBase.subtract(base).add(BigInteger.ONE);
            return putRange(base.add(p), length.subtract(p), entry);
        }

        // An existing range that covers the new end is cut to start at end+1, and the insert is
        // retried. Storing [5,9] over [0,19] leaves only [5,9] and [10,19].
        if (bEnd != null && mMap.get(bEnd).base().compareTo(end) <= 0) {
            if (bEnd.compareTo(end) <= 0) {
                // A range with the same end as an existing one is rejected.
                return false;
            }
            final Range r = mMap.get(bEnd);
            final BigInteger p = end.subtract(r.base()).add(BigInteger.ONE);
            mMap.put(bEnd, new Range(r.base().add(p), r.entry()));
            return putRange(base, length, entry);
        }
        else {
            mMap.put(end, new Range(base, entry));
            return true;
        }
    }

    public boolean putRange(final long base, final long length, final Object entry) {
        // Long.toHexString reads the bits as unsigned, so -1 becomes 2^64-1.
        return putRange(new BigInteger(Long.toHexString(base), 16),
                new BigInteger(Long.toHexString(length), 16),
                entry);
    }

    public Range getRange(final BigInteger addr) {
        final BigInteger bEnd = mMap.ceilingKey(addr);
        if (bEnd == null) {
            return null;
        }

        final Range r = mMap.get(bEnd);
        // addr falls in the gap before the nearest range.
        if (addr.compareTo(r.base()) < 0) {
            return null;
        }
        else {
            return r;
        }
    }

    public Range getRange(final long addr) {
        return getRange(new BigInteger(Long.toHexString(addr), 16));
    }
}
