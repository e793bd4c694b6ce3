package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;

import java.util.List;

/**
 * The columns a {@link Query} returns: a {@link Selection} of fields or an {@link Aggregation}.
 */
@Hidden
@Preview
@GwtCompatible
public interface Projection<C extends Column> extends Cloneable {

  List<C> getColumns();

  /**
   * Public and typed, so callers copy a projection without a cast or CloneNotSupportedException.
   */
  Projection<C> clone();
}
