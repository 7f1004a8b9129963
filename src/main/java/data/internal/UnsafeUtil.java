/*
 * Finds the sun.misc.Unsafe instance by reflection and, once at class load, probes which
 * raw-memory and array methods it has. It records the results as flags, along with the byte-array
 * base offset and the offset of Buffer's address field. The accessors below call UNSAFE with no
 * checks of their own; the flags tell which variants this runtime offers.
 */
package data.internal;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

public final class UnsafeUtil {
  public static final Unsafe UNSAFE = getUnsafe();

  public static final boolean ADDRESS_ACCESS_SUPPORTED;
  public static final boolean ARRAY_ACCESS_SUPPORTED;
  public static final long ARRAY_BASE_OFFSET;
  public static final long BUFFER_ADDRESS_OFFSET;

  static {
    // A missing method throws, the exception is swallowed and supported stays false; only passing
    // every probe sets it true.
    boolean supported = false;
    if (UNSAFE != null) {
      try {
        Class<?> clazz = UNSAFE.getClass();
        clazz.getMethod("objectFieldOffset", Field.class);
        clazz.getMethod("getByte", long.class);
        clazz.getMethod("getLong", Object.class, long.class);
        clazz.getMethod("putByte", long.class, byte.class);
        clazz.getMethod("getLong", long.class);
        clazz.getMethod("copyMemory", long.class, long.class, long.class);
        supported = true;
      } catch (Throwable e) {
      }
    }
    ADDRESS_ACCESS_SUPPORTED = supported;
    // Reset so the array probe starts from false instead of inheriting the address result.
    supported = false;
    if (UNSAFE != null) {
      try {
        Class<?> clazz = UNSAFE.getClass();
        clazz.getMethod("arrayBaseOffset", Class.class);
        clazz.getMethod("getByte", Object.class, long.class);
        clazz.getMethod("putByte", Object.class, long.class, byte.class);
        clazz.getMethod("getLong", Object.class, long.class);
        clazz.getMethod(
            "copyMemory", Object.class, long.class, Object.class, long.class, long.class);
        supported = true;
      } catch (Throwable e) {
      }
    }
    ARRAY_ACCESS_SUPPORTED = supported;

    // Must run after ARRAY_ACCESS_SUPPORTED is assigned, because computeArrayBaseOffset reads it;
    // any earlier, it would see the default false and yield -1.
    ARRAY_BASE_OFFSET = computeArrayBaseOffset();
    Field addressField = null;
    try {
      addressField = Buffer.class.getDeclaredField("address");
      addressField.setAccessible(true);
    } catch (Throwable t) {
    }
    // If the lookup failed, addressField stays null and the offset becomes -1.
    BUFFER_ADDRESS_OFFSET = fieldOffset(addressField);
  }

  /** Reads the native address of a ByteBuffer through the offset of its address field. */
  public static long getBufferAddress(ByteBuffer buffer) {
    return UNSAFE.getLong(buffer, BUFFER_ADDRESS_OFFSET);
  }

  public static int computeArrayBaseOffset() {
    return ARRAY_ACCESS_SUPPORTED ? UNSAFE.arrayBaseOffset(byte[].class) : -1;
  }

  public static long fieldOffset(Field field) {
    return field == null || UNSAFE == null ? -1 : UNSAFE.objectFieldOffset(field);
  }

  public static byte getMemoryByte(long address) {
    return UNSAFE.getByte(address);
  }

  /**
   * index is a byte offset from the object start, not an element index, so element i sits at
   * ARRAY_BASE_OFFSET + i.
   */
  public static byte getArrayByte(byte[] target, long index) {
    return UNSAFE.getByte(target, index);
  }

  public static long getMemoryLong(long address) {
    return UNSAFE.getLong(address);
  }

  public static long getArrayLong(byte[] target, long index) {
    return UNSAFE.getLong(target, index);
  }

  /** Gets the {@code Unsafe} instance, or {@code null} if not available on this platform. */
  public static Unsafe getUnsafe() {
    // Stays null when no field holds an Unsafe or reflection fails, since every Throwable is
    // caught.
    Unsafe unsafe = null;
    try {
      unsafe =
          AccessController.doPrivileged(
              new PrivilegedExceptionAction<Unsafe>() {
                @Override
                public Unsafe run() throws Exception {
                  Class<Unsafe> clazz = Unsafe.class;
                  // For each declared field, check if it holds an Unsafe instance.
                  for (Field field : clazz.getDeclaredFields()) {
                    // Make the field accessible.
                    field.setAccessible(true);
                    Object o = field.get(null);
                    if (clazz.isInstance(o)) {
                      return clazz.cast(o);
                    }
                  }
                  return null;
                }
              });
    } catch (Throwable e) {
    }
    return unsafe;
  }

  public static void putArrayByte(byte[] target, long index, byte value) {
    UNSAFE.putByte(target, index, value);
  }
}
