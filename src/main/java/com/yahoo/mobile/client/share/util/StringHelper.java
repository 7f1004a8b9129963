/*
 * Static string utilities: ASCII-only case folding and comparison, splitting and substring
 * replacement, a small %-placeholder formatter, byte/hex/UTF-8 conversions, URL percent-encoding
 * and decoding, and decoding of decimal numeric HTML entities. The only shared state is two static
 * tables. HEX_CHARS is used by every hex writer, including the URL encoder through encodeHex.
 * htmlCodesMap is filled once in the static initializer, before any call can reach
 * decodeHTMLCodes. The URL decoder and hexStringToByteArray share hexit for digit parsing. No
 * method keeps state between calls, so calls need no particular order.
 */
package com.yahoo.mobile.client.share.util;

import android.net.ParseException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class StringHelper
{
    /**
     * Lowercase hex digits indexed by a 4-bit nibble value 0–15, so every hex output here is
     * lowercase, e.g. "%c3" rather than "%C3".
     */
    static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    /**
     * Folds only A–Z, leaving other characters unchanged. The builder is created on the first
     * uppercase letter, so an input with none returns the very same instance. For "aBc" the copy
     * is made at index 1 and gives "abc". A null input throws NullPointerException at length().
     */
    public static final String toLowerCaseAscii(String s)
    {
        int length = s.length();
        StringBuilder buff = null;
        for(int i = 0; i < length; i++)
        {
            int c = s.charAt(i);
            if(c >= 'A' && c <= 'Z')
            {
                if(buff == null)
                {
                    buff = new StringBuilder(length);
                    buff.append(s);
                }
                // Adding the distance between 'a' and 'A' (32) maps 'B' (66) to 'b' (98).
                c += ('a' - 'A');
                buff.setCharAt(i, (char)c);
            }
        }
        return buff != null ? buff.toString() : s;
    }

    /**
     * Mirror of toLowerCaseAscii: only a–z are shifted down by 32, and the input instance is
     * returned when nothing changes.
     */
    public static final String toUpperCaseAscii(String s)
    {
        int length = s.length();
        StringBuilder buff = null;
        for(int i = 0; i < length; i++)
        {
            int c = s.charAt(i);
            if(c >= 'a' && c <= 'z')
            {
                if(buff == null)
                {
                    buff = new StringBuilder(length);
                    buff.append(s);
                }
                c -= ('a' - 'A');
                buff.setCharAt(i, (char)c);
            }
        }
        return buff != null ? buff.toString() : s;
    }

    /**
     * The reference check answers both-null and same-instance at once, so two nulls are equal. A
     * single null is unequal, and a length mismatch fails before any character is read. Only A–Z
     * are folded, so "É" and "é" differ.
     */
    @SuppressFBWarnings(justification="This is intended to do a object comparison here",
            value="ES_COMPARING_PARAMETER_STRING_WITH_EQ")
    public static final boolean equalsIgnoreCaseAscii(String a, String b)
    {
        if(a == b)
        {
            return true;
        }
        if(a == null)
        {
            return false;
        }
        if(b == null)
        {
            return false;
        }
        int length = a.length();
        if(length != b.length())
        {
            return false;
        }
        for(int i = 0; i < length; i++)
        {
            char ca = a.charAt(i);
            char cb = b.charAt(i);
            // Folding is attempted only when the raw chars differ, which keeps the common
            // equal-character path cheap.
            if(ca != cb)
            {
                if(ca >= 'A' && ca <= 'Z')
                {
                    ca += ('a' - 'A');
                }
                if(cb >= 'A' && cb <= 'Z')
                {
                    cb += ('a' - 'A');
                }
                if(ca != cb)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Accepts only ASCII letters and digits. An empty string passes because the loop never runs,
     * and null throws.
     */
    public static final boolean isAlphaNumericAscii(String s)
    {
        int length = s.length();
        for(int i = 0; i < length; i++)
        {
            char c = s.charAt(i);
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
            {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Util.isEmpty screens out empty input before parsing. Integer.parseInt accepts a leading '+'
     * or '-' but rejects spaces, decimals and anything outside the int range, so "2147483648"
     * gives false.
     */
    public static boolean isInteger(String val)
    {
        if(Util.isEmpty(val))
        {
            return false;
        }
        else
        {
            try
            {
                Integer.parseInt(val);
                return true;
            }
            catch(NumberFormatException nfe)
            {
                return false;
            }
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and one null against a non-null is not.
     */
    @SuppressFBWarnings(justification="This is intended to do a object comparison here",
            value="ES_COMPARING_PARAMETER_STRING_WITH_EQ")
    public static final boolean equals(String a, String b)
    {
        if(a == b)
        {
            return true;
        }
        if(a == null || b == null)
        {
            return false;
        }
        return a.equals(b);
    }

    /**
     * Every separator produces a boundary, so "a,b" gives ["a","b"], "a," gives ["a",""] and ""
     * gives [""]. Null input yields null rather than an empty array.
     */
    public static final String[] split(String s, char c)
    {
        if(s == null)
        {
            return null;
        }
        return splitNext(s, c, 0, 0);
    }

    /**
     * Recursive split: each frame finds the next separator and recurses. Only the deepest frame,
     * on finding no more separators, knows the total count and allocates depth + 1 slots. Each
     * frame then fills slot [depth] with its own piece while unwinding. For "a,b", frame 0 finds
     * ',' at 1 and frame 1 allocates two slots and stores "b". Frame 0 then stores "a".
     */
    private static final String[] splitNext(String s, char split, int index, int depth)
    {
        String[] result;
        int next = s.indexOf(split, index);
        if(next < 0)
        {
            // With no separator left, the final piece runs to the end of the string.
            next = s.length();
            result = new String[depth + 1];
        }
        else if(depth > 16)
        {
            // Use an alternate method to avoid stack overflows
            result = splitNextSaveStack(s, split, next + 1, depth + 1);
        }
        else
        {
            result = splitNext(s, split, next + 1, depth + 1);
        }
        // Written after the recursive call returns, because the array does not exist until the
        // innermost frame creates it.
        result[depth] = s.substring(index, next);
        return result;
    }

    /**
     * Iterative continuation used after about 17 recursion levels. Pieces are gathered into a
     * local buffer of 256 + 2·depth entries, and only when the buffer fills does it recurse once
     * with depth advanced by the whole batch. Stack growth is therefore one frame per batch rather
     * than one per piece. depth is the count of slots already owned by callers, so this frame's
     * pieces land at [depth, depth + count).
     */
    private static final String[] splitNextSaveStack(String s, char split,
            int index, int depth)
    {
        final int length = 256 + (depth << 1);
        final String[] back_buffer = new String[length];
        int count = 0;
        do
        {
            int next = s.indexOf(split, index);
            if(next < 0)
            {
                break;
            }
            back_buffer[count++] = s.substring(index, next);
            index = next + 1;
            // A full buffer hands the rest of the string to a new call. That call allocates the
            // final array, and this batch is copied into it on return.
            if(count >= length)
            {
                // Break into a separater call chain to avoid stack overflow
                String[] result = splitNextSaveStack(s, split, index, depth + count);
                System.arraycopy(back_buffer, 0, result, depth, count);
                return result;
            }
        }
        while(true);

        // The text after the last separator becomes the final slot, so the array size is depth +
        // count + 1.
        String[] result = new String[depth + count + 1];
        result[depth + count] = s.substring(index);
        System.arraycopy(back_buffer, 0, result, depth, count);
        return result;
    }

    /**
     * Replaces only the first occurrence and returns the input instance when oldString is absent.
     * Because indexOf of an empty oldString is 0, an empty oldString inserts newString at the
     * front. A null oldString or newString throws.
     */
    public static final String replace(String str, String oldString, String newString)
    {
        if(str == null) return str;
        int i = str.indexOf(oldString, 0);
        if(i < 0) return str;
        int oldLength = oldString.length();
        int length = str.length();
        // Capacity is the exact result length for a single replacement.
        StringBuilder buff = new StringBuilder(length - oldLength + newString.length());
        if(i > 0) buff.append(str.substring(0, i));
        buff.append(newString);
        i += oldLength;
        if(i < length) buff.append(str.substring(i));
        return buff.toString();
    }

    /**
     * Deletes every occurrence of chr by rebuilding the string once per hit. After a deletion the
     * following characters shift left, so the search resumes at the same idx. For "a,,b" the first
     * pass gives "a,b" and the search from 1 finds the second comma, giving "ab".
     */
    public static final String removeAll(String str, char chr)
    {
        if(str == null) return null;
        int idx = str.indexOf(chr, 0);
        while(idx >= 0)
        {
            StringBuilder buff = new StringBuilder(str.length() - 1);
            if(idx > 0) buff.append(str.substring(0, idx));
            // When the removed char was the last one, nothing follows it, and the loop ends
            // without another search.
            if(idx < str.length() - 1)
            {
                buff.append(str.substring(idx + 1));
                str = buff.toString();
                idx = str.indexOf(chr, idx);
            }
            else
            {
                str = buff.toString();
                idx = -1;
            }
        }
        return str;
    }

    /**
     * Replaces every non-overlapping occurrence scanning left to right. j marks the end of the
     * previous match, and the text between matches is copied before each newString. For "aXbXc"
     * with "X"→"-", the copied pieces are "a", "b", then the tail "c", giving "a-b-c". Returns the
     * input instance when there is no match.
     */
    public static final String replaceAll(String str, String oldString, String newString)
    {
        if(str == null)
        {
            return null;
        }
        int i = str.indexOf(oldString, 0);
        if(i < 0)
        {
            return str;
        }
        int oldLength = oldString.length();
        int length = str.length();
        StringBuilder buff = new StringBuilder(length - oldLength
                + newString.length());
        int j = 0;
        do
        {
            if(i > j)
            {
                buff.append(str.substring(j, i));
            }
            buff.append(newString);
            j = i + oldLength;
            i = str.indexOf(oldString, j);
        } while(i != -1);
        if(j < length)
        {
            buff.append(str.substring(j));
        }
        return buff.toString();
    }

    /**
     * Placeholder formatter. "%1".."%9" insert data[0..8] by position, "%s" inserts the next value
     * from a separate sequential counter, and "%%" emits one '%'. Any other character after '%' is
     * left untouched. Null values print as "<null>", and placeholders past the end of data vanish.
     * For "a%sb%1c%%" with {"X"}, the result is "aXbXc%".
     */
    public static final String buildString(String format, Object[] data)
    {
        if(format == null)
        {
            return "";
        }
        if(data == null)
        {
            return format;
        }
        // Capacity is a guess of about ten characters per argument; the builder grows if it is
        // exceeded.
        StringBuilder buff = new StringBuilder(format.length() + (data.length * 10));
        int lastIndex = 0;
        int percentIndex = 0;
        int dataIndex = 0;
        // After a placeholder, i points at its type character, so the next search starts past the
        // '%' just handled.
        for(int i = format.indexOf('%'); i != -1; i = format.indexOf('%', i))
        {
            i++;
            // A '%' as the last character is not a placeholder; the final append copies it
            // literally.
            if(i == format.length()) break;
            int type = format.charAt(i);
            if(type >= '1' && type <= '9')
            {
                buff.append(format.substring(lastIndex, i - 1));
                lastIndex = i + 1;
                // Positional placeholders are one-based in the format, so '1' selects data[0].
                // They do not advance the %s counter.
                percentIndex = (type - '1');
                if(percentIndex < data.length)
                {
                    if(data[percentIndex] == null)
                    {
                        buff.append("<null>");
                    }
                    else
                    {
                        buff.append(data[percentIndex]);
                    }
                }
            }
            else if(type == 's')
            {
                buff.append(format.substring(lastIndex, i - 1));
                lastIndex = i + 1;
                if(dataIndex < data.length)
                {
                    if(data[dataIndex] == null)
                    {
                        buff.append("<null>");
                    }
                    else
                    {
                        buff.append(data[dataIndex]);
                    }
                }
                // The counter advances even when data has run out, so every later %s also produces
                // nothing.
                dataIndex++;
            }
            else if(type == '%')
            {
                buff.append(format.substring(lastIndex, i));
                // Stepping past the second '%' keeps it from being read as the start of another
                // placeholder, and the copy up to i keeps exactly one '%'.
                i++;
                lastIndex = i;
            }
        }
        buff.append(format.substring(lastIndex));
        return buff.toString();
    }

    /**
     * Formats an epoch-millisecond time with the default locale and time zone as weekday, month,
     * day and time of day, with no year. The result stays null only if the formatter throws the
     * caught exception.
     */
    public static String getSimpleDateFormat(long time)
    {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss");
        String timeStr = null;
        try
        {
            timeStr = format.format(new Date(time));
        }
        catch(ParseException e)
        {
        }
        return timeStr;
    }

    /**
     * One byte per char, keeping the low 8 bits, so characters above 0xFF lose their high bits.
     * Null yields null.
     */
    public static final byte[] getBytesFromString(String str)
    {
        if(str == null) return null;
        byte[] buf = new byte[str.length()];
        for(int i = 0; i < buf.length; i++)
        {
            buf[i] = (byte)str.charAt(i);
        }
        return buf;
    }

    public static final String getStringFromBytes(byte[] data)
    {
        char[] chars = new char[data.length];
        for(int i = 0, f_len = data.length; i < f_len; i++)
        {
            int a = data[i];
            chars[i] = (char)(a & 0xFF);
        }
        return new String(chars);
    }

    /**
     * Hand-written UTF-8 encoder with an ASCII fast path. The first buffer holds one byte per
     * char. At the first char ≥ 0x80 it is replaced by one large enough for three bytes per
     * remaining char, which is the most any single char needs here. Each UTF-16 unit is encoded on
     * its own, so a surrogate pair becomes two three-byte groups. The buffer is trimmed to the
     * bytes actually written.
     */
    public static final byte[] getUTF8Bytes(String str)
    {
        if(str == null) return null;

        byte[] buf = new byte[str.length()];
        int pos = 0;
        int next_pos = 0;
        boolean singleByte = true;
        // next_pos is set to i after each pass, so at the top of a pass it holds the index of the
        // char about to be read. While every char so far was ASCII, that also equals pos.
        for(int i = 0, f_len = buf.length; i < f_len; next_pos = i)
        {
            int c = str.charAt(i++);
            if(c < 0x80)
            {
                buf[pos++] = (byte)c;
                continue;
            }
            if(singleByte)
            {
                pos = next_pos;
                // (f_len - i + 1) counts the current char plus those after it. For "aé" at 'é',
                // pos is 1 and i is 2, so the new buffer holds 1 + 1·3 = 4 bytes.
                byte ext[] = new byte[pos + (f_len - i + 1) * 3];
                System.arraycopy(buf, 0, ext, 0, pos);
                buf = ext;
                singleByte = false;
            }
            // Two bytes carry 11 bits: for 'é' (0xE9) this gives 0xC3 then 0xA9.
            if(c < 0x800)
            {
                buf[pos++] = (byte)(0xc0 | ((c >> 6) & 0x1f));
                buf[pos++] = (byte)(0x80 | (c & 0x3f));
            }
            else
            {
                buf[pos++] = (byte)(0xe0 | ((c >> 12) & 0x0f));
                buf[pos++] = (byte)(0x80 | ((c >> 6) & 0x3f));
                buf[pos++] = (byte)(0x80 | (c & 0x3f));
            }
        }
        // The trim happens only when multi-byte chars left the buffer oversized. Pure ASCII input
        // returns the first buffer as is.
        if(pos < buf.length)
        {
            byte[] b2 = new byte[pos];
            System.arraycopy(buf, 0, b2, 0, pos);
            buf = b2;
        }
        return buf;
    }

    /**
     * Writes length bytes starting at data[index] as two lowercase hex chars each. Masking with
     * 0xFF keeps negative bytes in 0–255, so 0xA5 gives "a5" through nibbles 10 and 5. The range
     * must lie within data, or an ArrayIndexOutOfBoundsException follows.
     */
    public static final String toHexString(byte[] data, int index, int length)
    {
        char[] buf = new char[length * 2];
        for(int i = index, f_length = index + length, j = 0; i < f_length; i++)
        {
            int c = data[i] & 0xFF;
            buf[j++] = HEX_CHARS[(c >> 4) & 0x0F];
            buf[j++] = HEX_CHARS[c & 0x0F];
        }
        return new String(buf);
    }

    public static final String toHexString(byte[] data)
    {
        return toHexString(data, 0, data.length);
    }
    
    /**
     * Reads pairs of hex digits, high nibble first, so "a5" gives the byte 0xA5. Both cases are
     * accepted through hexit. A trailing odd character is ignored because the pair count is length
     * / 2. The input is expected to contain only hex digits.
     */
    public static final byte[] hexStringToByteArray(String s) 
    {
        int len = s.length()>>1;
        byte[] data = new byte[len];
        for (int i = 0, j = 0; i < len; i++) 
        {
            data[i] = (byte) ((hexit(s.charAt(j++)) << 4) | hexit(s.charAt(j++)));
        }
        return data;
    }

    /**
     * Only the low 8 bits of b are used; higher bits are masked away by the nibble lookups.
     */
    public static final void appendHexByte(StringBuilder builder, int b)
    {
        builder.append(HEX_CHARS[(b >> 4) & 0x0F]);
        builder.append(HEX_CHARS[b & 0x0F]);
    }

    /**
     * Writes one percent escape such as "%2f" for b = 0x2F.
     */
    public static final void encodeHex(StringBuilder builder, int b)
    {
        builder.append('%');
        appendHexByte(builder, b);
    }

    /**
     * Defaults to writing spaces as '+', the form used in query strings.
     */
    public static final void appendURLEncode(StringBuilder builder, String src)
    {
        appendURLEncode(builder, src, true);
    }

    /**
     * Percent-encodes src as UTF-8 into builder. Letters, digits and "-_.~" are written as is, and
     * a space becomes '+' or "%20". Other ASCII becomes one escape, chars below 0x800 two, a valid
     * surrogate pair four, and anything else three. A null src appends nothing. For "é" the output
     * is "%c3%a9".
     */
    public static final void appendURLEncode(StringBuilder builder, String src, boolean spaceToPlus)
    {
        if(src == null)
        {
            return;
        }
        int length = src.length();
        for(int i = 0; i < length; )
        {
            char c = src.charAt(i++);
            // Unreserved characters.
            if((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')
                    || c == '-' || c == '_' || c == '.' || c == '~')
            {
                builder.append(c);
            }
            else if(c == ' ')
            {
                if(spaceToPlus)
                {
                    builder.append('+');
                }
                else
                {
                    builder.append("%20");
                }
            }
            else if(c < 0x80)
            {
                encodeHex(builder, c);
            }
            else if(c < 0x800)
            {
                // For c < 0x800, c >> 6 fits in 5 bits, so the OR with 0xC0 forms a valid lead
                // byte without a mask.
                encodeHex(builder, ((c >> 6) | 0xc0));
                encodeHex(builder, ((c & 0x3f) | 0x80));
            }
            else if(Character.isHighSurrogate(c) && i < length && Character.isLowSurrogate(src.charAt(i)))
            {
                int cp = Character.toCodePoint(c, src.charAt(i++));
                encodeHex(builder, ((cp >> 18) | 0xf0));
                encodeHex(builder, (((cp >> 12) & 0x3f) | 0x80));
                encodeHex(builder, (((cp >> 6) & 0x3f) | 0x80));
                encodeHex(builder, ((cp & 0x3f) | 0x80));
            }
            else
            {
                // A surrogate half without its pair is encoded alone as a three-byte group.
                encodeHex(builder, ((c >> 12) | 0xe0));
                encodeHex(builder, (((c >> 6) & 0x3f) | 0x80));
                encodeHex(builder, ((c & 0x3f) | 0x80));
            }
        }
    }

    /**
     * Returns the value of one hex digit in either case, or -1 for any other character. Callers
     * use the -1 to reject malformed escapes.
     */
    private static final int hexit(int c)
    {
        if(c >= '0' && c <= '9')
        {
            return (c - '0');
        }
        else if(c >= 'a' && c <= 'f')
        {
            return (c - 'a' + 10);
        }
        else if(c >= 'A' && c <= 'F')
        {
            return (c - 'A' + 10);
        }
        return -1;
    }

    /**
     * Fast path: if the string has no '+' or '%', the same instance is returned without
     * allocating. Otherwise decoding starts at the first such character. A null input throws.
     */
    public static final String decodeURL(String str)
    {
        int length = str.length();
        for(int i = 0; i < length; i++)
        {
            char c = str.charAt(i);
            if(c == '+' || c == '%')
            {
                return decodeURL(i, length, str);
            }
        }
        return str;
    }

    /**
     * Decodes '+' and percent escapes starting at pos, after copying the untouched prefix.
     * Decoding never lengthens the text, so a buffer of the input length always suffices and pos
     * doubles as the write index. Escapes of 0x80 and above are read as the start of a UTF-8
     * sequence. The following "%XX" continuation bytes are folded into one char.
     */
    private static final String decodeURL(int pos, int length, String str)
    {
        char[] chars = new char[length];
        str.getChars(0, pos, chars, 0);
        for(int i = pos; i != length;)
        {
            char c = str.charAt(i++);
            if(c == '+')
            {
                chars[pos++] = ' ';
                continue;
            }
            // i has already stepped past '%', so two more characters are required; a '%' near the
            // end is copied literally.
            if(c == '%' && i + 2 <= length)
            {
                // Decode two-byte hex value.
                int digit1 = hexit(str.charAt(i++));
                int digit2 = hexit(str.charAt(i++));
                // On a malformed escape only the '%' is written and i steps back two, so the
                // following characters are decoded normally. "%zz" therefore stays "%zz".
                if(digit1 < 0 || digit2 < 0)
                {
                    chars[pos++] = c;
                    i -= 2;
                    continue;
                }
                c = (char)((digit1 << 4) + digit2);
                if(c < 0x80)
                {
                    chars[pos++] = c;
                    continue;
                }

                // More than one byte, decode UTF8 sequence.
                int remaining;

                // Check if this byte is the start of a UTF8 sequence.
                if((c & 0xE0) == 0xC0)
                {
                    c &= 0x001F;
                    remaining = 1;
                }
                else if((c & 0xF0) == 0xE0)
                {
                    c &= 0x000F;
                    remaining = 2;
                }
                else if((c & 0xF8) == 0xF0)
                {
                    c &= 0x0007;
                    remaining = 3;
                }
                else if((c & 0xFC) == 0xF8)
                {
                    c &= 0x0003;
                    remaining = 4;
                }
                else if((c & 0xFE) == 0xFC)
                {
                    c &= 0x0001;
                    remaining = 5;
                }
                else
                {
                    // Shouldn't occur, but if it does just parse as extended ascii
                    remaining = 0;
                }

                // Decode the remaining bytes.
                for(; remaining > 0 && i + 3 <= length; remaining--)
                {
                    if(str.charAt(i++) != '%')
                    {
                        i--;
                        break;
                    }
                    digit1 = hexit(str.charAt(i++));
                    digit2 = hexit(str.charAt(i++));
                    if(digit1 < 0 || digit2 < 0)
                    {
                        i -= 3;
                        break;
                    }
                    else
                    {
                        int b = (digit1 << 4) + digit2;
                        if((b & 0x00C0) != 0x0080)
                        {
                            i -= 3;
                            break;
                        }
                        c = (char)((c << 6) | (b & 0x003F));
                    }
                }

                // The assembled value is stored as a single char.
                chars[pos++] = c;
            }
            else
            {
                chars[pos++] = c;
            }
        }

        return new String(chars, 0, pos);
    }

    /**
     * Maps exact decimal numeric entity strings, "&#" + digits + ";", to their characters.
     * Hexadecimal forms and forms with leading zeros have no key, so decodeHTMLCodes leaves them
     * as written. The map is filled once by the static initializer below.
     */
    public static final Map<String, Character> htmlCodesMap = new HashMap<>();
    static
    {
        htmlCodesMap.put("&#32;", ' ');
        htmlCodesMap.put("&#33;", '!');
        htmlCodesMap.put("&#34;", '\"');
        htmlCodesMap.put("&#35;", '#');
        htmlCodesMap.put("&#36;", '$');
        htmlCodesMap.put("&#37;", '%');
        htmlCodesMap.put("&#38;", '&');
        htmlCodesMap.put("&#39;", '\'');
        htmlCodesMap.put("&#40;", '(');
        htmlCodesMap.put("&#41;", ')');
        htmlCodesMap.put("&#42;", '*');
        htmlCodesMap.put("&#43;", '+');
        htmlCodesMap.put("&#44;", ',');
        htmlCodesMap.put("&#45;", '-');
        htmlCodesMap.put("&#46;", '.');
        htmlCodesMap.put("&#47;", '/');
        htmlCodesMap.put("&#48;", '0');
        htmlCodesMap.put("&#49;", '1');
        htmlCodesMap.put("&#50;", '2');
        htmlCodesMap.put("&#51;", '3');
        htmlCodesMap.put("&#52;", '4');
        htmlCodesMap.put("&#53;", '5');
        htmlCodesMap.put("&#54;", '6');
        htmlCodesMap.put("&#55;", '7');
        htmlCodesMap.put("&#56;", '8');
        htmlCodesMap.put("&#57;", '9');
        htmlCodesMap.put("&#58;", ':');
        htmlCodesMap.put("&#59;", ';');
        htmlCodesMap.put("&#60;", '<');
        htmlCodesMap.put("&#61;", '=');
        htmlCodesMap.put("&#62;", '>');
        htmlCodesMap.put("&#63;", '?');
        htmlCodesMap.put("&#64;", '@');
        htmlCodesMap.put("&#65;", 'A');
        htmlCodesMap.put("&#66;", 'B');
        htmlCodesMap.put("&#67;", 'C');
        htmlCodesMap.put("&#68;", 'D');
        htmlCodesMap.put("&#69;", 'E');
        htmlCodesMap.put("&#70;", 'F');
        htmlCodesMap.put("&#71;", 'G');
        htmlCodesMap.put("&#72;", 'H');
        htmlCodesMap.put("&#73;", 'I');
        htmlCodesMap.put("&#74;", 'J');
        htmlCodesMap.put("&#75;", 'K');
        htmlCodesMap.put("&#76;", 'L');
        htmlCodesMap.put("&#77;", 'M');
        htmlCodesMap.put("&#78;", 'N');
        htmlCodesMap.put("&#79;", 'O');
        htmlCodesMap.put("&#80;", 'P');
        htmlCodesMap.put("&#81;", 'Q');
        htmlCodesMap.put("&#82;", 'R');
        htmlCodesMap.put("&#83;", 'S');
        htmlCodesMap.put("&#84;", 'T');
        htmlCodesMap.put("&#85;", 'U');
        htmlCodesMap.put("&#86;", 'V');
        htmlCodesMap.put("&#87;", 'W');
        htmlCodesMap.put("&#88;", 'X');
        htmlCodesMap.put("&#89;", 'Y');
        htmlCodesMap.put("&#90;", 'Z');
        htmlCodesMap.put("&#91;", '[');
        htmlCodesMap.put("&#92;", '\\');
        htmlCodesMap.put("&#93;", ']');
        htmlCodesMap.put("&#94;", '^');
        htmlCodesMap.put("&#95;", '_');
        htmlCodesMap.put("&#96;", '`');
        htmlCodesMap.put("&#97;", 'a');
        htmlCodesMap.put("&#98;", 'b');
        htmlCodesMap.put("&#99;", 'c');
        htmlCodesMap.put("&#100;",'d');
        htmlCodesMap.put("&#101;",'e');
        htmlCodesMap.put("&#102;",'f');
        htmlCodesMap.put("&#103;",'g');
        htmlCodesMap.put("&#104;",'h');
        htmlCodesMap.put("&#105;",'i');
        htmlCodesMap.put("&#106;",'j');
        htmlCodesMap.put("&#107;",'k');
        htmlCodesMap.put("&#108;",'l');
        htmlCodesMap.put("&#109;",'m');
        htmlCodesMap.put("&#110;",'n');
        htmlCodesMap.put("&#111;",'o');
        htmlCodesMap.put("&#112;",'p');
        htmlCodesMap.put("&#113;",'q');
        htmlCodesMap.put("&#114;",'r');
        htmlCodesMap.put("&#115;",'s');
        htmlCodesMap.put("&#116;",'t');
        htmlCodesMap.put("&#117;",'u');
        htmlCodesMap.put("&#118;",'v');
        htmlCodesMap.put("&#119;",'w');
        htmlCodesMap.put("&#120;",'x');
        htmlCodesMap.put("&#121;",'y');
        htmlCodesMap.put("&#122;",'z');
        htmlCodesMap.put("&#123;",'{');
        htmlCodesMap.put("&#124;",'|');
        htmlCodesMap.put("&#125;",'}');
        htmlCodesMap.put("&#126;",'~');
        htmlCodesMap.put("&#160;",'\u00A0');
        htmlCodesMap.put("&#161;",'¡');
        htmlCodesMap.put("&#162;",'¢');
        htmlCodesMap.put("&#163;",'£');
        htmlCodesMap.put("&#164;",'¤');
        htmlCodesMap.put("&#165;",'¥');
        htmlCodesMap.put("&#166;",'¦');
        htmlCodesMap.put("&#167;",'§');
        htmlCodesMap.put("&#168;",'¨');
        htmlCodesMap.put("&#169;",'©');
        htmlCodesMap.put("&#170;",'ª');
        htmlCodesMap.put("&#171;",'«');
        htmlCodesMap.put("&#172;",'¬');
        htmlCodesMap.put("&#173;",'\u00AD');
        htmlCodesMap.put("&#174;",'®');
        htmlCodesMap.put("&#175;",'¯');
        htmlCodesMap.put("&#176;",'°');
        htmlCodesMap.put("&#177;",'±');
        htmlCodesMap.put("&#178;",'²');
        htmlCodesMap.put("&#179;",'³');
        htmlCodesMap.put("&#180;",'´');
        htmlCodesMap.put("&#181;",'µ');
        htmlCodesMap.put("&#182;",'¶');
        htmlCodesMap.put("&#183;",'·');
        htmlCodesMap.put("&#184;",'¸');
        htmlCodesMap.put("&#185;",'¹');
        htmlCodesMap.put("&#186;",'º');
        htmlCodesMap.put("&#187;",'»');
        htmlCodesMap.put("&#188;",'¼');
        htmlCodesMap.put("&#189;",'½');
        htmlCodesMap.put("&#190;",'¾');
        htmlCodesMap.put("&#191;",'¿');
        htmlCodesMap.put("&#192;",'À');
        htmlCodesMap.put("&#193;",'Á');
        htmlCodesMap.put("&#194;",'Â');
        htmlCodesMap.put("&#195;",'Ã');
        htmlCodesMap.put("&#196;",'Ä');
        htmlCodesMap.put("&#197;",'Å');
        htmlCodesMap.put("&#198;",'Æ');
        htmlCodesMap.put("&#199;",'Ç');
        htmlCodesMap.put("&#200;",'È');
        htmlCodesMap.put("&#201;",'É');
        htmlCodesMap.put("&#202;",'Ê');
        htmlCodesMap.put("&#203;",'Ë');
        htmlCodesMap.put("&#204;",'Ì');
        htmlCodesMap.put("&#205;",'Í');
        htmlCodesMap.put("&#206;",'Î');
        htmlCodesMap.put("&#207;",'Ï');
        htmlCodesMap.put("&#208;",'Ð');
        htmlCodesMap.put("&#209;",'Ñ');
        htmlCodesMap.put("&#210;",'Ò');
        htmlCodesMap.put("&#211;",'Ó');
        htmlCodesMap.put("&#212;",'Ô');
        htmlCodesMap.put("&#213;",'Õ');
        htmlCodesMap.put("&#214;",'Ö');
        htmlCodesMap.put("&#215;",'×');
        htmlCodesMap.put("&#216;",'Ø');
        htmlCodesMap.put("&#217;",'Ù');
        htmlCodesMap.put("&#218;",'Ú');
        htmlCodesMap.put("&#219;",'Û');
        htmlCodesMap.put("&#220;",'Ü');
        htmlCodesMap.put("&#221;",'Ý');
        htmlCodesMap.put("&#222;",'Þ');
        htmlCodesMap.put("&#223;",'ß');
        htmlCodesMap.put("&#224;",'à');
        htmlCodesMap.put("&#225;",'á');
        htmlCodesMap.put("&#226;",'â');
        htmlCodesMap.put("&#227;",'ã');
        htmlCodesMap.put("&#228;",'ä');
        htmlCodesMap.put("&#229;",'å');
        htmlCodesMap.put("&#230;",'æ');
        htmlCodesMap.put("&#231;",'ç');
        htmlCodesMap.put("&#232;",'è');
        htmlCodesMap.put("&#233;",'é');
        htmlCodesMap.put("&#234;",'ê');
        htmlCodesMap.put("&#235;",'ë');
        htmlCodesMap.put("&#236;",'ì');
        htmlCodesMap.put("&#237;",'í');
        htmlCodesMap.put("&#238;",'î');
        htmlCodesMap.put("&#239;",'ï');
        htmlCodesMap.put("&#240;",'ð');
        htmlCodesMap.put("&#241;",'ñ');
        htmlCodesMap.put("&#242;",'ò');
        htmlCodesMap.put("&#243;",'ó');
        htmlCodesMap.put("&#244;",'ô');
        htmlCodesMap.put("&#245;",'õ');
        htmlCodesMap.put("&#246;",'ö');
        htmlCodesMap.put("&#247;",'÷');
        htmlCodesMap.put("&#248;",'ø');
        htmlCodesMap.put("&#249;",'ù');
        htmlCodesMap.put("&#250;",'ú');
        htmlCodesMap.put("&#251;",'û');
        htmlCodesMap.put("&#252;",'ü');
        htmlCodesMap.put("&#253;",'ý');
        htmlCodesMap.put("&#254;",'þ');
        htmlCodesMap.put("&#255;",'ÿ');
        htmlCodesMap.put("&#338;",'Œ');
        htmlCodesMap.put("&#339;",'œ');
        htmlCodesMap.put("&#352;",'Š');
        htmlCodesMap.put("&#353;",'š');
        htmlCodesMap.put("&#376;",'Ÿ');
        htmlCodesMap.put("&#402;",'ƒ');
        htmlCodesMap.put("&#913;",'Α');
        htmlCodesMap.put("&#914;",'Β');
        htmlCodesMap.put("&#915;",'Γ');
        htmlCodesMap.put("&#916;",'Δ');
        htmlCodesMap.put("&#917;",'Ε');
        htmlCodesMap.put("&#918;",'Ζ');
        htmlCodesMap.put("&#919;",'Η');
        htmlCodesMap.put("&#920;",'Θ');
        htmlCodesMap.put("&#921;",'Ι');
        htmlCodesMap.put("&#922;",'Κ');
        htmlCodesMap.put("&#923;",'Λ');
        htmlCodesMap.put("&#924;",'Μ');
        htmlCodesMap.put("&#925;",'Ν');
        htmlCodesMap.put("&#926;",'Ξ');
        htmlCodesMap.put("&#927;",'Ο');
        htmlCodesMap.put("&#928;",'Π');
        htmlCodesMap.put("&#929;",'Ρ');
        htmlCodesMap.put("&#931;",'Σ');
        htmlCodesMap.put("&#932;",'Τ');
        htmlCodesMap.put("&#933;",'Υ');
        htmlCodesMap.put("&#934;",'Φ');
        htmlCodesMap.put("&#935;",'Χ');
        htmlCodesMap.put("&#936;",'Ψ');
        htmlCodesMap.put("&#937;",'Ω');
        htmlCodesMap.put("&#940;",'ά');
        htmlCodesMap.put("&#945;",'α');
        htmlCodesMap.put("&#946;",'β');
        htmlCodesMap.put("&#947;",'γ');
        htmlCodesMap.put("&#948;",'δ');
        htmlCodesMap.put("&#949;",'ε');
        htmlCodesMap.put("&#950;",'ζ');
        htmlCodesMap.put("&#951;",'η');
        htmlCodesMap.put("&#952;",'θ');
        htmlCodesMap.put("&#953;",'ι');
        htmlCodesMap.put("&#954;",'κ');
        htmlCodesMap.put("&#955;",'λ');
        htmlCodesMap.put("&#956;",'μ');
        htmlCodesMap.put("&#957;",'ν');
        htmlCodesMap.put("&#958;",'ξ');
        htmlCodesMap.put("&#959;",'ο');
        htmlCodesMap.put("&#960;",'π');
        htmlCodesMap.put("&#961;",'ρ');
        htmlCodesMap.put("&#962;",'ς');
        htmlCodesMap.put("&#963;",'σ');
        htmlCodesMap.put("&#964;",'τ');
        htmlCodesMap.put("&#965;",'υ');
        htmlCodesMap.put("&#966;",'φ');
        htmlCodesMap.put("&#967;",'χ');
        htmlCodesMap.put("&#968;",'ψ');
        htmlCodesMap.put("&#969;",'ω');
        htmlCodesMap.put("&#972;",'ό');
        htmlCodesMap.put("&#8211;",'–');
        htmlCodesMap.put("&#8212;",'—');
        htmlCodesMap.put("&#8216;",'‘');
        htmlCodesMap.put("&#8217;",'’');
        htmlCodesMap.put("&#8218;",'‚');
        htmlCodesMap.put("&#8220;",'“');
        htmlCodesMap.put("&#8221;",'”');
        htmlCodesMap.put("&#8222;",'„');
        htmlCodesMap.put("&#8224;",'†');
        htmlCodesMap.put("&#8225;",'‡');
        htmlCodesMap.put("&#8226;",'•');
        htmlCodesMap.put("&#8230;",'…');
        htmlCodesMap.put("&#8240;",'‰');
        htmlCodesMap.put("&#8364;",'€');
        htmlCodesMap.put("&#8482;",'™');
    }

    /**
     * Replaces known numeric entities with their characters and copies everything else unchanged.
     * Input that Util.isEmpty treats as empty yields null rather than the input. For "a&#38;b" the
     * result is "a&b". Unknown entities such as "&#9999;" are kept as text.
     */
    public static final String decodeHTMLCodes(String str)
    {
        if (Util.isEmpty(str))
        {
            return null;
        }
        int pos = 0;
        char[] buf = new char[str.length()];
        for (int i = 0; i < str.length(); i ++)
        {
            char c = str.charAt(i);
            // Needs at least "&#" plus three more chars after i, so the shortest entity considered
            // is five chars long, such as "&#32;".
            if (c == '&' && i + 4 < str.length() && str.charAt(i + 1) == '#')
            {
                boolean addChar = true;
                int end = -1;
                // At most four characters may lie between '#' and ';', which matches the longest
                // keys such as "&#8211;". A distant ';' from later text is thereby not treated as
                // the end of an entity.
                if ((end = str.indexOf(';', i + 2)) != -1 && end -(i + 2) <= 4)
                {
                    Character res = htmlCodesMap.get(str.substring(i, end + 1));
                    if (res != null)
                    {
                        addChar = false;
                        buf[pos ++] = res;
                        // Jumping to the ';' means a decoded character is never re-scanned:
                        // "&#38;#65;" becomes "&#65;", not "A".
                        i = end;
                    }
                }
                if (addChar)
                {
                    // Unmatched '&' is copied alone, and the rest of the would-be entity is copied
                    // on later iterations.
                    buf[pos++] = c;
                }
            }
            else
            {
                buf[pos ++] = c;
            }
        }
        return String.valueOf(buf, 0, pos);
    }

    /**
     * Naive substring search that lowercases characters as it compares them. An empty haystack or
     * needle gives false. For "HeLLo" and "ll", the start at index 2 matches both characters and
     * returns true.
     */
    public static final boolean containsCaseInsensitive(String haystack, String needle)
    {
        if (Util.isEmpty(haystack) || Util.isEmpty(needle))
        {
            return false;
        }

        int hayLen = haystack.length();
        int needLen = needle.length();

        if (hayLen < needLen)
        {
            return false;
        }

        // The needle is lowercased once with Locale.US, while haystack characters are lowercased
        // one at a time with Character.toLowerCase.
        needle = needle.toLowerCase(Locale.US);

        for (int i = 0; i < hayLen; i ++)
        {
            char hayChar = Character.toLowerCase(haystack.charAt(i));
            char needChar = needle.charAt(0);
            int count = 0;

            while(hayChar == needChar)
            {
                count ++;
                if (count < needLen)
                {
                    // A partial match that runs off the end proves no later start can fit either,
                    // since later starts have even less room, so the search stops here.
                    if (i + count >= hayLen)
                    {
                        return false;
                    }
                    hayChar = Character.toLowerCase(haystack.charAt(i + count));
                    needChar = needle.charAt(count);
                }
                else
                {
                    break;
                }
            }

            // count reaches needLen only after every needle character matched in order at start i.
            if (count == needLen)
            {
                return true;
            }
        }

        return false;
    }
}
