/*
 * Walks nested Iterators, Iterables and Object arrays depth first and yields only their leaf
 * elements, in order. A stack holds one iterator per nesting level. A one-element lookahead is
 * filled by moveToNext, which both hasNext and next call. For example, arguments 1, [2, [3]], 4
 * yield 1, 2, 3, 4.
 */
package com.torneno.common;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

public class FlatteningIterator implements Iterator {
  /**
   * This sentinel means no element is buffered. Using it rather than null lets null leaves be
   * returned as ordinary elements.
   */
  private final Object blank = new Object();
  private final Stack<Iterator<?>> iterators = new Stack<Iterator<?>>();

  private Object next = blank;

  public FlatteningIterator(Object... objects) {
    iterators.push((Arrays.asList(objects)).iterator());
  }

  public void remove() {
    throw new UnsupportedOperationException("remove() not supported.");
  }

  /**
   * Does nothing while an element is buffered, so repeated hasNext calls never skip elements.
   * Exhausted iterators are popped, so empty nested collections yield nothing.
   */
  private void moveToNext() {
    if ((next == blank) && !iterators.empty()) {
      if (!iterators.peek().hasNext()) {
        iterators.pop();
        moveToNext();
      } else {
        Object tmp = iterators.peek().next();
        if (tmp instanceof Iterator) {
          iterators.push((Iterator<?>) tmp);
          moveToNext();
        } else if (tmp instanceof Iterable) {
          iterators.push(((Iterable<?>) tmp).iterator());
          moveToNext();
        } else if (tmp instanceof Object[]) {
          iterators.push(Arrays.asList((Object[]) tmp).iterator());
          moveToNext();
        } else {
          next = tmp;
        }
      }
    }
  }

  public Object next() {
    moveToNext();

    if (next == blank) {
      throw new NoSuchElementException();
    } else {
      Object tmp = next;
      next = blank;
      return tmp;
    }
  }

  public boolean hasNext() {
    moveToNext();
    return next != blank;
  }
}
