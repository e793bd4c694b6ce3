package com.torneno.common.xml;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;

/**
 * The document builder factory of the XSD parsing: the Xerces one, named directly rather than
 * looked up through JAXP, so that the Xerces attributes its callers set (security manager,
 * deferred node expansion) are always understood.
 */
public class AppianDocumentBuilderFactory extends DocumentBuilderFactoryImpl {
}
