package com.torneno.common.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DOMImplementationList;
import org.w3c.dom.DOMImplementationSource;
import org.w3c.dom.ls.DOMImplementationLS;

/**
 * Looks up DOM implementations from a delegate source named in a classpath file, and wraps each
 * one so its LS parsers get the parameters from a properties file.
 */
public class AppianDOMImplementationSource implements DOMImplementationSource {

  private static final String DELEGATE_CONFIG = "META-INF/AppianDOMImplementationSource.delegate";

  private static final String PARSER_PARAMS_CONFIG = "META-INF/AppianDOMImplementationSource.properties";

  private final DOMImplementationSource delegate;

  private final Map<String, Object> lsParserParams;

  /**
   * Both classpath files must exist. If either is missing or unreadable, construction throws
   * IllegalStateException.
   */
  public AppianDOMImplementationSource() {
    ClassLoader classLoader = getClass().getClassLoader();
    delegate = (DOMImplementationSource) Util.createInstanceFromFileInClassPath(DELEGATE_CONFIG, classLoader);
    lsParserParams = Util.loadPropertiesFromFileInClassPath(PARSER_PARAMS_CONFIG, classLoader);
  }

  public DOMImplementation getDOMImplementation(String features) {
    DOMImplementation domImpl = delegate.getDOMImplementation(features);
    // Implementations without LS support come back unwrapped, with no parser parameters applied.
    return wrapWithAppianImpl(domImpl);
  }

  public DOMImplementationList getDOMImplementationList(String features) {
    DOMImplementationList delegateList = delegate.getDOMImplementationList(features);
    List<DOMImplementation> wrappedImpls = new ArrayList<DOMImplementation>();
    // Each item is wrapped on its own, keeping the delegate list's order and length.
    for(int i = 0; i < delegateList.getLength(); i++) {
      wrappedImpls.add(wrapWithAppianImpl(delegateList.item(i)));
    }
    return new AppianDOMImplementationList(wrappedImpls);
  }

  /**
   * Wraps the provided {@code DOMImplementation} with an Appian specific implementation.
   * Parsers created through the wrapper get the configured parser parameters.
   * 
   * @param domImpl
   *          the DOMImplementation to wrap.
   * @return
   *          an Appian specific DOMImplementation, or {@code domImpl} itself if it is not a DOMImplementationLS
   */
  private DOMImplementation wrapWithAppianImpl(DOMImplementation domImpl) {
    // not an LSImplementation, so there are no LS parsers to configure
    if (!(domImpl instanceof DOMImplementationLS)) {
      return domImpl;
    }
    
    return new AppianDOMImplementation(domImpl, (DOMImplementationLS) domImpl, lsParserParams);
  }

  @Override
  public String toString() {
    return "AppianDOMImplementationSource[delegate=" + delegate + ", lsParserParams=" + lsParserParams + "]";
  }
}
