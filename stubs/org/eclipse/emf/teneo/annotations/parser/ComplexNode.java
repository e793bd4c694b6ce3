/*
 * Stands in for EMF Teneo's annotation parser node (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.annotations.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * An annotation: its name and its properties, in the order written.
 */
public class ComplexNode extends NamedParserNode {
  private final List<NamedParserNode> children = new ArrayList<>();

  public List<NamedParserNode> getChildren() {
    return children;
  }

  /**
   * @return the named property, or null
   */
  public NamedParserNode getChild(String name) {
    for (NamedParserNode child : children) {
      if (name.equals(child.getName())) {
        return child;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "@" + getName() + children;
  }
}
