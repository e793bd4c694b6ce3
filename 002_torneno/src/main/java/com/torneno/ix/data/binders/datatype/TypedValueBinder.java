package com.torneno.ix.data.binders.datatype;

import com.torneno.type.AppianTypeLong;

/**
 * Binds typed values in imported and exported packages.
 */
public final class TypedValueBinder {

  /**
   * The data type of a deferred typed value, whose value is kept as its unevaluated expressions.
   */
  public static final Long DEFERRED_TYPED_VALUE_DATATYPE_ID = AppianTypeLong.DEFERRED;

  /**
   * Holds only constants; not to be instantiated.
   */
  private TypedValueBinder() {
  }
}
