/*
 * Strings in the list sort by their index, all others after them; ties fall back to compareTo.
 */
package app.analytics2;

import java.util.Comparator;
import java.util.List;

/**
 * Orders strings by their position in the list, unknown ones last, then alphabetically.
 */
public final class OrderComparator implements Comparator {
  public final List order;

  public OrderComparator(List order) {
    this.order = order;
  }

  @Override
  public int compare(Object o1, Object o2) {
    String a = (String) o1;
    String b = (String) o2;

    if (order != null) {
      int aIdx = order.indexOf(a);
      int bIdx = order.indexOf(b);

      // Unlisted strings get Integer.MAX_VALUE; with order [b, a], compare(a, b) gives 1, so b
      // sorts first.
      aIdx = aIdx >= 0 ? aIdx : Integer.MAX_VALUE;
      bIdx = bIdx >= 0 ? bIdx : Integer.MAX_VALUE;

      if (aIdx > bIdx) return 1;
      if (aIdx < bIdx) return -1;
    }

    return a.compareTo(b);
  }
}
