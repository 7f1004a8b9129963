/*
 * Wraps a java.util.List and passes reads and writes through to it. Each mutator first calls
 * checkMutable and increments modCount only after the wrapped list call succeeds. The shared
 * EMPTY_LIST is frozen in a static block, and mutableCopyWithCapacity copies the elements into a
 * fresh ArrayList.
 */
package data.internal;

import java.util.ArrayList;
import java.util.List;

public final class GrowableList<E> extends AbstractMutableList<E> {
  public static final GrowableList<Object> EMPTY_LIST = new GrowableList<Object>();

  static {
    EMPTY_LIST.isMutable = false;
  }

  public final List<E> list;

  public GrowableList() {
    this.list = new ArrayList<E>(INITIAL_CAPACITY);
  }

  public GrowableList(List<E> list) {
    this.list = list;
  }

  private static final int INITIAL_CAPACITY = 10;

  @Override
  public void add(int index, E element) {
    checkMutable();
    list.add(index, element);
    modCount++;
  }

  /**
   * Rejects a capacity below the current size: with 5 elements, capacity 3 throws, while capacity
   * 20 yields a separate list holding the same 5 elements.
   */
  public ListTypes.CopyableList mutableCopyWithCapacity(int capacity) {
    if (capacity < size()) {
      throw new IllegalArgumentException();
    }

    List<E> newList = new ArrayList<E>(capacity);
    newList.addAll(list);
    return new GrowableList<E>(newList);
  }

  @Override
  public E get(int index) {
    return list.get(index);
  }

  @Override
  public E remove(int index) {
    checkMutable();
    E toRemove = list.remove(index);
    modCount++;
    return toRemove;
  }

  @Override
  public E set(int index, E element) {
    checkMutable();
    E oldValue = list.set(index, element);
    modCount++;
    return oldValue;
  }

  @Override
  public int size() {
    return list.size();
  }
}
