package com.torneno.ix.data;

import org.custommonkey.xmlunit.Diff;
import org.eclipse.xsd.XSDSchema;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Compares the structure of two XML schemas: their DOM trees, without the text that only lays
 * them out (whitespace between elements) and without comments.
 */
public final class XsdStructuralComparison {

  /**
   * Holds only static methods; not to be instantiated.
   */
  private XsdStructuralComparison() {
  }

  /**
   * @param control the schema compared against
   * @param test the schema compared
   * @return the differences between the two schemas
   */
  public static Diff getDiff(XSDSchema control, XSDSchema test) {
    return new Diff(structureOf(control), structureOf(test));
  }

  private static Document structureOf(XSDSchema schema) {
    if (schema.getElement() == null) {
      // With no DOM element yet, one is built from the schema model before the document is read.
      schema.updateElement();
    }
    // Works on a deep copy of the whole owner document, so stripping leaves the schema's own DOM
    // untouched.
    Document copy = (Document) schema.getElement().getOwnerDocument().cloneNode(true);
    strip(copy);
    return copy;
  }

  private static void strip(Node node) {
    NodeList children = node.getChildNodes();
    // Walks the live child list backwards so that removing a child does not shift the indexes
    // still to visit.
    for (int i = children.getLength() - 1; i >= 0; i--) {
      Node child = children.item(i);
      short type = child.getNodeType();
      // Only whitespace-only text is dropped; text with any other character is kept and compared.
      if (type == Node.COMMENT_NODE || (type == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty())) {
        node.removeChild(child);
      } else if (type == Node.ELEMENT_NODE) {
        strip(child);
      }
    }
  }
}
