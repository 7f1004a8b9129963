package com.yahoo.mobile.client.share.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.share.apps.BinaryConfig;
import com.yahoo.mobile.client.share.logging.Log;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class for Strings operations
 */
public final class Util {

    private static final String TAG = "Util";

    public static final String UTF8_ENCODING = "UTF-8";

    public static final String ENC_UTF_8 = "UTF-8";

    /**
     * ASCII control characters GS, RS and US, which do not occur in normal text and so can act as
     * separators.
     */
    public static final char GROUP_SEPARATOR = (char) 0x1D;

    public static final char RECORD_SEPARATOR = (char) 0x1E;

    public static final char UNIT_SEPARATOR = (char) 0x1F;

    static final int MBOOSTER_MAX_INSTANCES = 1;

    /**
     * Local part of 1 to 256 allowed chars, then '@', then a domain label starting with a letter
     * or digit, then one or more dot labels.
     */
    public static final Pattern EMAIL_ADDRESS = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\/\\'\\!\\#\\$\\&\\*\\=\\?\\^\\`\\{\\}\\|\\~\\+]{1,256}" +
                     "\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                     "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
                    );


    private static final String APLHA_NUMERIC_CHARS = "abcdefghijklmnopqrstuvwxyz01234567890";

    // Hexadecimal characters table.
    private static final char HEX_CHARS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                                             'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Formats iMsg by replacing placeholders with iArgs. "%s" takes the next argument in order,
     * and "%1" to "%9" take an argument by 1-based position without moving the "%s" counter. Only
     * one digit is read, so "%10" is argument 1 followed by a literal '0'. "%%" yields one '%'. A
     * '%' before any other character is dropped and that character is kept, and a '%' at the very
     * end is dropped. A null argument prints as "<null>", and a placeholder with no matching
     * argument prints nothing. Example: ("%s=%2", {"a", "b"}) gives "a=b".
     */
    public static final String buildString(String iMsg, Object[] iArgs) {
        if (iMsg == null) {
            return "";
        }

        if (iArgs == null) {
            return iMsg;
        }

        int argsLen = iArgs.length;
        int len = iMsg.length();

        StringBuffer buffer = new StringBuffer(len + (argsLen * 16) + 16);

        int mark = 0;
        int argIndex = 0;
        
        int start = 0;
        int sz;
        // mark is the start of text not yet copied, and start is where the next '%' search begins.
        // Text between placeholders is copied in one substring rather than char by char.
        while ((start = iMsg.indexOf('%', start)) != -1) {
            buffer.append(iMsg.substring(mark, start));
            mark = ++start;
            // A trailing '%' has no format character, so it is dropped and the final append copies
            // nothing.
            if (mark == len) {
                break;
            }

            char currChar = iMsg.charAt(mark);
            sz = 1;

            // Position specified
            if (currChar >= '1' && currChar <= '9') {
                // '1' maps to index 0, so positions are 1-based as written in the message.
                int argToUse = currChar - '1';
                if (argToUse < argsLen) {
                    Object arg = iArgs[argToUse];
                    if (arg == null) {
                        buffer.append("<null>");
                    } else {
                        buffer.append(arg);
                    }
                }

            } else if (currChar == 's') {
                if (argIndex < argsLen) {
                    Object arg = iArgs[argIndex];
                    if (arg == null) {
                        buffer.append("<null>");
                    } else {
                        buffer.append(arg);
                    }
                }

                // The counter advances even when no argument was left, so every further "%s" also
                // prints nothing.
                argIndex++;
            } else if (currChar == '%') {
                // Escaped percent: keep the second '%' and search after it
                start++;
                // mark now points at the second '%', so that '%' is copied with the next literal
                // run. start is moved past it so it is not read as a new placeholder.
                continue;
            } else {
                // mark was already moved past the '%', so only the '%' itself is dropped. The
                // following character is copied with the next run.
                continue;
            }

            // Skips the one format character (the digit or 's') so it is not copied into the
            // output.
            start += sz;
            mark = start;
        }

        buffer.append(iMsg.substring(mark));

        return buffer.toString();
    }

    public static final String buildString(String iMsg, Object iArg) {
        return buildString(iMsg, new Object[] {iArg});
    }

    /**
     * Computes if the token set contains the given token.
     * 
     * @param iTokenSet    String of tokens
     * @param iDelim       char delimiter
     * @param iToken       String token
     * @return true if the token is available in the token set otherwise false.
     */
    @SuppressFBWarnings(
        value = {"ES_COMPARING_PARAMETER_STRING_WITH_EQ"},
        justification = "This is intended to do a object comparison here"
    )
    public static final boolean containsToken(String iTokenSet, char iDelim, String iToken) {
        // Quick error check
        if (iTokenSet == null || iToken == null) {
            return false;
        }

        // Equal Strings case
        if (iTokenSet == iToken) {
            return true;
        }

        int len = iToken.length();

        // Token size check
        int tokenSetLen = iTokenSet.length();
        if (len == 0 || len > tokenSetLen) {
            return false;
        }

        int start = 0;
        int end;
        int i = 0;

        // Iterator through the tokenSet
        do {
            // Are we at the delim or the end of string ?
            if (i == tokenSetLen || iTokenSet.charAt(i) == iDelim) {
                end = i; // Set end of token

                // Compute  length of current sub string
                int subStrLen = end - start;

                // Is the current sub string length equal to the token length
                if (subStrLen == len) {
                    // Yes, so compare
                    int j = len - 1;

                    // Compares from the last character backward. This loop always ends, because a
                    // full match returns once j drops below 0.
                    while (iToken.charAt(j) == iTokenSet.charAt(start + j)) {
                        // equal so far
                        j--;

                        // Before continuing, lets check if we have already compared all characters
                        if (j < 0) {
                            // equal ? return true
                            return true;
                        }
                    }
                }

                // Update pointers to the next token
                start = end + 1;

                // Is the original token longer than what we have remaining in the tokenset ?
                if (i + len >= tokenSetLen) {
                    // Stop since quit - we won't find iToken further since its longer
                    return false;
                }
            }
        } while (i++ < tokenSetLen);

        return false;
    }

    /**
     * Return the capitalized version of a string. The first letter is converted to
     * uppercase and the rest to lowercase.
     * 
     * @param iString
     * @return The capitalized version of a string.
     */
    public static String capitalize(final String iString) {
        if (isEmpty(iString)) {
            return iString;
        }

        return iString.substring(0, 1).toUpperCase() + iString.substring(1).toLowerCase();
    }

    /**
     * Checks whether the string only contains ASCII letters and digits.
     * 
     * @param iString
     * @return true if every character is a letter or a digit.
     */
    public static boolean isAlphaNumeric(String iString) {
        iString = iString.toLowerCase();
        for (int i = 0; i < iString.length(); i++) {
            final char c = iString.charAt(i);
            if (APLHA_NUMERIC_CHARS.indexOf(c) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a hex representation of the byte array.
     *  
     * @param iBuffer    byte[] array of bytes
     * @param iOffset   int offset 
     * @param iLength   int length to convert
     * @return           String hex representation
     */
    public static final String toHexString(byte[] iBuffer, int iOffset, int iLength) {
        char[] chars = new char[iLength * 2];
        int charsIndex = 0;
        int endIndex = iOffset + iLength;

        for (int i = iOffset; i < endIndex; i++) {
            int j = (int)iBuffer[i];
            // Bytes are signed, so widening (byte) 0xa0 gives -96. Masking brings it back to 160
            // so that the shift reads the correct high nibble.
            j = j & 0xff;  // negative values mask off sign bits of negative byte up the line
            chars[charsIndex++] = HEX_CHARS[(j >> 4) & 0x0f];
            chars[charsIndex++] = HEX_CHARS[j & 0x0f];
        }

        return new String(chars);
    }
    
    /**
     * Converts a hex representation to a byte array.
     * iHexString must be of even length**
     * 
     * @param iHexString String to parse
     * @return byte[] an array of bytes representing the hex string.  Null if string is null, not of even length, or empty. 
     */
    public static byte[] hexStringToByteArray(String iHexString) {
        // isEmpty also treats the text "null" as empty, so "null" returns null here.
        if (isEmpty(iHexString)){
            return null;
        }
        
        int len = iHexString.length();
        if (len % 2 != 0){
            return null;
        }
        
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2){
            data[i/2] = (byte) ((Character.digit(iHexString.charAt(i), 16) << 4) + Character.digit(iHexString
                    .charAt(i + 1), 16));
        }
        
        return data;
    }

    // ====== isEqual
    public static final boolean isEqual(Object iObj1, Object iObj2) {
        if (iObj1 != null) {
            return iObj1.equals(iObj2);
        }

        // At this point lhs is null
        return iObj2 == null;
    }
    
    public static boolean isFinishing(Activity iActivity) {
        return iActivity == null || iActivity.isFinishing();
    }

    public static boolean isValid(Cursor iCursor) {
        return (iCursor != null && !iCursor.isClosed());
    }

    public static boolean hasData(Cursor iCursor) {
        return (isValid(iCursor) && iCursor.getCount() > 0);
    }

    /**
     * Check if the string is empty i.e. if it is null, only
     * whitespace or "null".
     * 
     * @param iString String to check
     * @return True if string is empty - false otherwise.
     */
    public static boolean isEmpty(String iString) {
        // Also true for the text "null" in any case, with surrounding spaces trimmed. Example: "
        // NULL " is empty here, while isEmptyOrWhiteSpace returns false for it.
        return (iString == null) || iString.trim().length() == 0 || iString.trim().equalsIgnoreCase("null");
    }

    /**
     *  Check if the string is empty i.e. if it is null, ""
     * or all spaces.
     * 
     * @param iString String to check
     * @return True if string is empty or has only spaces - false otherwise.
     * 
     */
    public static boolean isEmptyOrWhiteSpace(String iString) {
        return (iString == null) || iString.trim().length() == 0 ;
    }
    
    public static boolean isEmpty(CharSequence iCharSequence) {
        return (iCharSequence == null || iCharSequence.length() == 0);
    }

    // Returns true when the iterator is null or has no more elements.
    public static boolean canIterate(Iterator<?> iIterator) {
        return (iIterator == null || !iIterator.hasNext());
    }

    public static boolean isEmpty(byte[] iArray) {
        return (iArray == null || iArray.length == 0);
    }

    public static boolean isEmpty(boolean[] iArray) {
        return (iArray == null || iArray.length == 0);
    }

    public static boolean isEmpty(long[] iArray) {
        return (iArray == null || iArray.length == 0);
    }

    public static boolean isEmpty(int[] iArray) {
        return (iArray == null || iArray.length == 0);
    }

    public static boolean isEmpty(Uri iUri) {
        return (iUri == null || iUri.equals(Uri.EMPTY));
    }

    public static boolean isEmpty(List<?> iList) {
        return (iList == null || iList.size() == 0);
    }

    public static boolean isEmpty(Collection<?> iCollection) {
        return (iCollection == null || iCollection.size() == 0);
    }
    
    public static boolean isEmpty(Map<?, ?> iMap) {
        return (iMap == null || iMap.size() == 0);
    }
    
    public static boolean isEmpty(Queue<?> iQueue) {
    	return (iQueue == null || iQueue.size() == 0);
    }

    public static boolean isEmpty(Object[] iArray) {
        return (iArray == null || iArray.length == 0);
    }
    
    public static boolean isEmpty(SparseArray<?> iArray) {
        return (iArray == null || iArray.size() == 0);
    }

    public static boolean isEmpty(SparseIntArray iArray) {
        return (iArray == null || iArray.size() == 0);
    }
    
    public static boolean isEmpty(Bundle iBundle) {
        return (iBundle == null || iBundle.size() == 0);
    }
    
    public static boolean isEmpty(ContentValues iContentValues) {
        return (iContentValues == null || iContentValues.size() == 0);
    }
    
    /**
     * Unlike hasData, this does not check whether the cursor is closed.
     */
    public static boolean isEmpty(Cursor iCursor) {
        return (iCursor == null || iCursor.getCount() == 0);
    }
    
    public static boolean isEmpty(JSONObject iJsonObject) {
        return (iJsonObject == null || iJsonObject.length() == 0);
    }
    
    public static boolean isEmpty(JSONArray iJsonArray) {
        return (iJsonArray == null || iJsonArray.length() == 0);
    }
    
    public static boolean isEmpty(ViewGroup iViewGroup) {
        return (iViewGroup == null || iViewGroup.getChildCount() == 0);
    }
    
    public static boolean isEmpty(LongSparseArray iArray) {
        return (iArray == null || iArray.size() == 0);
    }

    /**
     * null sorts after any string, and two nulls compare equal.
     */
    public static int compareStringsIgnoreCase(String iLHS, String iRHS) {

        // Equals case as well as double null
        if (iLHS == iRHS) {
            return 0;
        }

        // Check for each string being null; null sorts last
        if (iLHS == null) {
            return 1;
        } else if (iRHS == null) {
            return -1;
        }

        // Neither is null
        return iLHS.compareToIgnoreCase(iRHS);
    }

    public static int compareStrings(String iLHS, String iRHS) {

        // Equals case as well as double null
        if (iLHS == iRHS) {
            return 0;
        }

        // Check for each string being null; null sorts last
        if (iLHS == null) {
            return 1;
        } else if (iRHS == null) {
            return -1;
        }

        // Neither is null
        return iLHS.compareTo(iRHS);
    }

    /**
     * Encodes the string as UTF-8. Returns null for an empty string.
     */
    public static final byte[] getUTF8Bytes(String iString) {
        if (isEmpty(iString)) {
            return null;
        }

        int len = iString.length();
        // No char needs more than 3 bytes here, so 3 * len can never overflow the buffer. The
        // result is trimmed to its actual length afterwards.
        byte[] data = new byte[3 * len];
    
        int idx = 0;

        for (int i = 0; i < len; i++) {
            char c = iString.charAt(i);
            if (c < 0x0080) {
                data[idx++] = (byte) c;
            } else if (c < 0x0800) {
                data[idx++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                data[idx++] = (byte) (0x80 | (c & 0x3F));
            } else {
                data[idx++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                data[idx++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                data[idx++] = (byte) (0x80 | (c & 0x3F));
            }
        }
    
        if (idx < data.length) {
            byte[] trimmed = new byte[idx];
            System.arraycopy(data, 0, trimmed, 0, idx);
            return trimmed;
        } else {
            return data;
        }
    }
    

    /**
     * Returns the UTF-8 bytes of the string, one char per byte.
     */
    public static final String getUTF8String(String iUTF8String) {
        byte[] utf8Bytes = getUTF8Bytes(iUTF8String);      
        
        if (utf8Bytes == null) {
            return null;
        }
        
        int len = utf8Bytes.length;
        char[] chars = new char[len];
        while (--len >= 0) {
            chars[len] = (char)(0xff & utf8Bytes[len]);
        }
        
        return new String(chars);
    }

    public static final void appendURLEncode(StringBuffer iBuffer, String iStrToEncode) {
        appendURLEncode(iBuffer, iStrToEncode, true);
    }

    
    /**
     * Appends the URL encoed string to the StringBuffer
     * 
     * @param iBuffer StringBuffer to append to
     * @param iStrToEncode String to convert to UTFencoded
     * @param iUseSpacePlus true if the spaces should be encoded 
     *          as + insteaf of %20
     */
    public static final void appendURLEncode(StringBuffer iBuffer,
            String iStrToEncode, boolean iUseSpacePlus) {
        if (iStrToEncode == null) {
            return;
        }

        int len = iStrToEncode.length();

        for (int i = 0; i < len; i++) {
            char c = iStrToEncode.charAt(i);

            if ((c >= 'a' && c <= 'z')
                 || (c >= '0' && c <= '9')
                 || (c >= 'A' && c <= 'Z')
               || c == '-' || c == '_' || c == '.'
               || c == '~') {
                iBuffer.append(c);
            } else if (c == ' ') {
                iBuffer.append(iUseSpacePlus ? "+" : "%20");
            } else {
                /*
                 * convert any characters > 127 a made of 2, 3 or 4 bytes
                 * I am not testing if the characters are in the right range
                 * but anyway, they should not be greather than 65535
                 */
                if (c <= 0x007f)
                {
                    encodeHex(iBuffer, c);
                } 
                else if (c <= 0x07FF) 
                {
                    encodeHex(iBuffer, (0xC0 | (c >> 6)));
                    encodeHex(iBuffer, (0x80 | (c & 0x3F)));
                }
                else if (Character.isHighSurrogate(c) && i + 1 < len
                        && Character.isLowSurrogate(iStrToEncode.charAt(i + 1)))
                {
                    int cp = Character.toCodePoint(c, iStrToEncode.charAt(++i));
                    encodeHex(iBuffer, (0xF0 | (cp >> 18)));
                    encodeHex(iBuffer, (0x80 | ((cp >> 12) & 0x3F)));
                    encodeHex(iBuffer, (0x80 | ((cp >> 6) & 0x3F)));
                    encodeHex(iBuffer, (0x80 | (cp & 0x3F)));
                } 
                else 
                {
                    encodeHex(iBuffer, ((0xE0 | (c >> 12))));
                    encodeHex(iBuffer, ((0x80 | ((c >> 6) & 0x3F))));
                    encodeHex(iBuffer, ((0x80 | (c & 0x3F))));
                }
            }
        }
    }
    

    /**
     * Appends the string to the StringBuffer, padded with leading zeros
     * or cut to the given number of characters.
     * 
     * @param iBuffer StringBuffer to append to
     * @param iString String to append
     * @param iLen Number of characters to write
     */
    public static final void appendZeroLeading(StringBuffer iBuffer, String iString, int iLen) {
        int strLen = iString.length();

        if (strLen > iLen) {
            iString = iString.substring(0, iLen);
        } else if (strLen < iLen) {
            for (; strLen < iLen; strLen++) {
                iBuffer.append('0');
            }
        }
        
        iBuffer.append(iString);
    }

    /**
     * Only the low 8 bits of iCharCode are written, as lower-case hex after '%'.
     */
    public static final void encodeHex(StringBuffer iBuffer, int iCharCode) {
        iBuffer.append('%'); 
        iBuffer.append(HEX_CHARS[(iCharCode >> 4) & 0x0F]); 
        iBuffer.append(HEX_CHARS[iCharCode & 0x0F]); 
    }

    
    /**
     * Splits the string at every delimiter. Returns null for a null string.
     * 
     * @param iString
     * @param iDelim
     */
    public static final String[] split(String iString, char iDelim) {
        if (iString == null) {
            return null;
        }

        int start = 0;
        int i = 0;
        int len = iString.length();

        // Count the tokens
        int tokens = 1;
        i = len - 1;

        while (i >= 0) {
            if (iString.charAt(i) == iDelim) {
                tokens++;
                start = i;
            }

            i--;
        }

        String vals[] = new String[tokens];
        int pos = 0;

        if (tokens > 1) {
            int end;
            int index = 0;
            start = 0;
            i = start;

            while (i < len) {
                if (iString.charAt(i) == iDelim) {
                    // Populate the vals array
                    end = i;
                    vals[index] = iString.substring(start, end);
                    start = i + 1;
                    index++;

                    // Once tokens - 1 fields are filled, the rest of the string after the last
                    // delimiter is the final field, so scanning stops.
                    if (index >= tokens - 1) {
                        break;
                    }
                }

                i++;
            }

            // We have reached the end
            vals[index] = iString.substring(start);
        } else {
            vals[pos] = iString;
        }

        return vals;
    }


    public static final String getStringFromBytes(byte[] iBytes) {
        return getStringFromBytes(iBytes, 0, iBytes.length);
    }

    /**
     * getStringFromBytes
     * 
     * Converts array of bytes into array of characters and then calls 
     * to construct a new String with corresponding characters repr. 
     * 
     * @param iBytes
     * @param iOffset
     * @param iLen
     * @return result string.
     */
    public static final String getStringFromBytes(byte[] iBytes, int iOffset, int iLen) {
        char[] chars = new char[iLen];
        for (int i=0; i < iLen; i++) {
            chars[i] = (char)(0xff & iBytes[i + iOffset]);
        }
        return new String(chars);
    }
    
    /**
     * getBytesFromString
     * 
     * Converts string into array of bytes, trimming off most 8 bits of each character.
     * 
     * @param iString
     * @return result array of bytes.
     */
    public static final byte[] getBytesFromString(String iString) {
        int iLen = iString.length();
        byte[] bytes = new byte[iLen];
        for (int i=0; i<iLen; i++) {
            bytes[i] = (byte)(0xff & iString.charAt(i));
        }
        return bytes;
    }

    /**
     * Builds the copy with the source map's own class, which must therefore have an accessible
     * no-argument constructor. The copy holds the same key and value objects. The source is locked
     * while it is copied.
     */
    public static Map shallowCopy(Map iMap) throws IllegalAccessException, InstantiationException {
        if (iMap == null) {
            return null;
        }
        Map copy = (Map) iMap.getClass().newInstance();
        synchronized (iMap) {
            copy.putAll(iMap);
        }
        return copy;
    }
    
    public static String getSharedPrefsId(Context iContext) {
        return iContext.getPackageName();
    }
    
    public static String getConfigAppId(Context iContext) {
        return getSharedPrefsId(iContext);
    }

     /**
      * Returns the package name, or the package name plus "." plus iAppId when an id is given.
      * Example: "com.example" with "widget" gives "com.example.widget".
      */
     public static String getConfigAppId(String iAppId, Context iContext) {
        if (isEmpty(iAppId)) {
            return getSharedPrefsId(iContext);
        } else {
            return getSharedPrefsId(iContext) + "." + iAppId;
        }
    }

   

    private static final String ID_BASE_PERSIST_BUNDLE = "bund.per.";
    private static final String ID_BASE_PERSIST_CONTENTVALUES = "contentvalues.per.";
    private static final String ID_BASE_BUNDLE_NAMES = "names.";
    private static final String ID_BASE_CONTENTVALUES_NAMES = "contentvalues.names.";

    private static final String DATA_TYPE_ID_STRING = "S";
    private static final String DATA_TYPE_ID_LONG = "L";
    private static final String DATA_TYPE_ID_INT = "I";
    private static final String DATA_TYPE_ID_BOOLEAN = "B";
    private static final String DATA_TYPE_ID_FLOAT = "F";


    /**
     * Stores each supported value as its own preference under "bund.per."+iBundleId+key. A type
     * list ("names" record) under "bund.per.names."+iBundleId records which keys exist and their
     * types, and getPersistedBundle needs that list to read values back. An empty bundle, a null
     * context or an empty id (including the text "null") makes this call do nothing.
     */
    public static void persistBundle(Context iContext, String iBundleId, Bundle iBundle) {
        if (iContext == null || isEmpty(iBundle) || isEmpty(iBundleId)) {
            return;
        }

        SharedPreferences settings = iContext.getSharedPreferences(getSharedPrefsId(iContext),
                Context.MODE_PRIVATE);
        // The existing type list is merged, not replaced. Keys persisted earlier under the same id
        // stay listed even if this bundle lacks them.
        Map<String, String> entryMap = getBundleEntryMap(iBundleId, settings);
        // Locks the bundle so the key set is not changed by another thread holding the same lock
        // while it is being read.
        synchronized (iBundle) {
            if (entryMap == null) {
                entryMap = new HashMap<String, String>(iBundle.size());
            }
            
            SharedPreferences.Editor editor = settings.edit();

            Set<String> iBundleKeys = iBundle.keySet();

            Object currValue;
            for (String key : iBundleKeys) {
                // Values that are not String, Long, Integer, Boolean or Float are neither written
                // nor added to the type list. A null value removes the stored preference but keeps
                // any type recorded earlier.
                currValue = iBundle.get(key);
                writeToSharedPreference(editor, ID_BASE_PERSIST_BUNDLE + iBundleId
                        + key, currValue, key, entryMap);
            }

            // store metadata about bundle
            editor.putString(ID_BASE_PERSIST_BUNDLE + ID_BASE_BUNDLE_NAMES + iBundleId, entryMapToString(entryMap));

            // note Editor.apply() exists in API level 9, use it accordingly
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }
    

    /**
     * Same storage scheme as persistBundle, using the "contentvalues.per." prefix and the
     * "contentvalues.per.contentvalues.names."+iCvId type list.
     */
    public static void persistContentValues(Context iContext, String iCvId, ContentValues iValues) {
        if (iContext == null || isEmpty(iValues) || isEmpty(iCvId)) {
            return;
        }

        SharedPreferences settings = iContext.getSharedPreferences(getSharedPrefsId(iContext),
                Context.MODE_PRIVATE);
        Map<String, String> entryMap = getContentValuesEntryMap(iCvId, settings);
        synchronized (iValues) {
            if (entryMap == null) {
                entryMap = new HashMap<String, String>(iValues.size());
            }
            
            SharedPreferences.Editor editor = settings.edit();

            Set<Entry<String, Object>> iBundleKeys = iValues.valueSet();

            Object currValue;
            String key;
            for (Entry<String, Object> entry : iBundleKeys) {
                key = entry.getKey();
                currValue = iValues.get(key);
                writeToSharedPreference(editor, ID_BASE_PERSIST_CONTENTVALUES + iCvId
                        + key, currValue, key, entryMap);
            }

            // store metadata about bundle
            editor.putString(ID_BASE_PERSIST_CONTENTVALUES + ID_BASE_CONTENTVALUES_NAMES + iCvId
                    , entryMapToString(entryMap));

            // note Editor.apply() exists in API level 9, use it accordingly
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }
    
    /**
     * Returns null when no type list is stored for the id. A key that is listed but has lost its
     * value comes back as the default for its type: null for String, -1 for Long, Int and Float,
     * and false for Boolean.
     */
    public static Bundle getPersistedBundle(Context iContext, String iBundleId) {
        if (iContext == null || isEmpty(iBundleId)) {
            return null;
        }

        SharedPreferences settings = iContext.getSharedPreferences(getSharedPrefsId(iContext),
                Context.MODE_PRIVATE);
        
        
        Map<String, String> entryMap = getBundleEntryMap(iBundleId, settings);
        
        if (entryMap == null) {
            return null;
        }

        Bundle returnBundle = new Bundle(entryMap.size());

        String currKey;
        String dataType_id;

        Set<Entry<String, String>> keyTypeEntries = entryMap.entrySet();

        for (Entry<String, String> entry : keyTypeEntries) {
            currKey = entry.getKey();
            dataType_id = entry.getValue();

            // The type tag decides which getter is used. Reading a stored value with the wrong
            // getter makes SharedPreferences throw ClassCastException.
            if (dataType_id.equals(DATA_TYPE_ID_STRING)) {
                returnBundle.putString(currKey, settings.getString(
                        ID_BASE_PERSIST_BUNDLE + iBundleId + currKey, null));
            } else if (dataType_id.equals(DATA_TYPE_ID_LONG)) {
                returnBundle.putLong(currKey, settings.getLong(ID_BASE_PERSIST_BUNDLE
                        + iBundleId + currKey, -1));
            } else if (dataType_id.equals(DATA_TYPE_ID_INT)) {
                returnBundle.putInt(currKey, settings.getInt(ID_BASE_PERSIST_BUNDLE
                        + iBundleId + currKey, -1));
            } else if (dataType_id.equals(DATA_TYPE_ID_BOOLEAN)) {
                returnBundle.putBoolean(currKey, settings.getBoolean(
                        ID_BASE_PERSIST_BUNDLE + iBundleId + currKey, false));
            } else if (dataType_id.equals(DATA_TYPE_ID_FLOAT)) {
                returnBundle.putFloat(currKey, settings.getFloat(ID_BASE_PERSIST_BUNDLE
                        + iBundleId + currKey, -1));
            }
        }

        return returnBundle;
    }
    
    public static ContentValues getPersistedContentValues(Context iContext, String iCvId) {
        if (iContext == null || isEmpty(iCvId)) {
            return null;
        }

        SharedPreferences settings = iContext.getSharedPreferences(getSharedPrefsId(iContext),
                Context.MODE_PRIVATE);
        
        
        Map<String, String> entryMap = getContentValuesEntryMap(iCvId, settings);
        
        if (entryMap == null) {
            return null;
        }

        ContentValues returnCV = new ContentValues(entryMap.size());

        String currKey;
        String dataType_id;

        Set<Entry<String, String>> keyTypeEntries = entryMap.entrySet();

        for (Entry<String, String> entry : keyTypeEntries) {
            currKey = entry.getKey();
            dataType_id = entry.getValue();

            if (dataType_id.equals(DATA_TYPE_ID_STRING)) {
                returnCV.put(currKey, settings.getString(
                        ID_BASE_PERSIST_CONTENTVALUES + iCvId + currKey, null));
            } else if (dataType_id.equals(DATA_TYPE_ID_LONG)) {
                returnCV.put(currKey, settings.getLong(ID_BASE_PERSIST_CONTENTVALUES
                        + iCvId + currKey, -1));
            } else if (dataType_id.equals(DATA_TYPE_ID_INT)) {
                returnCV.put(currKey, settings.getInt(ID_BASE_PERSIST_CONTENTVALUES
                        + iCvId + currKey, -1));
            } else if (dataType_id.equals(DATA_TYPE_ID_BOOLEAN)) {
                returnCV.put(currKey, settings.getBoolean(
                        ID_BASE_PERSIST_CONTENTVALUES + iCvId + currKey, false));
            } else if (dataType_id.equals(DATA_TYPE_ID_FLOAT)) {
                returnCV.put(currKey, settings.getFloat(ID_BASE_PERSIST_CONTENTVALUES
                        + iCvId + currKey, -1));
            }
        }

        return returnCV;
    }

    /**
     * Removes every value named in the type list, then the list itself. commit() makes the removal
     * synchronous before returning.
     */
    public static void deletePersistedBundle(Context iContext, String iBundleId) {
        if (iContext == null || isEmpty(iBundleId)) {
            return;
        }

        SharedPreferences settings = iContext.getSharedPreferences(getSharedPrefsId(iContext),
                Context.MODE_PRIVATE);
        Map<String, String> entryMap = getBundleEntryMap(iBundleId, settings);
        if (entryMap == null) {
            return;
        }

        SharedPreferences.Editor editor = settings.edit();

        Set<Entry<String, String>> persistedKeyList = entryMap.entrySet();

        Iterator<Entry<String, String>> iter = persistedKeyList.iterator();
        
        Entry<String, String> currEntry;

        while (iter.hasNext()) {
            currEntry = iter.next();
            editor.remove(ID_BASE_PERSIST_BUNDLE + iBundleId + currEntry.getKey());
        }

        // remove data type list
        editor.remove(ID_BASE_PERSIST_BUNDLE + ID_BASE_BUNDLE_NAMES + iBundleId);

        editor.commit();
    }
    
    public static void deletePersistedContentValues(Context iContext, String iCvId) {
        if (iContext == null || isEmpty(iCvId)) {
            return;
        }

        SharedPreferences settings = iContext.getSharedPreferences(getSharedPrefsId(iContext),
                Context.MODE_PRIVATE);
        Map<String, String> entryMap = getContentValuesEntryMap(iCvId, settings);
        if (entryMap == null) {
            return;
        }

        SharedPreferences.Editor editor = settings.edit();

        Set<Entry<String, String>> persistedKeyList = entryMap.entrySet();

        Iterator<Entry<String, String>> iter = persistedKeyList.iterator();
        
        Entry<String, String> currEntry;

        while (iter.hasNext()) {
            currEntry = iter.next();
            editor.remove(ID_BASE_PERSIST_CONTENTVALUES + iCvId + currEntry.getKey());
        }

        // remove data type list
        editor.remove(ID_BASE_PERSIST_CONTENTVALUES + ID_BASE_CONTENTVALUES_NAMES + iCvId);

        editor.commit();
    }

    @Deprecated
    public static void copyFile(InputStream iSrc, OutputStream iDst) throws IOException {
        int i;
        byte[] buf = new byte[8192];
        try {
            while ((i = iSrc.read(buf, 0, 8192)) != -1) {
                iDst.write(buf, 0, i);
                buf = new byte[8192];
            }
            iDst.flush();
        } catch (NullPointerException iIgnore) {
        }
    }


    /**
     * Returns null when no type list is stored, or when the stored list counts as empty for
     * isEmpty(String).
     */
    private static Map<String, String> getBundleEntryMap(String iBundleId,
            SharedPreferences iSettings) {
        String persistedString = iSettings
                .getString(ID_BASE_PERSIST_BUNDLE + ID_BASE_BUNDLE_NAMES + iBundleId,
                        null);
        if (isEmpty(persistedString)) {
            return null;
        }
        return stringToEntryMap(persistedString);
    }

    private static Map<String, String> getContentValuesEntryMap(String iCvId, SharedPreferences iSettings) {
        String persistedString = iSettings
                .getString(ID_BASE_PERSIST_CONTENTVALUES + ID_BASE_CONTENTVALUES_NAMES + iCvId,
                        null);
        if (isEmpty(persistedString)) {
            return null;
        }
        return stringToEntryMap(persistedString);
    }

    /**
     * Writes element to the supplied SharedPreferences.Editor
     * 
     * <p>TODO improve to be able to hold data structures like Bundle, etc. Could take a
     * predecessor to this util method that is able to store data structures in SharedPreferences.
     * 
     * @param iEditor
     *            the editor to write the elements to.
     * @param iHashKey
     *            the hash key for the key
     * @param iElement
     *            the data to put into SharedPreferences.
     * @param iKey
     *            the key.
     * @param iEntryData
     *            the data map to store the type.
     */
    private static void writeToSharedPreference(Editor iEditor, String iHashKey, Object iElement,
            String iKey, Map<String, String> iEntryData) {
        // Records the type tag next to the key so the value can later be read back with the
        // matching typed getter.
        if (iElement instanceof String) {
            iEditor.putString(iHashKey, (String) iElement);
            iEntryData.put(iKey, DATA_TYPE_ID_STRING);
        } else if (iElement instanceof Long) {
            iEditor.putLong(iHashKey, (Long) iElement);
            iEntryData.put(iKey, DATA_TYPE_ID_LONG);
        } else if (iElement instanceof Integer) {
            iEditor.putInt(iHashKey, (Integer) iElement);
            iEntryData.put(iKey, DATA_TYPE_ID_INT);
        } else if (iElement instanceof Boolean) {
            iEditor.putBoolean(iHashKey, (Boolean) iElement);
            iEntryData.put(iKey, DATA_TYPE_ID_BOOLEAN);
        } else if (iElement instanceof Float) {
            iEditor.putFloat(iHashKey, (Float) iElement);
            iEntryData.put(iKey, DATA_TYPE_ID_FLOAT);
        } else if (iElement == null) {
            iEditor.remove(iHashKey);
        }

        if (Log.sLogLevel <= 2) {
            StringBuilder sb = new StringBuilder();
            sb.append("Persisted item. Key: ");
            sb.append(iKey);
            sb.append(" value: ");
            sb.append(iElement);
        }
    }
    
    /**
     * Joins the arrays in argument order. No element may be null.
     */
    public static byte[] concat(byte[]... arrays) {
        int size = 0;
        for (byte[] array : arrays)
            size += array.length;
    
        byte[] result = new byte[size];
        int j = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, j, array.length);
            j += array.length;
        }
    
        return result;
    }

    
    /**
     * Separators used by the entry map and vector string formats. Changing them makes strings
     * already persisted unreadable.
     */
    private static final char RECORD_SEPERATOR = (char) 0xB1;

    private static final char TYPE_SEPERATOR = (char) 0xB2;

    /**
     * Parses a string built by entryMapToString back into a key to type map.
     * RECORD_SEPARATOR and UNIT_SEPARATOR can be used to construct two
     * dimensional tables instead.
     */
    public static HashMap<String, String> stringToEntryMap(String iString) {
        if (isEmpty(iString)) {
            return null;
        }

        StringTokenizer strToken = new StringTokenizer(iString, Character.valueOf(
                RECORD_SEPERATOR).toString());
        HashMap<String, String> hashmap = new HashMap<String, String>(strToken.countTokens());

        String currEntry;
        StringTokenizer currEntryToken;
        String entryType;
        String entryValue;
        
        while (strToken.hasMoreTokens()) {
            try {
                currEntry = strToken.nextToken();
                currEntryToken = new StringTokenizer(currEntry, Character.valueOf(TYPE_SEPERATOR)
                        .toString());
    
                entryType = currEntryToken.nextToken();
                entryValue = currEntryToken.nextToken();
                hashmap.put(entryValue, entryType);
            } catch (NoSuchElementException e) {
            }
        }

        return hashmap;
    }
    

    /**
     * Inverse of stringToEntryMap. Each entry is written as value, TYPE_SEPERATOR, key, with
     * RECORD_SEPERATOR only between entries. Keys or values containing either separator char will
     * not parse back the same way.
     */
    public static String entryMapToString(Map<String, String> iMap) {
        if (iMap == null) {
            return null;
        }
        
        final StringBuilder result = new StringBuilder(500);
        
        Set<Entry<String, String>> entries = iMap.entrySet();
        
        Entry<String, String> currEntry;
        
        Iterator<Entry<String, String>> iter = entries.iterator();
        
        while (iter.hasNext()) {
            currEntry = iter.next();
            result.append(currEntry.getValue());
            result.append(TYPE_SEPERATOR);
            result.append(currEntry.getKey());
            
            if (iter.hasNext()) {
                result.append(RECORD_SEPERATOR);
            }
        }
        return result.toString();
    }

    /**
     * A null or empty vector gives null, not "". Elements containing RECORD_SEPERATOR are split
     * into several elements when read back.
     */
    public static String entryVectorToString(Vector<String> iVector) {
        if (isEmpty(iVector)){
            return null;
        }
        
        final StringBuilder result = new StringBuilder(200);
        
        Enumeration<String> enumerator = iVector.elements();
        
        while (enumerator.hasMoreElements()) {
            result.append(enumerator.nextElement());
            
            if (enumerator.hasMoreElements()) {
                result.append(RECORD_SEPERATOR);
            }
        }
        return result.toString();
    }
    
    /**
     * Empty input gives a new empty vector rather than null. Empty elements between separators are
     * dropped by StringTokenizer.
     */
    public static Vector<String> stringToEntryVector(String iString) {
        if (isEmpty(iString)) {
            return new Vector<String>(5);
        }

        StringTokenizer strToken = new StringTokenizer(iString, Character.valueOf(
                RECORD_SEPERATOR).toString());
        Vector<String> vector = new Vector<String>(strToken.countTokens());

        while (strToken.hasMoreTokens()) {
            vector.add(strToken.nextToken());
        }
        return vector;
    }


    /**
     * Writes an array into preferences as a tree of keys. iKey holds the "###OBJECTARR###" marker,
     * iKey+"length" holds the count, and element i is stored under iKey+i. A nested Vector,
     * HashMap or array uses iKey+i as its own base key, so its marker replaces the plain element
     * value. Element types other than the ones listed are skipped, and their slot reads back as
     * null.
     */
    public static void storeObjectArray(String iKey, Object[] iObject,
            SharedPreferences.Editor iEditor) {
        if (iEditor == null) {
            return;
        }
        // An empty or null array only removes the length key. retrieveObjectArray then sees no
        // length and returns null, not an empty array.
        if (isEmpty(iObject)) {
            iEditor.remove(iKey + "length");
            return;
        }

        iEditor.putString(iKey, "###OBJECTARR###");
        iEditor.putInt(iKey + "length", iObject.length);
        for (int i = 0; i < iObject.length; i++) {
            if (iObject[i] instanceof String) {
                iEditor.putString(iKey + i, (String) iObject[i]);
            } else if (iObject[i] instanceof Boolean) {
                iEditor.putBoolean(iKey + i, (Boolean) iObject[i]);
            } else if (iObject[i] instanceof Integer) {
                iEditor.putInt(iKey + i, (Integer) iObject[i]);
            } else if (iObject[i] instanceof Long) {
                iEditor.putLong(iKey + i, (Long) iObject[i]);
            } else if (iObject[i] instanceof Float) {
                iEditor.putFloat(iKey + i, (Float) iObject[i]);
            } else if (iObject[i] instanceof Object[]) {
                storeObjectArray(iKey + i, (Object[]) iObject[i], iEditor);
            } else if (iObject[i] instanceof Vector) {
                storeVector(iKey + i, (Vector) iObject[i], iEditor);
            } else if (iObject[i] instanceof HashMap) {
                storeHashMap(iKey + i, (HashMap) iObject[i], iEditor);
            } else if (iObject[i] == null) {
                iEditor.remove(iKey + i);
            }
        }
    }

    /**
     * Map entries are numbered in iteration order. Entry i's key is written under "%KEY%"+iKey+i
     * and its value under "%VAL%"+iKey+i, and iKey+"length" holds the entry count. Because of this
     * numbering, the stored order follows whatever order the HashMap iterates in.
     */
    public static void storeHashMap(String iKey, HashMap<?,?> iObject,
            SharedPreferences.Editor iEditor) {
        if (iEditor == null) {
            return;
        }
        if (isEmpty(iObject)) {
            iEditor.remove(iKey + "length");
            return;
        }

        iEditor.putString(iKey, "###HASHM###");
        iEditor.putInt(iKey + "length", iObject.size());
        int i = 0;

        Object currKey;
        Object currValue;

        for (Entry<?, ?> entry : iObject.entrySet()) {
            currKey = entry.getKey();
            currValue = entry.getValue();

            if (currKey instanceof String) {
                iEditor.putString("%KEY%" + iKey + i, (String) currKey);
            } else if (currKey instanceof Boolean) {
                iEditor.putBoolean("%KEY%" + iKey + i, (Boolean) currKey);
            } else if (currKey instanceof Integer) {
                iEditor.putInt("%KEY%" + iKey + i, (Integer) currKey);
            } else if (currKey instanceof Long) {
                iEditor.putLong("%KEY%" + iKey + i, (Long) currKey);
            } else if (currKey instanceof Float) {
                iEditor.putFloat("%KEY%" + iKey + i, (Float) currKey);
            } else if (currKey instanceof HashMap) {
                storeHashMap("%KEY%" + iKey + i, (HashMap) currKey, iEditor);
            } else if (currKey instanceof Vector) {
                storeVector("%KEY%" + iKey + i, (Vector) currKey, iEditor);
            } else if (currKey instanceof Object[]) {
                storeObjectArray("%KEY%" + iKey + i, (Object[]) currKey, iEditor);
            } else if (currKey == null) {
                iEditor.remove("%KEY%" + iKey + i);
            }

            if (currValue instanceof String) {
                iEditor.putString("%VAL%" + iKey + i, (String) currValue);
            } else if (currValue instanceof Boolean) {
                iEditor.putBoolean("%VAL%" + iKey + i, (Boolean) currValue);
            } else if (currValue instanceof Integer) {
                iEditor.putInt("%VAL%" + iKey + i, (Integer) currValue);
            } else if (currValue instanceof Long) {
                iEditor.putLong("%VAL%" + iKey + i, (Long) currValue);
            } else if (currValue instanceof Float) {
                iEditor.putFloat("%VAL%" + iKey + i, (Float) currValue);
            } else if (currValue instanceof HashMap) {
                storeHashMap("%VAL%" + iKey + i, (HashMap) currValue, iEditor);
            } else if (currValue instanceof Object[]) {
                storeObjectArray("%VAL%" + iKey + i, (Object[]) currValue, iEditor);
            } else if (currValue instanceof Vector) {
                storeVector("%VAL%" + iKey + i, (Vector) currValue, iEditor);
            } else if (currValue == null) {
                iEditor.remove("%VAL%" + iKey + i);
            }

            i++;
        }
    }

    /**
     * Same layout as storeObjectArray, using the "###VECTOR###" marker and iKey+i for element i.
     */
    public static void storeVector(String iKey, Vector<?> iObject, SharedPreferences.Editor iEditor) {
        if (iEditor == null) {
            return;
        }
        if (isEmpty(iObject)) {
            iEditor.remove(iKey + "length");
            return;
        }

        iEditor.putString(iKey, "###VECTOR###");
        iEditor.putInt(iKey + "length", iObject.size());
        for (int i = 0; i < iObject.size(); i++) {
            if (iObject.elementAt(i) instanceof String) {
                iEditor.putString(iKey + i, (String) iObject.elementAt(i));
            } else if (iObject.elementAt(i) instanceof Boolean) {
                iEditor.putBoolean(iKey + i, (Boolean) iObject.elementAt(i));
            } else if (iObject.elementAt(i) instanceof Integer) {
                iEditor.putInt(iKey + i, (Integer) iObject.elementAt(i));
            } else if (iObject.elementAt(i) instanceof Long) {
                iEditor.putLong(iKey + i, (Long) iObject.elementAt(i));
            } else if (iObject.elementAt(i) instanceof Float) {
                iEditor.putFloat(iKey + i, (Float) iObject.elementAt(i));
            } else if (iObject.elementAt(i) instanceof Vector) {
                storeVector(iKey + i, (Vector) iObject.elementAt(i), iEditor);
            } else if (iObject.elementAt(i) instanceof Object[]) {
                storeObjectArray(iKey + i, (Object[]) iObject.elementAt(i), iEditor);
            } else if (iObject.elementAt(i) instanceof HashMap) {
                storeHashMap(iKey + i, (HashMap) iObject.elementAt(i), iEditor);
            } else if (iObject.elementAt(i) == null) {
                iEditor.remove(iKey + i);
            }
        }
    }

    /**
     * A length of -1 (no length key) means nothing was stored, and the method returns null.
     * Missing slots stay null, so indexes match the stored array. An element whose value is a
     * marker string is rebuilt recursively from the keys under iKey+i.
     */
    public static Object[] retrieveObjectArray(String iKey, SharedPreferences iPrefs) {
        int length = iPrefs.getInt(iKey + "length", -1);
        if (length == -1) {
            return null;
        }
    
        try {
            Object[] object = new Object[length];
    
            // getAll() is read once, and each lookup is made on that map.
            Map all = iPrefs.getAll();
            for (int i = 0; i < length; i++) {
                Object retrieved = all.get(iKey + i);
                if (retrieved == null) {
                    continue;
                }
    
                if ("###VECTOR###".equals(retrieved)) {
                    object[i] = retrieveVector(iKey + i, iPrefs);
                } else if ("###OBJECTARR###".equals(retrieved)) {
                    object[i] = retrieveObjectArray(iKey + i, iPrefs);
                } else if ("###HASHM###".equals(retrieved)) {
                    object[i] = retrieveHashMap(iKey + i, iPrefs);
                } else {
                    object[i] = retrieved;
                }
            }
    
            return object;
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Rebuilds a map from the numbered "%KEY%" and "%VAL%" pairs. A missing key or value is put as
     * null, so a map written with null keys can come back with a null key.
     */
    public static HashMap<?,?> retrieveHashMap(String iKey, SharedPreferences iPrefs) {
        int length = iPrefs.getInt(iKey + "length", -1);
        if (length == -1) {
            return null;
        }
    
        try {
            HashMap obj = new HashMap(length);
            
            Map<String, ?> all = iPrefs.getAll();
    
            Object retrievedKey;
            Object retrievedValue;
            for (int i = 0; i < length; i++) {
                retrievedKey = all.get("%KEY%" + iKey + i);
                retrievedValue = all.get("%VAL%" + iKey + i);
    
                if (retrievedKey != null) {
                    if ("###VECTOR###".equals(retrievedKey)) {
                        retrievedKey = retrieveVector("%KEY%" + iKey + i, iPrefs);
                    } else if ("###OBJECTARR###".equals(retrievedKey)) {
                        retrievedKey = retrieveObjectArray("%KEY%" + iKey + i, iPrefs);
                    } else if ("###HASHM###".equals(retrievedKey)) {
                        retrievedKey = retrieveHashMap("%KEY%" + iKey + i, iPrefs);
                    }
                } else {
                    retrievedKey = null;
                }
                
                if (retrievedValue != null) {
                    if ("###VECTOR###".equals(retrievedValue)) {
                        retrievedValue = retrieveVector("%VAL%" + iKey + i, iPrefs);
                    } else if ("###OBJECTARR###".equals(retrievedValue)) {
                        retrievedValue = retrieveObjectArray("%VAL%" + iKey + i, iPrefs);
                    } else if ("###HASHM###".equals(retrievedValue)) {
                        retrievedValue = retrieveHashMap("%VAL%" + iKey + i, iPrefs);
                    }
                } else {
                    retrievedValue = null;
                }
    
                obj.put(retrievedKey, retrievedValue);
            }
            return obj;
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Unlike retrieveObjectArray, missing slots are skipped rather than kept as null. Later
     * elements therefore move down one index for each missing slot.
     */
    public static Vector<?> retrieveVector(String iKey, SharedPreferences iPrefs) {
        int length = iPrefs.getInt(iKey + "length", -1);
        if (length == -1) {
            return null;
        }
    
        try {
            Vector obj = new Vector(length);
            
            Map<String, ?> all = iPrefs.getAll();
    
            Object retrieved;
            for (int i = 0; i < length; i++) {
                retrieved = all.get(iKey + i);
                if (retrieved == null) {
                    continue;
                }
    
                if ("###VECTOR###".equals(retrieved)) {
                    obj.addElement(retrieveVector(iKey + i, iPrefs));
                } else if ("###OBJECTARR###".equals(retrieved)) {
                    obj.addElement(retrieveObjectArray(iKey + i, iPrefs));
                } else if ("###HASHM###".equals(retrieved)) {
                    obj.addElement(retrieveHashMap(iKey + i, iPrefs));
                } else {
                    obj.addElement(retrieved);
                }
            }
    
            return obj;
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Removes the length key and every element key under iKey, recursing into elements whose
     * stored value is a marker. Values are read from iPrefs, so changes still pending in iEditor
     * are not seen. Nothing is removed from the editor until the caller applies or commits it.
     */
    public static void removeObject(String iKey, SharedPreferences iPrefs, SharedPreferences.Editor iEditor) {
        int length = iPrefs.getInt(iKey + "length", -1);
    
        // The length key is removed before the early return, so a call on an absent object still
        // queues that removal.
        iEditor.remove(iKey + "length");
        if (length == -1) {
            return;
        }
    
        Map all = iPrefs.getAll();
    
        Object retrieved;
        for (int i = 0; i < length; i++) {
            retrieved = all.get(iKey + i);
            iEditor.remove(iKey + i);
            
            if ("###VECTOR###".equals(retrieved)
                || "###OBJECTARR###".equals(retrieved)
                || "###HASHM###".equals(retrieved)) {
                removeObject(iKey + i, iPrefs, iEditor);
            }
        }
    }

    public static void removeVector(String iKey, SharedPreferences iPrefs, SharedPreferences.Editor iEditor) {
        removeObject(iKey, iPrefs, iEditor);
    }

    public static void removeObjectArray(String iKey, SharedPreferences mPreferences,
            SharedPreferences.Editor iEditor) {
        removeObject(iKey, mPreferences, iEditor);
    }

    public static void removeHashMap(String iKey, SharedPreferences iPrefs,
    		SharedPreferences.Editor iEditor) {
        removeObject(iKey, iPrefs, iEditor);
    }


    /**
     * Converts a number of density independent pixels to the corresponding number of pixels.
     *
     * @param iDips Number of dips to convert.
     * @param iContext Context for determining information about the display
     * @return A double value representing the number of pixels corresponding to the supplied number of dips at
     * the current display density, or -1 if the context is null.
     */
    public static double convertDipsToPixels(double iDips, Context iContext) {
    	if (iContext == null) {
    		return -1;
    	} else {
    		DisplayMetrics metrics = iContext.getResources().getDisplayMetrics();
    		return iDips * metrics.density;
    	}
    }

    /**
     * Converts a number of pixels to the corresponding number of dips.
     *
     * @param iPixels Number of pixels to convert.
     * @param iContext Context for determining information about the display
     * @return A double value representing the number of dips corresponding to the supplied number of pixels
     * at the current display density, or -1 if the context is null.
     */
    public static double convertPixelsToDips(double iPixels, Context iContext) {
        if (iContext == null) {
            return -1;
        } else {
            DisplayMetrics metrics = iContext.getResources().getDisplayMetrics();
            return iPixels / metrics.density;
        }
    }

    /**
     * Returns a Runnable that, when run, extends the hit rectangle of verticalExtendedChild by the
     * given dimensions and sets it as touch delegate on windowToExtendTouch.
     * 
     * @param ctx The current Context fragment or activity
     * @param windowToExtendTouch The parent view that receives the touch delegate. The
     *            parent will need to be fully laid out at the time the Runnable runs.
     * @param verticalExtendedChild The child to extend the touch into. The user interaction gestures against
     *            this view
     * @param extendTopDimensionId The ID of the dimension, whose current value will be used to extend the
     *            child's dimension[top]
     * @param extendBottomDimensionId The ID of the dimension, whose current value will be used to extend the
     *            child's dimension[bottom]
     * @param extendLeftDimensionId The ID of the dimension, whose current value will be used to extend the
     *            child's dimension[left]
     * @param extendRightDimensionId The ID of the dimension, whose current value will be used to extend the
     *            child's dimension[right]
     */
    public static Runnable getTouchDelegateAction(final Context ctx,
            final View windowToExtendTouch,
            final View verticalExtendedChild,
            final int extendTopDimensionId,
            final int extendBottomDimensionId,
            final int extendLeftDimensionId,
            final int extendRightDimensionId) {
        return new Runnable() {
            @Override
            public final void run() {
                final Rect bounds = new Rect();
                verticalExtendedChild.getHitRect(bounds);
                double extendTopPadding = ctx.getResources().getDimensionPixelSize(extendTopDimensionId);
                double extendBottomPadding = ctx.getResources().getDimensionPixelSize(extendBottomDimensionId);
                double extendLeftPadding = ctx.getResources().getDimensionPixelSize(extendLeftDimensionId);
                double extendRightPadding = ctx.getResources().getDimensionPixelSize(extendRightDimensionId);

                bounds.top -= Math.max(0, extendTopPadding);
                bounds.bottom += Math.max(0, extendBottomPadding);
                bounds.left -= Math.max(0, extendLeftPadding);
                bounds.right += Math.max(0, extendRightPadding);
                final TouchDelegate delegate = new TouchDelegate(bounds, verticalExtendedChild);
                windowToExtendTouch.setTouchDelegate(delegate);
            }
        };
    }

    private static final String BINARY_CONFIG_MARKET_KEY = "market";
    private static final String NO_DEEP_LINK_BUILD_MARKET_VALUE = "none";

    /**
     * True only when the "market" property is exactly "none". A SecurityException while reading it
     * counts as not set.
     */
    public static boolean isNoDeepLinkBuild(Context iContext) {
        String market = null;

        try {
            market = BinaryConfig.getInstance(iContext).getProperty(BINARY_CONFIG_MARKET_KEY, null);
        } catch (SecurityException iSecException) {
        }

        // True only when the market property is explicitly set to the no deep link value
        return NO_DEEP_LINK_BUILD_MARKET_VALUE.equals(market);
    }

    /**
     * Return a string representation of a list
     * @param iList The list to convert to string
     * @param iSeperatorChar The character that is used to seperate list elements
     * @return the string representation of the list
     */
    public static String listToString(List<?> iList, char iSeperatorChar){
        if (isEmpty(iList)) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        Iterator<?> iter = iList.iterator();

        for (; iter.hasNext();) {
            result.append(iter.next().toString());
            if (iter.hasNext()) {
                result.append(iSeperatorChar);
            }
        }

        return result.toString();
    }

    public static String streamToString(InputStream iInStream) {
        return streamToString(iInStream, UTF8_ENCODING);
    }

    /*
     * Reads the whole stream into a string using the given encoding, or UTF-8 if none is given.
     */
    public static String streamToString(InputStream iInStream, String iEncoding) {
        Scanner s = new Scanner(iInStream, isEmpty(iEncoding) ? UTF8_ENCODING : iEncoding).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Given a android context, determines if this is the main process of the app. This is usually
     * not needed when there is only one significant process, but when there are multiple
     * processes, only one process should do certain things like a database upgrade.
     *
     * @param context
     * @return true if this process is the main process, false if not
     */
    public static boolean isMainProcess(Context context) {
        Context appContext = context.getApplicationContext();
        long pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = manager.getRunningAppProcesses();
        if (!Util.isEmpty(apps)) {
            for (ActivityManager.RunningAppProcessInfo info : apps) {
                if (info.pid == pid && appContext.getPackageName().equals(info.processName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Given a byte array which contains the binary representation of a long, and the position
     * where the long begins, reads 8 bytes starting from that position and returns the long
     * represented by those bytes.
     *
     * The input array is assumed to be big-endian i.e. bytes[0] represents the MSB.
     *
     * @param bytes
     * @param position
     * @param wrap     Whether the position wraps and continues at the beginning of the array
     * @return
     */
    public static long getLongFromByte(byte[] bytes, int position, boolean wrap) {
        if (wrap) {
            return ((long)(bytes[(position + 0) % bytes.length] & 0xFF) << 56) |
                    ((long)(bytes[(position + 1) % bytes.length] & 0xFF) << 48) |
                    ((long)(bytes[(position + 2) % bytes.length] & 0xFF) << 40) |
                    ((long)(bytes[(position + 3) % bytes.length] & 0xFF) << 32) |
                    ((long)(bytes[(position + 4) % bytes.length] & 0xFF) << 24) |
                    ((long)(bytes[(position + 5) % bytes.length] & 0xFF) << 16) |
                    ((long)(bytes[(position + 6) % bytes.length] & 0xFF) << 8) |
                    ((long)(bytes[(position + 7) % bytes.length] & 0xFF) << 0);
        } else {
            return ((long)(bytes[position + 0] & 0xFF) << 56) |
                    ((long)(bytes[position + 1] & 0xFF) << 48) |
                    ((long)(bytes[position + 2] & 0xFF) << 40) |
                    ((long)(bytes[position + 3] & 0xFF) << 32) |
                    ((long)(bytes[position + 4] & 0xFF) << 24) |
                    ((long)(bytes[position + 5] & 0xFF) << 16) |
                    ((long)(bytes[position + 6] & 0xFF) << 8) |
                    ((long)(bytes[position + 7] & 0xFF) << 0);
        }
    }

    /**
     * Copies the given uri and replaces the specified query parameter or adds it if it doesn't exist
     *
     * @param iUri The uri to convert
     * @param iKey The query param key to add or replace
     * @param iVal The query param value to add or replace
     * @return A copy of iUri with the provided parameter either replaced or added
     * @throws UnsupportedOperationException if the Uri is opaque
     */
    public static Uri replaceOrAddQueryParameter(Uri iUri, String iKey, String iVal) {
        if (isEmpty(iUri)) {
            return null;
        } else if (isEmpty(iKey)) {
            return iUri;
        }

        Uri.Builder uriBuilder = new Uri.Builder().build().buildUpon();

        uriBuilder.scheme(iUri.getScheme())
            .authority(iUri.getAuthority())
            .path(iUri.getPath());

        Set<String> keys = iUri.getQueryParameterNames();
        // Copy all query parameters, except the one that we will insert.
        for (String key : keys) {
            // Skip the parameter that we will add. We will add it later.
            if (iKey.equals(key)) {
                continue;
            }
            uriBuilder.appendQueryParameter(key, iUri.getQueryParameter(key));
        }

        // Then, add back the parameter.
        uriBuilder.appendQueryParameter(iKey, isEmpty(iVal) ? "" : iVal);

        return uriBuilder.build();
    }

    /**
     * Used for array contains comparisons. Will return the index of an object that equals obj.
     *
     * @param arr Array that we'll iterate and compare obj with
     * @param obj Object that is equal to an element in arr
     * @param <T> Generic type
     * @return Returns the index of the object that equals obj. Returns -1 if the object does not belong to arr.
     */
    public static <T> int contains(T[] arr, T obj) {
        if(isEmpty(arr)) {
            return -1;
        }

        int i = 0;
        for(T e: arr) {
            if ((obj == null && e == null) || (e != null && e.equals(obj))) {
                return i;
            }
            ++i;
        }

        return -1;
    }
    
    /**
     * 
     * Check if a pointer, the upper left corner of which is at (iX, iY), 
     * is within a rectangle, the upper left corner of which is at (iRectA, iRectB),
     * with width = iWid and height = iHeight.
     * TODO: add margins.
     * 
     * @param iX
     * @param iY
     * @param iRectA - x coordinate of the bounding rectangle top left corner
     * @param iRectB - y coordinate of the bounding rectangle top left corner
     * @param iWid
     * @param iHeight
     * @return
     */
    public static boolean isPointInRectangle(int iX, int iY, int iRectA, int iRectB, 
            int iWid, int iHeight) {
        if (iX < iRectA) {
            return false;
        }
        if (iX > iRectA + iWid) {
            return false;
        }
        if (iY < iRectB) {
            return false;
        }
        if (iY > iRectB + iHeight) {
            return false;
        }
        return true;
    }
}
