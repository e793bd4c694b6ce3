/*
 * Supplies the XSD parser with DOM document builders from one factory, built on first use and
 * reused, that is namespace-aware and non-validating, caps entity expansion through a Xerces
 * security manager, and turns off external entity and external DTD loading. Each
 * createDocumentBuilder call returns a new builder carrying the given error handler.
 */
package com.torneno.type.config.xsd;

import com.torneno.common.xml.AppianDocumentBuilderFactory;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.xsd.util.DefaultJAXPConfiguration;
import org.xml.sax.ErrorHandler;

/**
 * Implements the Appian default configuration for Xerces XSD parsing.
 * Configures a namespace aware document builder with an entity expansion limit and secure processing.
 */
public class AppianJAXPConfiguration extends DefaultJAXPConfiguration {

  /**
   * Entity expansion limit set on this instance's security manager in the constructor.
   */
  public static final int DEFAULT_ENTITY_EXPANSION_LIMIT = 100;
  private static final String DEFER_NODE_EXPANSION_PROPERTY = "http://apache.org/xml/features/dom/defer-node-expansion";
  private static final String SECURITY_MANAGER_PROPERTY = "http://apache.org/xml/properties/security-manager";

  private final org.apache.xerces.util.SecurityManager securityManager = new org.apache.xerces.util.SecurityManager();
  private DocumentBuilderFactory documentBuilderFactory;

  public AppianJAXPConfiguration() {
    super();
    securityManager.setEntityExpansionLimit(DEFAULT_ENTITY_EXPANSION_LIMIT);
  }

  @Override
  public DocumentBuilder createDocumentBuilder(ErrorHandler errorHandler) throws ParserConfigurationException {
      DocumentBuilderFactory documentBuilderFactory = getDocumentBuilderFactory();
      DocumentBuilder parser = documentBuilderFactory.newDocumentBuilder();
      // Set per builder, so each caller's error handler stays with its own builder.
      parser.setErrorHandler(errorHandler);
      return parser;
  }

  private DocumentBuilderFactory getDocumentBuilderFactory() throws ParserConfigurationException {
    if (documentBuilderFactory == null) {
        documentBuilderFactory = new AppianDocumentBuilderFactory();
        documentBuilderFactory.setNamespaceAware(true);
        documentBuilderFactory.setValidating(false);

        documentBuilderFactory.setAttribute(SECURITY_MANAGER_PROPERTY, securityManager);
        // Deferred node expansion is turned off, so DOM nodes are built in full during parsing.
        documentBuilderFactory.setAttribute(DEFER_NODE_EXPANSION_PROPERTY, false);
        documentBuilderFactory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // External general and parameter entities and external DTDs are not loaded.
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    return documentBuilderFactory;
  }
}
