package com.torneno.core.expr;

/**
 * The domain of an identifier, written before the {@code !} in an expression, e.g.
 * {@code fn!sum} or {@code ri!input}.
 */
public enum Domain {
  /**
   * The constant's name is not its prefix: fromPrefix and toString use the string argument, so
   * RECORD_FIELD reads and prints as recordField.
   */
  FN("fn"),
  SYS("sys"),
  RULE("rule"),
  RI("ri"),
  LOCAL("local"),
  TYPE("type"),
  CONS("cons"),
  RECORD_FIELD("recordField"),
  A("a");

  private final String prefix;

  Domain(String prefix) {
    this.prefix = prefix;
  }

  public String getPrefix() {
    return prefix;
  }

  /**
   * The domain named by the given prefix (case insensitive), or null.
   */
  public static Domain fromPrefix(String prefix) {
    // A null prefix matches no constant, because equalsIgnoreCase(null) is false, so
    // fromPrefix(null) gives null.
    for (Domain d : values()) {
      if (d.prefix.equalsIgnoreCase(prefix)) {
        return d;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return prefix;
  }
}
