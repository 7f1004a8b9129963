/*
 * Joins the non-null strings of a list with a delimiter, returning an empty string when the list
 * or delimiter is null.
 */
package com.yahoo.mobile.client.android.yvideosdk.extras;

import java.util.List;

public class ListUtils {
    public static String joinToString(List<String> list, String delimiter) {
        if (list == null || delimiter == null) {
            return "";
        }

        String str = "";
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String item = list.get(i);
            // The delimiter is placed after every item except the last, so a null last item leaves
            // a trailing delimiter: ["a", null] with "," gives "a,".
            boolean addDelimiter = (i != size - 1);
            if (item != null) {
                str = new StringBuilder().append(str).append(item).append(addDelimiter ? delimiter : "").toString();
            }
        }
        return str;
    }
}
