/*
 * Imports two generated schemas through XsdTypeImporter with the administrator context. The first
 * has 10 references to an internal entity and must produce the type "Within" in the test
 * namespace. The second has ten times DEFAULT_ENTITY_EXPANSION_LIMIT references and must fail with
 * InvalidXsdException. Both schemas differ only in type name and reference count.
 */
package com.torneno.common.xml;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.config.xsd.XsdTypeImporter;
import com.torneno.suiteapi.type.config.xsd.exceptions.InvalidXsdException;
import com.torneno.type.config.xsd.AppianJAXPConfiguration;

public class XsdDocumentBuilderTest {

  /**
   * Target namespace of both generated schemas and of the type lookup after the first import.
   */
  private static final String NS = "urn:com:torneno:test:expansion";

  /** The XSD import, as the type import action runs it, parses with the Appian JAXP configuration. */
  @Test
  public void theXsdParserReadsSchemasButStopsAtTheEntityExpansionLimit() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    importXsd("Within", 10, admin);
    assertNotNull(ServiceLocator.getTypeService(admin).getTypeByQualifiedName(new QName(NS, "Within")));
    try {
      // Each "&e;" expands once, so ten times the limit in references means ten times the limit in
      // expansions.
      importXsd("Beyond", 10 * AppianJAXPConfiguration.DEFAULT_ENTITY_EXPANSION_LIMIT, admin);
      fail("more expansions than the limit were allowed");
    } catch (InvalidXsdException expected) {
      // Xerces refuses the document once the expansions pass the limit.
    }
  }

  /**
   * Builds an XSD whose documentation holds the given number of "&e;" references; for example, 3
   * gives "&e;&e;&e;".
   */
  private static void importXsd(String typeName, int references, ServiceContext sc) throws Exception {
    StringBuilder refs = new StringBuilder();
    for (int i = 0; i < references; i++) {
      refs.append("&e;");
    }
    // The DOCTYPE declares entity e. The references sit inside xsd:documentation, so the
    // expansions never change the type itself: one string element named "number".
    String xsd = "<!DOCTYPE xsd:schema [<!ENTITY e 'x'>]><xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\""
        + NS + "\"><xsd:complexType name=\"" + typeName + "\"><xsd:annotation><xsd:documentation>" + refs
        + "</xsd:documentation></xsd:annotation><xsd:sequence><xsd:element name=\"number\" type=\"xsd:string\"/>"
        + "</xsd:sequence></xsd:complexType></xsd:schema>";
    // The bytes are encoded as UTF-8 to match the string they were built from.
    XsdTypeImporter.importFromStream(new ByteArrayInputStream(xsd.getBytes(StandardCharsets.UTF_8)), true, sc);
  }
}
