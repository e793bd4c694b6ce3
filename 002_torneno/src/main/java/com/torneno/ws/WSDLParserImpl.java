package com.torneno.ws;

import java.util.regex.Pattern;

/**
 * WSDL parsing for web service calls. Holds the forms of the internal namespaces that the parser
 * gives the global elements of RPC/literal messages when their names collide with elements of the
 * imported schemas.
 */
public class WSDLParserImpl {

  /**
   * The internal namespaces of RPC/literal message elements: "urn:wssn:rpc-lit:" followed by the
   * braced QName of the message. Such a namespace holds braces, so a QName string with it can't be
   * split by {@link javax.xml.namespace.QName#valueOf(String)}.
   */
  public static class XsdGlobalElementCollisionInfo {

    /**
     * Matches an internal RPC/literal namespace.
     */
    public static final Pattern NS_WSSN_RPC_LIT_REGEXP = Pattern
        .compile("urn:wssn:rpc-lit:\\{[^{}]*\\}[^{}]+");

    /**
     * Matches a QName string "{namespace}localPart" whose namespace is an internal RPC/literal
     * namespace; group 1 is the namespace and group 2 the local part.
     */
    public static final Pattern QNAME_WSSN_RPC_LIT_REGEXP = Pattern
        .compile("\\{(" + NS_WSSN_RPC_LIT_REGEXP.pattern() + ")\\}([^{}]+)");

    /**
     * This class only holds the patterns. For example, "{urn:wssn:rpc-lit:{ns}msg}part" gives
     * group 1 "urn:wssn:rpc-lit:{ns}msg" and group 2 "part". The inner namespace may be empty, but
     * the names may not.
     */
    private XsdGlobalElementCollisionInfo() {
    }
  }
}
