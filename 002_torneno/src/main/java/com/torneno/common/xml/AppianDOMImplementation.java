/*
 * Wraps a DOM implementation so that every parser it creates is set up with a fixed map of
 * parameters, while all other DOM and load/save calls pass straight to the delegates.
 * AppianDOMImplementationSource passes the same object as both delegates.
 */
package com.torneno.common.xml;

import java.util.Map;

import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSParser;
import org.w3c.dom.ls.LSSerializer;

public class AppianDOMImplementation implements DOMImplementation, DOMImplementationLS {

  private final DOMImplementation delegate;

  private final DOMImplementationLS delegateLS;

  /**
   * Keys are DOMConfiguration parameter names, and each value is handed as is to setParameter.
   */
  private final Map<String, Object> lsParserParams;

  public AppianDOMImplementation(DOMImplementation delegate, DOMImplementationLS delegateLS, Map<String, Object> lsParserParams) {
    this.delegate = delegate;
    this.delegateLS = delegateLS;
    this.lsParserParams = lsParserParams;
  }

  public boolean hasFeature(String feature,
      String version) {
    return delegate.hasFeature(feature, version);
  }

  public DocumentType createDocumentType(String qualifiedName,
      String publicId,
      String systemId) throws DOMException {
    return delegate.createDocumentType(qualifiedName, publicId, systemId);
  }

  public Document createDocument(String namespaceURI,
      String qualifiedName,
      DocumentType doctype) throws DOMException {
    return delegate.createDocument(namespaceURI, qualifiedName, doctype);
  }

  public Object getFeature(String feature,
      String version) {
    return delegate.getFeature(feature, version);
  }

  /**
   * Creates the parser through the LS delegate, then applies each entry to its DOM configuration
   * in the map's iteration order before returning it. If the parser does not recognise a name, or
   * a value has the wrong type, setParameter throws a DOMException and no parser is returned.
   */
  public LSParser createLSParser(short mode,
      String schemaType) throws DOMException {
    LSParser parser = delegateLS.createLSParser(mode, schemaType);
    DOMConfiguration domConfig = parser.getDomConfig();
    for (Map.Entry<String, Object> param : lsParserParams.entrySet()) {
      domConfig.setParameter(param.getKey(), param.getValue());
    }
    return parser;
  }

  /**
   * Serializers, inputs and outputs get none of the parser parameters.
   */
  public LSSerializer createLSSerializer() {
    return delegateLS.createLSSerializer();
  }

  public LSInput createLSInput() {
    return delegateLS.createLSInput();
  }

  public LSOutput createLSOutput() {
    return delegateLS.createLSOutput();
  }

  @Override
  public String toString() {
    return "AppianDOMImplementation[delegate=" + delegate + ", lsParserParams=" + lsParserParams + "]";
  }

}
