package com.torneno.type.formatter;

import com.torneno.core.expr.portable.Value;

/**
 * Formats a value as text for people to read.
 *
 * @param <TOptions> the options that a formatting run takes
 */
public interface PortableValueFormatter<TOptions extends ValueFormatterOptions> {

  /**
   * @return the value as text, with the formatter's default options
   */
  String format(Value value);
}
