package com.appian.core.base;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the string form of an object with one field per line, indented, for nested objects:
 * <pre>
 * ClassName [
 *   name=value,
 *   options=[
 *     ...
 *   ]
 * ]
 * </pre>
 */
public final class MultilineToStringHelper {

  private final String className;
  private final int indent;
  private final List<String> fields = new ArrayList<String>();

  private MultilineToStringHelper(String className, int indent) {
    this.className = className;
    this.indent = indent;
  }

  /**
   * @param self the object printed; its simple class name heads the output
   * @param indent the number of spaces the output is indented by
   */
  public static MultilineToStringHelper of(Object self, int indent) {
    // Self must not be null. The simple class name is empty for an anonymous class.
    return new MultilineToStringHelper(self.getClass().getSimpleName(), indent);
  }

  public MultilineToStringHelper add(String name, Object value) {
    // The value prints by its own toString, and null prints as "null".
    fields.add(name + "=" + value);
    return this;
  }

  /**
   * Adds the value printed by the function; where the value is an Iterable, each element is
   * printed by the function, one per line.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public MultilineToStringHelper add(String name, Object value, ToStringFunction<?> toStringFunction) {
    ToStringFunction fn = toStringFunction;
    if (value instanceof Iterable) {
      // Elements sit two spaces deeper than the field, which toString indents by indent + 2. For
      // example, indent 0 puts fields at 2 spaces and elements at 4.
      String pad = Strings.repeat(" ", indent + 2);
      StringBuilder sb = new StringBuilder("[");
      boolean first = true;
      for (Object element : (Iterable) value) {
        sb.append(first ? "\n" : ",\n").append(pad).append("  ").append(fn.apply(element));
        first = false;
      }
      // An empty iterable prints as "[]" on the field's own line.
      if (!first) {
        sb.append('\n').append(pad);
      }
      fields.add(name + "=" + sb.append(']'));
    } else {
      fields.add(name + "=" + fn.apply(value));
    }
    return this;
  }

  @Override
  public String toString() {
    String pad = Strings.repeat(" ", indent);
    StringBuilder sb = new StringBuilder(className).append(" [");
    for (int i = 0; i < fields.size(); i++) {
      sb.append(i == 0 ? "\n" : ",\n").append(pad).append("  ").append(fields.get(i));
    }
    // With no fields the output stays on one line: "ClassName []".
    if (!fields.isEmpty()) {
      sb.append('\n').append(pad);
    }
    return sb.append(']').toString();
  }
}
