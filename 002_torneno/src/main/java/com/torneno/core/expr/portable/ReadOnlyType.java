package com.torneno.core.expr.portable;

/**
 * A type seen only through the questions that may be asked of it; {@link Type} implements it.
 */
public interface ReadOnlyType {

  /**
   * The system type that this type is built on.
   */
  ReadOnlyType getFoundation();

  boolean isListType();

  /**
   * In Type this is true for every type stored as Record, so types built on record system types
   * count too.
   */
  boolean isRecordType();

  /**
   * The fields of a record type, in their order; other types have none.
   */
  ReadOnlyPropertyDescriptor[] getInstanceProperties();

  /**
   * The position of the named field (case insensitive), or -1.
   */
  int getInstancePropertyIndex(String name);
}
