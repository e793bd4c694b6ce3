/*
 * Exposes a stored Object array as a List that converts on access. get externalizes one item
 * through Bridge on each call. add internalizes the element and replaces the whole array with a
 * copy one slot longer. Because the array is swapped rather than grown in place, add reports the
 * old and new arrays to the optional listener so the holder of the old array can switch. set and
 * remove keep AbstractList's UnsupportedOperationException, and the iterator refuses remove.
 */
package com.torneno.type.cdt.bridge;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;
import com.torneno.type.TypeClassResolver;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Generic list typed value backed by an array of internal item values.
 * Items are externalized on read and internalized on insertion.
 */
class ListTv extends AbstractList<Object> implements IsTypedValue, IsAppianList {

  private final ExtendedDataTypeProvider datatypeProvider;

  /** The list datatype. */
  private final Datatype listDt;

  /** The datatype of the list items. */
  private final Datatype itemsDt;

  private final ListResizeListener listHolder;

  private final int listId;

  /** Internal item values. */
  Object[] items;

  /**
   * Returns the datatype unchanged when it is a list type, so it can be used inline, and throws
   * otherwise.
   */
  static Datatype validateListType(Datatype listDt) {
    if (!listDt.isListType()) {
      throw new IllegalArgumentException("Not a list: " + listDt);
    }
    return listDt;
  }

  ListTv(ExtendedDataTypeProvider datatypeProvider, Datatype listDt, Object[] items,
         ListResizeListener listHolder, int listId) {
    this.datatypeProvider = datatypeProvider;
    this.items = items;
    this.listDt = listDt;
    this.listHolder = listHolder;
    this.listId = listId;
    // The item datatype is resolved once here, so get and add use it for every conversion.
    itemsDt = datatypeProvider.getType(listDt.getTypeof());
  }

  @Override
  public Object get(int index) {
    return Bridge.externalize(datatypeProvider, itemsDt, items[index]);
  }

  @Override
  public int size() {
    return items == null ? 0 : items.length;
  }

  @Override
  public void add(int index, Object element) {
    int size = size();
    // An index equal to size is allowed and appends.
    if (index < 0 || index > size) {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    // For example, with items [a, b], add(1, x) makes a 3-slot target. a is copied to slot 0, x is
    // stored in slot 1, and b moves to slot 2.
    Object[] target = allocate(size + 1);
    // With no array yet, source points at the new target; index must then be 0, so neither copy
    // runs.
    Object[] source = items == null ? target : items;
    // Copy [0, index)
    if (index > 0) {
      System.arraycopy(source, 0, target, 0, index);
    }
    // Copy new item.
    // Also handles the empty list case.
    target[index] = Bridge.internalize(datatypeProvider, itemsDt, element);
    // Copy [index, old length)
    if (index < size) {
      System.arraycopy(source, index, target, index + 1, source.length - index);
    }
    Object[] oldItems = items;
    items = target;
    if (listHolder != null) {
      listHolder.onResize(listId, oldItems, items);
    }
  }

  @Override
  public Iterator<Object> iterator() {
    return new Iterator<Object>() {
      private int index = 0;
      @Override
      public boolean hasNext() {
        // items is read at each step, so an add during iteration is seen by later calls to next.
        return items != null && index < items.length;
      }

      @Override
      public Object next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        return get(index++);
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }
    };
  }

  final private Object[] allocate(int size) {
    // The component class comes from the item datatype, so every internalized item must be an
    // instance of it or the store throws ArrayStoreException.
    Class<?> clazz = TypeClassResolver.getTypeClass(itemsDt.getId(), datatypeProvider);
    return (Object[]) Array.newInstance(clazz, size);
  }

  @Override
  public Datatype datatype() {
    return listDt;
  }

  @Override
  public Object toTypedValue_Value() {
    return items;
  }

  @Override
  public Datatype componentType() {
    return itemsDt;
  }
}
