package com.torneno.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import com.torneno.type.config.xsd.AppianJAXPConfiguration;

public class XsdDocumentBuilderTest {

  @Test
  public void theXsdParserReadsSchemasButStopsAtTheEntityExpansionLimit() throws Exception {
    DocumentBuilder builder = new AppianJAXPConfiguration().createDocumentBuilder(null);
    assertEquals("xs:schema", builder.parse(new InputSource(new StringReader(
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'/>"))).getDocumentElement().getNodeName());

    StringBuilder refs = new StringBuilder();
    for (int i = 0; i < 10 * AppianJAXPConfiguration.DEFAULT_ENTITY_EXPANSION_LIMIT; i++) {
      refs.append("&e;");
    }
    try {
      builder.parse(new InputSource(new StringReader(
          "<!DOCTYPE a [<!ENTITY e 'x'>]><a>" + refs + "</a>")));
      fail("more expansions than the limit were allowed");
    } catch (SAXParseException expected) {
      // Xerces refuses the document once the expansions pass the limit.
    }
  }
}
