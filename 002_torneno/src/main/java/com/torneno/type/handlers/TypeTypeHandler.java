/*
 * Converts type references to and from XML. Writing stores the type's qualified-name string in a
 * uuid attribute in the types namespace. Reading prefers that attribute and falls back to the
 * element's text content, resolving either one through Type.getType. Because fromXml and toXml are
 * overridden here, the lexical-string reading path throws instead of being used.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.xmlconversion.XmlConversionContext;

import javax.xml.namespace.QName;

import org.jdom2.Element;
import org.jdom2.Namespace;

final class TypeTypeHandler extends PrimitiveTypeHandler {

  @Override
  Object fromXml(Element xmlValue, Datatype targetDt, ExtendedDataTypeProvider dtProvider) {
    Namespace ns = Namespace.getNamespace("http://www.appian.com/ae/types/2009");
    String attributeValue = xmlValue.getAttributeValue("uuid", ns);
    // The attribute takes priority even when the element also has text content.
    if (attributeValue != null) {
      return Type.getType(attributeValue);
    }
    String contentValue = xmlValue.getValue();
    if (contentValue != null) {
      return Type.getType(contentValue);
    }
    return null;
  }

  @Override
  Element toXml(String xsdLexicalValue, Long datatypeId, QName targetElementQName, XmlConversionContext xcc) {
    Namespace ns = XmlJdomUtils.getNamespaceWithPrefixOrNoNamespace("http://www.appian.com/ae/types/2009", xcc.getGen());
    Element xmlElement = XmlJdomUtils.createElement(targetElementQName, xcc.getGen());
    // No namespace declaration is added here; the attribute uses whatever namespace the helper
    // returns for the generator.
    xmlElement.setAttribute("uuid", xsdLexicalValue, ns);
    return xmlElement;
  }

  @Override
  public Object convertFromXsdLexicalString(String xsdLexicalValue) {
    // fromXml is overridden locally, so this is never expected to be used.
    throw new UnsupportedOperationException("convertFromXsdLexicalString should never be called by TypeTypeHandler");
  }

  @Override
  public String convertToXsdLexicalString(Object value) {
    // The qualified-name string written here is what fromXml reads back from the uuid attribute.
    return ((Type) value).getQNameAsString();
  }

}
