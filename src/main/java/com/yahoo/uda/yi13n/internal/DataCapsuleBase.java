package com.yahoo.uda.yi13n.internal;

/**
 * Base of the data snapshots that providers hand to their observers.
 */
public abstract class DataCapsuleBase {
}
