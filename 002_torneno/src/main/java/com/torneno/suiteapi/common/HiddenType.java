package com.torneno.suiteapi.common;

/**
 * The kind of element that {@link HiddenFromJavadocs} hides.
 */
public enum HiddenType {
  CONSTRUCTOR,
  FIELD,
  METHOD,
  /**
   * Hides an interface that a class implements, rather than a member.
   */
  IMPLEMENTED_INTERFACE
}
