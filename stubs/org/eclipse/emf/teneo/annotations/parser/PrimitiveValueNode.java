/*
 * Stands in for EMF Teneo's annotation parser node (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.annotations.parser;

/**
 * A property with a single value: a string (without its quotes), a number, a boolean or a
 * constant name.
 */
public class PrimitiveValueNode extends NamedParserNode {
  private String value;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return getName() + "=" + value;
  }
}
