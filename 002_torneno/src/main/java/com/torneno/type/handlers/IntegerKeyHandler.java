/*
 * Stores integer-keyed values as an "id" attribute in a fixed namespace instead of as element
 * text. Strings that parse as integers become Long values, and any other string is kept as it is,
 * so the lexical conversions accept both forms.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.NamespacePrefixGenerator;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.common.xml.XsdLexicalValueConverter;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.exceptions.FromXsdLexicalConversionException;

import java.util.Map;

import javax.xml.namespace.QName;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * A handler unifying handling for variable long instance types using integer keys
 */
class IntegerKeyHandler extends LongHandler {

  @Override
  public Object convertFromXsdLexicalString(String xsdLexicalValue) {
    try {
      // For example, "42" yields 42L, while "abc" makes the int conversion throw and is returned
      // unchanged.
      return (long) XsdLexicalValueConverter.convertFromXsdLexicalInt(xsdLexicalValue);
    } catch (FromXsdLexicalConversionException e) {
      // Values that are not integers are kept as their lexical string
      return xsdLexicalValue;
    }
  }

  @Override
  public String convertToXsdLexicalString(Object value) {
    // A String here is a key kept from a failed parse and passes through as it is. Anything else
    // must be a Long and is written from its int value.
    return (value instanceof String) ? (String) value
        : XsdLexicalValueConverter.convertToXsdLexicalInt(((Long) value).intValue());
  }

  @Override
  Object fromXml(Element xmlValue, Datatype targetDt,
      ExtendedDataTypeProvider dtProvider) {
    Namespace ns = Namespace.getNamespace("http://www.appian.com/ae/types/2009");
    String attributeValue = xmlValue.getAttributeValue("id", ns);
    // A missing id attribute gives null rather than an error.
    return attributeValue == null ? null : this.convertFromXsdLexicalString(attributeValue);
  }


  @Override
  Element toXml(String xsdLexicalValue, Long datatypeId, QName targetElementQName, XmlConversionContext xcc) {
    NamespacePrefixGenerator gen = xcc.getGen();
    Map<String, String> nsPrefixes = gen.getNsPrefixes();
    Element xmlElement = XmlJdomUtils.createElement(targetElementQName, gen);
    boolean hasIdPrefix = nsPrefixes.containsKey("http://www.appian.com/ae/types/2009");
    Namespace aNs = XmlJdomUtils.getNamespaceWithPrefixOrNoNamespace("http://www.appian.com/ae/types/2009", gen);

    // When the generator already has a prefix for this namespace, no declaration is added on this
    // element. Otherwise it is declared here so the id attribute's namespace is bound.
    if (!hasIdPrefix) {
      xmlElement.addNamespaceDeclaration(aNs);
    }

    xmlElement.setAttribute("id", xsdLexicalValue, aNs);

    return xmlElement;
  }
}
