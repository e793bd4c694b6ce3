package com.torneno.ix.xml.adapters;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes the parameters of a portlet as a "parameters" element with one "parameter" element per
 * parameter: its name and the Java class of its value as attributes, and its value as text. Reads
 * them back; values of the classes String, Long, Integer, Double and Boolean get their class back,
 * others are read as text.
 */
public class PortletParamsAdapter extends XmlAdapter<Element, Map<String, Object>> {
  private static final String PARAMETERS = "parameters";
  private static final String PARAMETER = "parameter";

  @Override
  public Map<String, Object> unmarshal(Element v) {
    if (v == null) {
      return null;
    }
    Map<String, Object> parameters = new LinkedHashMap<>();
    NodeList children = v.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      // Matched by local name when the DOM gives one, else by node name; other children, such as
      // whitespace text, are skipped.
      if (child instanceof Element && PARAMETER.equals(child.getLocalName() != null ? child.getLocalName() : child.getNodeName())) {
        Element parameter = (Element) child;
        String name = parameter.getAttribute("name");
        String type = parameter.getAttribute("type");
        // A null value is written with null="true" and no "type"; without this check parse would
        // return its empty text as the String "".
        boolean isNull = "true".equals(parameter.getAttribute("null"));
        // A repeated name keeps the last value, at the position of its first entry in the map.
        parameters.put(name, isNull ? null : parse(type, parameter.getTextContent()));
      }
    }
    return parameters;
  }

  @Override
  public Element marshal(Map<String, Object> v) throws ParserConfigurationException {
    if (v == null) {
      return null;
    }
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element parameters = doc.createElement(PARAMETERS);
    for (Map.Entry<String, Object> entry : v.entrySet()) {
      Element parameter = doc.createElement(PARAMETER);
      parameter.setAttribute("name", entry.getKey());
      Object value = entry.getValue();
      if (value == null) {
        parameter.setAttribute("null", "true");
      } else {
        parameter.setAttribute("type", value.getClass().getName());
        parameter.setTextContent(String.valueOf(value));
      }
      parameters.appendChild(parameter);
    }
    return parameters;
  }

  private static Object parse(String type, String text) {
    switch (type) {
      case "java.lang.Long":
        return Long.valueOf(text.trim());
      case "java.lang.Integer":
        return Integer.valueOf(text.trim());
      case "java.lang.Double":
        return Double.valueOf(text.trim());
      case "java.lang.Boolean":
        return Boolean.valueOf(text.trim());
      // Any other class, e.g. Short, Character or Date, comes back as the String it was written
      // as.
      default:
        return text;
    }
  }
}
