/*
 * Converts typed values to and from DOM elements through the type service, which each method looks
 * up on every call. toElement builds a new document, sets the type attribute from the value's data
 * type and appends the converter's item elements. fromElement resolves the data type from that
 * attribute and passes every child element back to the converter. name reads the optional name
 * attribute that named values carry.
 */
package com.torneno.ix.xml.adapters;

import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.TypeServiceAccessor;
import com.torneno.type.xmlconversion.DatatypeValueXmlConverter;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom2.input.DOMBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The XML form of a typed value in a package: an element whose "type" attribute is the qualified
 * name of the value's data type (and whose "name" attribute is the name of a named value), holding
 * the value's XML elements as the type service converts it, each named "item".
 */
final class TypedValueXml {
  static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  /**
   * Every converted item is named with this qualified name, so items share the namespace of their
   * enclosing element.
   */
  private static final QName ITEM = new QName(NAMESPACE, "item");

  private TypedValueXml() {
  }

  static Element toElement(String elementName, String name, TypedValue tv) throws ToXmlConversionException, ParserConfigurationException {
    TypeService ts = TypeServiceAccessor.typeService();
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element element = doc.createElementNS(NAMESPACE, elementName);
    if (name != null) {
      element.setAttribute("name", name);
    }
    // The instance type id is resolved to its data type so that the qualified name, not the
    // number, goes in the type attribute.
    Datatype dt = ts.getType(tv.getInstanceType());
    element.setAttribute("type", dt.getQualifiedName().toString());
    for (org.jdom2.Element item : DatatypeValueXmlConverter.convertToXmlElements(tv, ITEM, ts)) {
      // The serialized item belongs to another document, so it is deep-imported before it can be
      // appended here.
      element.appendChild(doc.importNode(XmlJdomUtils.serializeToElement(item), true));
    }
    return element;
  }

  static TypedValue fromElement(Element element) throws FromXmlConversionException {
    TypeService ts = TypeServiceAccessor.typeService();
    // QName.valueOf parses the "{namespace}local" text that QName.toString wrote in toElement.
    Datatype dt = ts.getTypeByQualifiedName(QName.valueOf(element.getAttribute("type")));
    DOMBuilder builder = new DOMBuilder();
    List<org.jdom2.Element> items = new ArrayList<>();
    NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      // Only element children are kept, so whitespace text between items is skipped; each is
      // rebuilt as a JDOM element for the converter.
      if (child instanceof Element) {
        items.add(builder.build((Element) child));
      }
    }
    return DatatypeValueXmlConverter.convertFromXml(items.toArray(new org.jdom2.Element[0]), dt, ts);
  }

  static String name(Element element) {
    // DOM getAttribute gives an empty string for a missing attribute, so the check keeps an
    // unnamed value's name null.
    return element.hasAttribute("name") ? element.getAttribute("name") : null;
  }
}
