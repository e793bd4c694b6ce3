package com.torneno.type;

import org.eclipse.emf.ecore.xml.type.internal.DataValue;

/**
 * Checks of the XML name productions.
 */
public final class XMLChar {
  private XMLChar() {
  }

  /**
   * @return whether the text is an XML name without a colon (an NCName), which can be the local
   *         name of an element
   */
  public static boolean isValidNCName(String name) {
    // A name containing a colon, such as "a:b", is rejected.
    return DataValue.XMLChar.isValidNCName(name);
  }
}
