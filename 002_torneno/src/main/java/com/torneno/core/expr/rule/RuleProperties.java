/*
 * Holds a rule's names, its kind and its system and lambda flags as a serializable value. The
 * constructor sets every field once and the getters only read them, with no field checked for
 * null.
 */
package com.torneno.core.expr.rule;

import java.io.Serializable;

/**
 * The properties of a rule that do not need its definition: its names, its kind and its flags.
 */
public class RuleProperties implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;
  private final String originalName;
  private final boolean system;
  private final boolean lambda;
  private final RuleType type;

  public RuleProperties(String name, String originalName, boolean system, boolean lambda, RuleType type) {
    this.name = name;
    this.originalName = originalName;
    this.system = system;
    this.lambda = lambda;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getOriginalName() {
    return originalName;
  }

  public boolean isSystem() {
    return system;
  }

  public boolean isLambda() {
    return lambda;
  }

  public RuleType getType() {
    return type;
  }

  @Override
  public String toString() {
    // Joins the original name and the kind, for example "myRule (CONSTANT)"; a null kind prints as
    // "null".
    return originalName + " (" + type + ")";
  }
}
