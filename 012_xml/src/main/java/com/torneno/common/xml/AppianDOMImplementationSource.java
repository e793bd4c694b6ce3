/*
 * Loads a delegate DOMImplementationSource named in one classpath resource and a map of parser
 * parameters from another, then wraps what the delegate returns. Wrapped implementations apply
 * those parameters to every LSParser they create, and all wrappers share the one map. Both
 * resources are read once in the constructor, which throws IllegalStateException if either is
 * missing or unreadable.
 */
package com.torneno.common.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DOMImplementationList;
import org.w3c.dom.DOMImplementationSource;
import org.w3c.dom.ls.DOMImplementationLS;

/**
 * Appian implementation of {@link DOMImplementationSource}.
 */
public class AppianDOMImplementationSource implements DOMImplementationSource {
  /**
   * The trimmed first line must name a class with an accessible no-argument constructor.
   */
  private static final String DELEGATE_CONFIG = "META-INF/AppianDOMImplementationSource.delegate";
  /**
   * Each line not starting with # is split at its last '='; any value but "true", ignoring case,
   * becomes false.
   */
  private static final String PARSER_PARAMS_CONFIG = "META-INF/AppianDOMImplementationSource.properties";

  private final DOMImplementationSource delegate;

  /**
   * Parameters applied to the DOM configuration of every created parser.
   */
  private final Map<String,Boolean> lsParserParams;

  public AppianDOMImplementationSource() {
    // This class's own loader finds both resources and loads the delegate class.
    final ClassLoader classLoader = getClass().getClassLoader();
    delegate = (DOMImplementationSource) Util.createInstanceFromFileInClassPath(
            DELEGATE_CONFIG, classLoader);
    lsParserParams = Util.loadPropertiesFromFileInClassPath(
            PARSER_PARAMS_CONFIG, classLoader);
  }

  @Override
  public DOMImplementation getDOMImplementation(String features) {
    final DOMImplementation domImpl = delegate.getDOMImplementation(features);
    return wrapWithAppianImpl(domImpl);
  }

  @Override
  public DOMImplementationList getDOMImplementationList(String features) {
    final DOMImplementationList delegateList = delegate.getDOMImplementationList(features);

    final List<DOMImplementation> wrappedImpls = new ArrayList<DOMImplementation>();

    // Wrapping keeps the delegate's order; an empty delegate list gives an empty list.
    for (int i = 0; i < delegateList.getLength(); i++) {
      final DOMImplementation wrappedImpl = wrapWithAppianImpl(delegateList.item(i));
      wrappedImpls.add(wrappedImpl);
    }

    return new AppianDOMImplementationList(wrappedImpls);
  }

  private DOMImplementation wrapWithAppianImpl(DOMImplementation domImpl) {
    // A null implementation fails this test and is returned as null.
    if (! (domImpl instanceof DOMImplementationLS)) {
      return domImpl;
    }

    // Only implementations that also support DOMImplementationLS get wrapped
    return new AppianDOMImplementation(domImpl, (DOMImplementationLS) domImpl, lsParserParams);
  }

  @Override
  public String toString() {
    return "AppianDOMImplementationSource[delegate=" + delegate +
            ", lsParserParams=" + lsParserParams + "]";
  }
}
