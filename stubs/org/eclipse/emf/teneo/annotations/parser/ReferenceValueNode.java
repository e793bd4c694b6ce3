/*
 * Stands in for EMF Teneo's annotation parser node (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.annotations.parser;

/**
 * A property whose value is an annotation.
 */
public class ReferenceValueNode extends NamedParserNode {
  private Object value;

  /**
   * @return the annotation, a {@link ComplexNode}
   */
  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return getName() + "=" + value;
  }
}
