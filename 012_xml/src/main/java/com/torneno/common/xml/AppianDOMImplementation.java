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

/**
 * Appian's implementation of {@link DOMImplementation}.
 */
public class AppianDOMImplementation implements DOMImplementation, DOMImplementationLS {
  /**
   * The same delegate object is normally passed as both delegate and delegateLS by the source,
   * which only wraps implementations that support both interfaces.
   */
  private final DOMImplementation   delegate;
  private final DOMImplementationLS delegateLS;
  /**
   * Shared by reference with the creating source and every other wrapper it produces; it is read
   * here and never modified.
   */
  private final Map<String,Boolean> lsParserParams;

  /**
   * Use {@link AppianDOMImplementationSource#getDOMImplementation(String)} to obtain
   * instances wrapping the configured delegate.
   *
   * @param delegate  The object to delegate to for {@code DOMImplementation} methods.
   * @param delegateLS  The object to delegate to for {@code DOMImplementationLS} methods.
   * @param lsParserParams  Features to set on the DOM configuration object for parsers
   *   created using this {@code AppianDOMImplementation}. The parameters in this map
   *   will be set (not cleared) on the DOM configuration objects.
   */
  public AppianDOMImplementation(DOMImplementation delegate, DOMImplementationLS delegateLS, Map<String,Boolean> lsParserParams) {
    this.delegate = delegate;
    this.delegateLS = delegateLS;
    this.lsParserParams = lsParserParams;
  }

  @Override
  public boolean hasFeature(String feature, String version) {
    return delegate.hasFeature(feature, version);
  }

  @Override
  public DocumentType createDocumentType(String qualifiedName, String publicId, String systemId) throws DOMException {
    return delegate.createDocumentType(qualifiedName, publicId, systemId);
  }

  @Override
  public Document createDocument(String namespaceURI, String qualifiedName, DocumentType doctype) throws DOMException {
    return delegate.createDocument(namespaceURI, qualifiedName, doctype);
  }

  @Override
  public Object getFeature(String feature, String version) {
    return delegate.getFeature(feature, version);
  }

  @Override
  public LSParser createLSParser(short mode, String schemaType) throws DOMException {
    // Each call builds a fresh parser from the delegate, so the configured parameters must be
    // reapplied every time; parsers obtained directly from the delegate never receive them.
    LSParser parser = delegateLS.createLSParser(mode, schemaType);

    // Apply the parameters loaded from the properties file
    // to the parser's DOM configuration.
    final DOMConfiguration domConfig = parser.getDomConfig();
    // Entries are applied in the map's iteration order, so a later parameter can override an
    // earlier related one; setParameter throws a DOMException if the delegate does not recognize
    // or support a name or value, and no parser is returned then.
    for (Map.Entry<String,Boolean> param : lsParserParams.entrySet()) {
      domConfig.setParameter(param.getKey(), param.getValue());
    }

    return parser;
  }

  @Override
  public LSSerializer createLSSerializer() {
    return delegateLS.createLSSerializer();
  }

  @Override
  public LSInput createLSInput() {
    return delegateLS.createLSInput();
  }

  @Override
  public LSOutput createLSOutput() {
    return delegateLS.createLSOutput();
  }

  @Override
  public String toString() {
    // Includes the parameter map so log output shows which parser settings were in effect.
    return "AppianDOMImplementation[delegate=" + delegate +
            ", lsParserParams=" + lsParserParams + "]";
  }
}
