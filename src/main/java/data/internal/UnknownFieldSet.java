/*
 * Holds parallel tag and object arrays in which only the first count slots are in use, and defines
 * equality and hashing over just those slots. The no-argument constructor starts with eight free
 * slots, while EMPTY has count 0 and zero-length arrays.
 */
package data.internal;

import java.util.Arrays;

public final class UnknownFieldSet {
  public int count;
  public int[] tags;
  public Object[] objects;

  public static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[] {}, new Object[] {},
      false);

  public UnknownFieldSet() {
    this(0, new int[8], new Object[8], true);
  }

  public UnknownFieldSet(int count, int[] tags, Object[] objects, boolean isMutable) {
    this.count = count;
    this.tags = tags;
    this.objects = objects;
  }

  @Override
  public boolean equals(Object that) {
    if (this == that) {
      return true;
    }

    if (that == null) {
      return false;
    }

    if (!(that instanceof UnknownFieldSet)) {
      return false;
    }

    UnknownFieldSet other = (UnknownFieldSet) that;
    // Only the first count slots are compared. So a new set with empty 8-slot arrays is equal to
    // EMPTY, whose arrays have length 0.
    return count == other.count
        && Arrays.equals(Arrays.copyOf(tags, count), Arrays.copyOf(other.tags, other.count))
        && Arrays.deepEquals(Arrays.copyOf(objects, count),
            Arrays.copyOf(other.objects, other.count));
  }

  @Override
  public int hashCode() {
    // Hashes the same truncated slices that equals compares, so sets that differ only in array
    // capacity, or in values past count, get equal hashes.
    int result = 17;
    result = 31 * result + count;
    result = 31 * result + Arrays.hashCode(Arrays.copyOf(tags, count));
    result = 31 * result + Arrays.deepHashCode(Arrays.copyOf(objects, count));
    return result;
  }
}
