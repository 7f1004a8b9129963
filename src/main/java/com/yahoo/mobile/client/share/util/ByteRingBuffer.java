/*
 * Stores bytes in a fixed-size circular array, writing at a head and reading from a tail that both
 * wrap around the array's end. The tail is mIndex, and the head is derived as mIndex plus mCount,
 * wrapped once. The public put, get and discard methods first check free space or stored count.
 * They then claim their range through advanceHead or advanceTail, which update the shared count
 * and index before any bytes are copied. A zero-capacity buffer rejects every put and get.
 */
package com.yahoo.mobile.client.share.util;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

/**
 * A Java-oriented lightweight ring-buffer.
 * CONCURRENCY NOTE: operations on this buffer are NOT synchronized! User must
 * ensure thread safety for access from multiple threads.
 */
@SuppressWarnings("unused")
public class ByteRingBuffer {
    /**
     * Backing store whose length is the fixed capacity; after the copy constructor runs, this
     * array is shared by both instances.
     */
    private final byte [] mBuffer;
    /**
     * Array position of the oldest unread byte, wrapped back by advanceTail once it reaches the
     * capacity.
     */
    private int mIndex;
    /**
     * Number of unread bytes, from 0 up to the capacity; space() is the capacity minus this value.
     */
    private int mCount;


    public ByteRingBuffer(@IntRange(from = 0) int size) {
        if (size < 0) throw new IllegalArgumentException();
        mBuffer = new byte[size];
        mCount = 0;
        mIndex = 0;
    }


    @SuppressWarnings({"WeakerAccess", "AssignmentReplaceableWithOperatorAssignment"})
    public ByteRingBuffer(@NonNull ByteRingBuffer buffer) {
        // Only the array reference is copied, so both buffers read and write the same bytes while
        // each keeps its own index and count.
        mBuffer = buffer.mBuffer;
        mIndex = buffer.mIndex;
        mCount = buffer.mCount;
    }


    @NonNull
    public ByteRingBuffer put(byte b) {
        if (this.space() <= 0) throw new BufferOverflowException();
        this.mBuffer[this.advanceHead(1)] = b;
        return this;
    }


    @NonNull
    public ByteRingBuffer put(@NonNull byte[] src) {
        this.put(src, 0, src.length);
        return this;
    }


    @NonNull
    public ByteRingBuffer put(@NonNull byte[] src, @IntRange(from = 0) int offset, @IntRange(from = 0) int size) {
        if (offset < 0 || size < 0) throw new IndexOutOfBoundsException();
        if (this.space() < size) throw new BufferOverflowException();

        // advanceHead has already added size to the count, so start is the first free slot before
        // this write.
        int start = this.advanceHead(size);
        int availableSpace = this.mBuffer.length - start;
        // Example: with capacity 8, index 5 and count 1, start is 6; putting 4 bytes leaves only 2
        // slots at the end, so 2 bytes go to positions 6 and 7 and the other 2 wrap to 0 and 1.
        if (availableSpace >= size) {
            // data fits. bulk move. easy.
            System.arraycopy(src, offset, this.mBuffer, start, size);
        } else {
            // data won't fit. bulk move, with wrap.
            System.arraycopy(src, offset, this.mBuffer, start, availableSpace);
            System.arraycopy(src, offset + availableSpace, this.mBuffer, 0, size - availableSpace);
        }
        return this;
    }


    public byte get() {
        if (this.mCount <= 0) throw new BufferUnderflowException();
        return this.mBuffer[this.advanceTail(1)];
    }


    @NonNull
    public ByteRingBuffer get(@NonNull byte[] dst) {
        this.get(dst, 0, dst.length);
        return this;
    }


    @NonNull
    public ByteRingBuffer get(@NonNull byte[] dst, @IntRange(from = 0) int offset, @IntRange(from = 0) int size) {
        if (offset < 0 || size < 0) throw new IndexOutOfBoundsException();
        if (this.mCount < size) throw new BufferUnderflowException();

        // Uses the same split as put; for example, with capacity 8 and tail 6, reading 3 bytes
        // copies positions 6 and 7, then position 0.
        int start = this.advanceTail(size);
        int availableData = this.mBuffer.length - start;
        if (availableData >= size) {
            // data fits. bulk move. easy.
            System.arraycopy(this.mBuffer, start, dst, offset, size);
        } else {
            // data won't fit. bulk move with wrap.
            System.arraycopy(this.mBuffer, start, dst, offset, availableData);
            System.arraycopy(this.mBuffer, 0, dst, offset + availableData, size - availableData);
        }
        return this;
    }


    @NonNull
    public ByteRingBuffer discard(@IntRange(from = 0) int size) {
        if (size < 0) throw new IndexOutOfBoundsException();
        if (this.mCount < size) throw new BufferUnderflowException();

        this.advanceTail(size);
        return this;
    }


    public boolean discardUntil(byte lookingFor) {
        while (this.mCount > 0) {
            // Each byte examined is consumed, including the match; if nothing matches, the buffer
            // ends up empty and false is returned.
            byte next = this.mBuffer[this.advanceTail(1)];
            if (next == lookingFor)
                return true;
        }
        return false;
    }


    @IntRange(from = 0)
    public int count() {
        return this.mCount;
    }


    @IntRange(from = 0)
    public int space() {
        return this.mBuffer.length - this.mCount;
    }


    @IntRange(from = 0)
    public int capacity() {
        return this.mBuffer.length;
    }


    @NonNull
    public ByteRingBuffer clear() {
        // The bytes stay in the array; only the bookkeeping is reset, so later puts overwrite
        // them.
        this.mCount = 0;
        this.mIndex = 0;
        return this;
    }


    @IntRange(from = 0)
    private int advanceHead(@IntRange(from = 0) int amount) {
        // Since mIndex is below the capacity and mCount is at most the capacity, the sum is under
        // twice the capacity, so one subtraction wraps it.
        int head = this.mIndex + this.mCount;
        if (head >= this.mBuffer.length) head -= this.mBuffer.length;
        this.mCount += amount;
        return head;
    }


    @IntRange(from = 0)
    private int advanceTail(@IntRange(from = 0) int amount) {
        int tail = this.mIndex;
        // Callers check amount against mCount first, so the index moves forward by at most the
        // capacity and one subtraction wraps it.
        mIndex += amount;
        if (mIndex >= mBuffer.length) mIndex -= mBuffer.length;
        this.mCount -= amount;
        return tail;
    }

}
