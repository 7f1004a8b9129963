/*
 * Holds the key-value pairs of one link view, copied from a map only when that map has non-null
 * "sec" and "slk" values.
 */
package com.yahoo.uda.yi13n.internal;

import com.yahoo.uda.yi13n.impl.Logger;

import java.util.Map;

/**
 * Implementation of "Link View" object.
 */
public class LinkView extends KeyValueContainer {

  public LinkView(Map<String, String> m) {

    // An invalid map is logged and leaves the container empty rather than throwing.
    if(!isValidLinkView(m)) {
      Logger.e(TAG, "Invalid linkview. Linkview must contain \"sec\" and \"slk\" keys.");
      return;
    }
    for(Map.Entry<String, String> entry: m.entrySet()) {
      addPair(entry.getKey(), entry.getValue());
    }
  }

  public static boolean isValidLinkView(Map<String, String> linkView) {
    String slk = linkView.get("slk");
    String sec = linkView.get("sec");
    if(slk == null || sec == null) {
      return false;
    }
    return true;
  }
  public static final String TAG = "LinkView";
}
