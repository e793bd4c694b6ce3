package com.torneno.type.refs;

import com.torneno.type.Id;
import com.google.common.annotations.GwtCompatible;

/**
 * A reference to an object by its id and its uuid; either may be unknown (null).
 *
 * @param <I> the id type
 * @param <U> the uuid type
 */
@GwtCompatible
public interface Ref<I, U> extends Id<I> {
  I getId();

  /**
   * May be null when only the id is known, as after the single-argument constructors of the
   * implementations.
   */
  U getUuid();

  /**
   * A new reference of the same kind with the given id and uuid; this one is left unchanged.
   */
  Ref<I, U> build(I id, U uuid);
}
