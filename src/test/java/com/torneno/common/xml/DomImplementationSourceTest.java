/*
 * Asks the standard DOM bootstrap registry for an implementation with the "LS" feature and checks
 * it is AppianDOMImplementation. It then parses "<a><b/></a>" through that implementation's LS
 * parser and expects the root's first child to be "b".
 */
package com.torneno.common.xml;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;

public class DomImplementationSourceTest {

  @Test
  public void theJdkRegistryFindsTheAppianSourceAndItsParsersParse() throws Exception {
    DOMImplementation impl = DOMImplementationRegistry.newInstance().getDOMImplementation("LS");
    assertTrue(impl instanceof AppianDOMImplementation);
    DOMImplementationLS ls = (DOMImplementationLS) impl;
    org.w3c.dom.ls.LSInput input = ls.createLSInput();
    input.setStringData("<a><b/></a>");
    // MODE_SYNCHRONOUS makes parse return the finished Document directly.
    assertTrue(ls.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null).parse(input)
        .getDocumentElement().getFirstChild().getNodeName().equals("b"));
  }
}
