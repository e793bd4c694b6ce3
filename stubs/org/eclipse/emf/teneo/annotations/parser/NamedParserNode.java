/*
 * Stands in for EMF Teneo's annotation parser node (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.annotations.parser;

/**
 * A node of a parsed JPA annotation text that has a name: an annotation, or one of its properties.
 */
public abstract class NamedParserNode {
  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
