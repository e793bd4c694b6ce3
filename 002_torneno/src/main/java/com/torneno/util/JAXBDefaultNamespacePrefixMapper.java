package com.torneno.util;

import java.util.Map;

import com.google.common.collect.ImmutableMap;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

/**
 * The prefixes that marshalled XML gives the namespaces it always uses (the Appian types, XML
 * Schema and XML Schema instance); any other namespace keeps the prefix JAXB suggests.
 */
public class JAXBDefaultNamespacePrefixMapper extends NamespacePrefixMapper {

  private static final Map<String, String> PREFIXES = ImmutableMap.of(
      "http://www.appian.com/ae/types/2009", "a",
      "http://www.w3.org/2001/XMLSchema-instance", "xsi",
      "http://www.w3.org/2001/XMLSchema", "xsd");

  private final String[] preDeclaredNamespaceUris;

  public JAXBDefaultNamespacePrefixMapper() {
    // No namespace is declared ahead on the root element.
    this(new String[0]);
  }

  /**
   * @param preDeclaredNamespaceUris the namespaces declared once on the root element
   */
  public JAXBDefaultNamespacePrefixMapper(String[] preDeclaredNamespaceUris) {
    // The array is copied here and in getPreDeclaredNamespaceUris, so neither the caller nor JAXB
    // can change the mapper's array.
    this.preDeclaredNamespaceUris = preDeclaredNamespaceUris.clone();
  }

  /**
   * The prefix of a namespace, or null when it has none of its own.
   */
  public static String getPreferredPrefix(String namespaceUri) {
    return PREFIXES.get(namespaceUri);
  }

  @Override
  public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
    String prefix = getPreferredPrefix(namespaceUri);
    // requirePrefix is not used. A namespace outside PREFIXES keeps JAXB's suggestion, even when
    // that is null.
    return prefix != null ? prefix : suggestion;
  }

  @Override
  public String[] getPreDeclaredNamespaceUris() {
    return preDeclaredNamespaceUris.clone();
  }
}
