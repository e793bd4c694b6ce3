package com.torneno.common.query;

import com.torneno.core.expr.portable.PortableTypedValue;
import com.torneno.core.expr.portable.ReadOnlyType;

/**
 * Checks that a filter's operator can be applied to its field with its value.
 */
public interface FilterValidator {

  /**
   * @throws com.torneno.suiteapi.common.exceptions.AppianRuntimeException when it cannot
   */
  void validate(Filter<? extends PortableTypedValue> filter, ReadOnlyType fieldType, String fieldDisplayName);
}
