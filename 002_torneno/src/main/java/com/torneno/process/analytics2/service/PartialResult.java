package com.torneno.process.analytics2.service;

import com.torneno.suiteapi.type.TypedValue;

import java.io.Serializable;

/**
 * The value that an aggregating column of a grouped report has for one group, as the analytics
 * engine computed it. The engine tags each with its type; {@link PartialResultResolver} gives the
 * class of each type.
 */
public class PartialResult implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The types of partial results.
   */
  public enum PartialResultTypes {
    /**
     * The aggregate's value itself.
     */
    VALUE
  }

  private TypedValue value;

  public TypedValue getValue() {
    return value;
  }

  public void setValue(TypedValue value) {
    this.value = value;
  }

  @Override
  public String toString() {
    // Gives "null" when no value is set.
    return String.valueOf(value);
  }

  /**
   * Gives the class of each type of partial result.
   */
  public static final class PartialResultResolver {
    private PartialResultResolver() {
    }

    public static Class<? extends PartialResult> getPartialResultSpecialization(PartialResultTypes type) {
      // A null type throws NullPointerException at the switch, before the default is reached.
      switch (type) {
      case VALUE:
        return PartialResult.class;
      // Reached only by a constant added to PartialResultTypes without a case here. Add the case
      // together with the constant.
      default:
        throw new IllegalArgumentException("Unknown partial result type " + type);
      }
    }
  }
}
