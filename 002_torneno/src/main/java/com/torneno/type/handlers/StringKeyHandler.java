/*
 * Converts string keys such as usernames to and from XML elements that hold the value in an id
 * attribute in the types namespace rather than as element text. Reading takes that attribute and
 * runs it through the inherited lexical-string conversion. Writing creates the target element and
 * sets the attribute on it.
 */
package com.torneno.type.handlers;

import com.torneno.common.xml.NamespacePrefixGenerator;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.xmlconversion.XmlConversionContext;

import java.util.Map;

import javax.xml.namespace.QName;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Key handler for string keys (like usernames). The key is stored in the "id"
 * attribute of the xml element.
 */
final class StringKeyHandler extends StringHandler {

  @Override
  Object fromXml(Element xmlValue, Datatype targetDt, ExtendedDataTypeProvider dtProvider) {
    Namespace ns = Namespace.getNamespace("http://www.appian.com/ae/types/2009");
    String attributeValue = xmlValue.getAttributeValue("id", ns);
    // A missing id attribute gives null here, and that null is passed on unchanged.
    return convertFromXsdLexicalString(attributeValue);
  }

  @Override
  Element toXml(String xsdLexicalValue, Long datatypeId, QName targetElementQName, XmlConversionContext xcc) {
    NamespacePrefixGenerator gen = xcc.getGen();

    Map<String, String> nsPrefixes = gen.getNsPrefixes();
    Element xmlElement = XmlJdomUtils.createElement(targetElementQName, gen);
    boolean hasIdPrefix = nsPrefixes.containsKey("http://www.appian.com/ae/types/2009");
    Namespace aNs = XmlJdomUtils.getNamespaceWithPrefixOrNoNamespace("http://www.appian.com/ae/types/2009", gen);
    // A namespace declaration is added to this element only when the prefix generator has no
    // prefix registered for the URI, so the prefixed id attribute still resolves.
    if (!hasIdPrefix) {
      xmlElement.addNamespaceDeclaration(aNs);
    }
    xmlElement.setAttribute("id", xsdLexicalValue, aNs);
    return xmlElement;
  }
}
