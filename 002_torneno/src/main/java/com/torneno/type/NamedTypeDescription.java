/*
 * Extends NamedType with a description that can be read and set.
 */
package com.torneno.type;

public interface NamedTypeDescription extends NamedType {
  String getDescription();
  void setDescription(String description);
}
