package app.util2;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

/**
 * A circular byte buffer over a fixed array.
 * <p>
 * This class has a capacity and within that, a start point and a size. Writes append after the stored bytes and reads consume from the start, wrapping
 * around the end of the array, as long as doing so doesn't go past the capacity.
 * <p>
 * This effectively allows us to push and pop values without allocation.
 */
public class ByteRingBuffer {

    /**
     * Backing array; its length is the fixed capacity and it is shared by copies made with the
     * copy constructor.
     */
    public final byte[] buffer;

    /**
     * Stored bytes never exceed buffer.length; write and read check this before claiming space,
     * but claimWrite and claimRead do not check it.
     */
    public int size;
    /**
     * Index of the oldest stored byte, always kept in the range 0 to buffer.length - 1 by the wrap
     * in claimRead.
     */
    public int start;

    //==================================================================================================================================================
    //	CONSTRUCTORS
    //==================================================================================================================================================

    /**
     * @param capacity - the capacity of the buffer - ie. the maximum number of bytes it can contain.
     */
    public ByteRingBuffer(final int capacity) {
        // A capacity of zero is allowed and gives a buffer that can only take empty writes and
        // reads.
        if (capacity < 0) {
            throw new IllegalArgumentException();
        }
        buffer = new byte[capacity];
        size = 0;
        start = 0;
    }

    /**
     * @return The number of free bytes in the buffer.
     */
    public int freeSpace() {
        return buffer.length - size;
    }

    //==================================================================================================================================================
    //	IO
    //==================================================================================================================================================

    /**
     * write the contents of the array into the buffer.
     */
    public ByteRingBuffer write(final byte[] data) {
        if (data.length < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (freeSpace() < data.length) {
            throw new BufferOverflowException();
        }

        // Claiming first moves size; the copy below then fills the claimed region, which may wrap
        // past the end of the array.
        final int start = claimWrite(data.length);
        final int tail = buffer.length - start;

        // Example with capacity 8, start 6 and 4 bytes: tail is 2, so bytes 0-1 go to slots 6-7
        // and bytes 2-3 go to slots 0-1.
        if (tail >= data.length) {
            System.arraycopy(data, 0, buffer, start, data.length);
        } else {
            System.arraycopy(data, 0, buffer, start, tail);
            System.arraycopy(data, tail, buffer, 0, data.length - tail);
        }

        return this;
    }

    /**
     * Read from the buffer into the array.
     */
    public ByteRingBuffer read(final byte[] data) {
        if (data.length < 0) {
            throw new IndexOutOfBoundsException();
        }

        // An empty data array reads nothing and leaves the state unchanged.
        if (size < data.length) {
            throw new BufferUnderflowException();
        }

        final int start = claimRead(data.length);
        // Example with capacity 8, start 6 and 4 bytes: tail is 2, so slots 6-7 fill data 0-1 and
        // slots 0-1 fill data 2-3.
        final int tail = buffer.length - start;

        if (tail >= data.length) {
            System.arraycopy(buffer, start, data, 0, data.length);
        } else {
            System.arraycopy(buffer, start, data, 0, tail);
            System.arraycopy(buffer, 0, data, tail, data.length - tail);
        }

        return this;
    }

    /**
     * Returns the old start index and advances start by count, wrapping once; a single subtraction
     * is enough while count does not exceed capacity.
     */
    public final int claimRead(final int count) {
        final int free = start;
        start += count;
        if (start >= buffer.length) {
            start -= buffer.length;
        }
        // drop the values
        size -= count;
        return free;
    }

    public final int claimWrite(final int count) {
        // The write position is the slot just past the stored bytes. Example with capacity 8,
        // start 6 and size 3: 9 wraps to 1.
        int i = start + size;
        if (i >= buffer.length) {
            i -= buffer.length;
        }
        size += count;
        return i;
    }

    //==================================================================================================================================================
    //	CONSTRUCTORS
    //==================================================================================================================================================

    /**
     * Shallow copy constructor; shares the backing array.
     *
     * @param ringBuff the buffer to copy
     */
    public ByteRingBuffer(final ByteRingBuffer ringBuff) {
        // The array is shared, so writes through either instance change bytes the other can see,
        // while start and size stay separate.
        buffer = ringBuff.buffer;
        start = ringBuff.start;
        size = ringBuff.size;
    }

}
