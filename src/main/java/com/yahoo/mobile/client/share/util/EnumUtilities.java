package com.yahoo.mobile.client.share.util;

import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;

/**
 * Utility class for enum operations.
 */
public class EnumUtilities {

    /**
     * Convert EnumSet to bit integer.
     *
     * @param enumSet A Set of enum values
     * @param <E> Enum type
     * @return bit mask integer of enum values
     */
    public static <E extends Enum<E>> int encode(EnumSet<E> enumSet) {
        // Each ordinal sets one bit of an int, so this works only for enums with at most 32
        // constants. Higher ordinals wrap, because shifts use the low five bits.
        int mask = 0;
        for(E element: enumSet) {
            mask |= (1 << element.ordinal());
        }
        return mask;
    }

    /**
     * Convert integer mask to EnumSet
     * e.g.) Enum A: {A,B,C,D} -> 0xf & 0xe = {B,C,D}
     *
     * @param bitMask Bit mask integer of enum values
     * @param enumClass enum class to target
     * @param <E> Enum type
     * @return result enum set
     */
    public static <E extends Enum<E>> EnumSet<E> decode(int bitMask, Class<E> enumClass) {
        try {
            // values() is called by reflection because E is known only through its Class object.
            E[] enumVals = (E[]) enumClass.getMethod("values").invoke(null);
            EnumSet<E> set = EnumSet.noneOf(enumClass);
            while (bitMask != 0) {
                // Each set bit's position is the ordinal. A bit with no matching constant throws
                // ArrayIndexOutOfBoundsException.
                int elemBit = Integer.numberOfTrailingZeros(bitMask);
                // Clears the lowest set bit so the loop ends after one pass per set bit.
                bitMask ^= Integer.lowestOneBit(bitMask);
                set.add(enumVals[elemBit]);
            }
            return set;
        } catch(IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch(InvocationTargetException e) {
            // Exceptions can only be thrown by E#values, so this means it
            // has to be a RuntimeException
            throw (RuntimeException)e.getCause();
        } catch(NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create and enable all enum entities
     *
     * @param target Enum class to target
     * @param <E> Enum type
     * @return Complete enum set
     */
    public static <E extends Enum<E>> EnumSet<E> enableAll(Class<E> target) {
        return EnumSet.allOf(target);
    }

    /**
     * Create new empty enum set
     *
     * @param target Enum class to target
     * @param <E> Enum type
     * @return empty enum set
     */
    public static <E extends Enum<E>> EnumSet<E> disableAll(Class<E> target) {
        return EnumSet.noneOf(target);
    }

}
