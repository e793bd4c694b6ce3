package com.torneno.type;

/**
 * An object known by a name.
 */
public interface Name {
  String getName();
}
