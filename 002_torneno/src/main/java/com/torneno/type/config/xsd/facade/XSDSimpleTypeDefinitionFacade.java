/*
 * Wraps one XSD simple type definition. Equality and the hash code follow the wrapped definition,
 * so two facades over the same definition behave as one key in sets and maps.
 */
package com.torneno.type.config.xsd.facade;

import org.eclipse.xsd.XSDSimpleTypeDefinition;

public final class XSDSimpleTypeDefinitionFacade implements EObjectFacade<XSDSimpleTypeDefinition> {

  private final XSDSimpleTypeDefinition xsdSimpleTypeDefinition;

  private XSDSimpleTypeDefinitionFacade(XSDSimpleTypeDefinition xsdSimpleTypeDefinition) {
    this.xsdSimpleTypeDefinition = xsdSimpleTypeDefinition;
  }

  @Override
  public XSDSimpleTypeDefinition wrapped() {
    return xsdSimpleTypeDefinition;
  }

  public static XSDSimpleTypeDefinitionFacade wrap(XSDSimpleTypeDefinition xsdSimpleTypeDefinition) {
    return new XSDSimpleTypeDefinitionFacade(xsdSimpleTypeDefinition);
  }

  @Override
  public boolean equals(Object obj) {
    // The instanceof test runs before the identity check, so null and foreign types return false.
    if (!(obj instanceof XSDSimpleTypeDefinitionFacade)) {
      return false;
    }
    if (obj == this) {
      return true;
    }

    XSDSimpleTypeDefinitionFacade other = (XSDSimpleTypeDefinitionFacade) obj;
    return xsdSimpleTypeDefinition.equals(other.xsdSimpleTypeDefinition);
  }

  @Override
  public int hashCode() {
    return xsdSimpleTypeDefinition.hashCode();
  }
}
