/*
 * Stands in for EMF Teneo's annotation parser node (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.annotations.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A property whose value is a braced list. As Teneo's parser does, the property node holds one
 * unnamed array node whose children are the items: strings for single values, complex nodes for
 * annotations.
 */
public class ArrayValueNode extends NamedParserNode {
  private final List<Object> children = new ArrayList<>();

  public List<Object> getChildren() {
    return children;
  }

  @Override
  public String toString() {
    return (getName() == null ? "" : getName() + "=") + children;
  }
}
