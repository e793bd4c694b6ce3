package com.torneno.core.expr.portable.collections;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set that can't be changed, in the order its elements were given. Portable: it needs nothing
 * outside the JDK's collections.
 *
 * @param <E> the type of the elements
 */
public final class ImmutableSet<E> extends AbstractSet<E> implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Set<E> elements;

  private ImmutableSet(Set<E> elements) {
    // The wrapper makes every change through this set fail, on top of AbstractSet's own refusal to
    // add.
    this.elements = Collections.unmodifiableSet(elements);
  }

  /**
   * @return a set of the elements of the collection, each once
   */
  public static <E> ImmutableSet<E> ofCollection(Collection<? extends E> collection) {
    // The copy keeps the first position of each element equal to an earlier one, so [b, a, b]
    // gives [b, a]. Later changes to the collection aren't seen. A null collection throws
    // NullPointerException.
    return new ImmutableSet<E>(new LinkedHashSet<E>(collection));
  }

  @Override
  public Iterator<E> iterator() {
    return elements.iterator();
  }

  @Override
  public int size() {
    return elements.size();
  }

  @Override
  public boolean contains(Object o) {
    return elements.contains(o);
  }
}
