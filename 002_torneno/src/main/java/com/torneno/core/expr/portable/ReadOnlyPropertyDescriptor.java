package com.torneno.core.expr.portable;

/**
 * A field of a record type, seen read-only: its name and its type.
 */
public interface ReadOnlyPropertyDescriptor {

  String getName();

  /**
   * PropertyDescriptor resolves this from its stored type id on each call.
   */
  ReadOnlyType getType();
}
