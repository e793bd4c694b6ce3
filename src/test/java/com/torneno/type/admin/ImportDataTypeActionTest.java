package com.torneno.type.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.InternalImportResult;
import com.torneno.type.config.xsd.XsdImporter;

public class ImportDataTypeActionTest {

  private static final String NS = "urn:com:torneno:test:import";

  /** A schema of one complex type with a text "number" and an integer "amount"; also used by the data store tests. */
  public static String xsd(String namespace, String typeName) {
    return "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + namespace + "\""
        + " xmlns=\"" + namespace + "\">"
        + "<xsd:complexType name=\"" + typeName + "\"><xsd:sequence>"
        + "<xsd:element name=\"number\" type=\"xsd:string\"/><xsd:element name=\"amount\" type=\"xsd:int\"/>"
        + "</xsd:sequence></xsd:complexType></xsd:schema>";
  }

  /** Posts the XSD file to the import action as its page does; also used by the data store tests. */
  public static int postXsd(String fileName, String xsd) throws Exception {
    String boundary = "----type-import-test";
    StringBuilder body = new StringBuilder();
    body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"$form_state\"\r\n\r\nsave\r\n");
    body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"$override_tokens\"\r\n\r\ntrue\r\n");
    body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"xsdFile\"; filename=\"").append(fileName)
        .append("\"\r\nContent-Type: text/xml\r\n\r\n").append(xsd).append("\r\n");
    body.append("--").append(boundary).append("--\r\n");
    HttpURLConnection c = WebApp.open("/type/admin/importDataType.do");
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    try (OutputStream out = c.getOutputStream()) {
      out.write(body.toString().getBytes(StandardCharsets.UTF_8));
    }
    return c.getResponseCode();
  }

  @Test
  public void aPostedXsdBecomesDatatypes() throws Exception {
    WebApp.start();
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    assertNull(ts.getTypeByQualifiedName(new QName(NS, "Invoice")));
    assertEquals(200, postXsd("invoice.xsd", xsd(NS, "Invoice")));
    Datatype dt = ts.getTypeByQualifiedName(new QName(NS, "Invoice"));
    assertEquals(AppianTypeLong.RECORD, dt.getBase());
    assertEquals("number", dt.getInstanceProperties()[0].getName());
    assertEquals(AppianTypeLong.INTEGER, dt.getInstanceProperties()[1].getInstanceType());
  }

  @Test
  public void aPreviewedXsdGivesItsDatatypesAndKeepsNone() throws Exception {
    WebApp.start();
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    ExtendedTypeService ets = (ExtendedTypeService) ServiceLocator.getService(ServiceLocator.getAdministratorServiceContext(), "extended-type-service");
    // As the action previews a posted file before it imports it.
    InternalImportResult preview = SpringSecurityContextHelper.runAs("admin", () -> new XsdImporter(ets, ServiceLocator.getAdministratorServiceContext())
        .previewTypes(new ByteArrayInputStream(xsd(NS, "Receipt").getBytes(StandardCharsets.UTF_8))));
    assertEquals(new QName(NS, "Receipt"), preview.getTopLevelDatatypes()[0].getQualifiedName());
    assertNull(ts.getTypeByQualifiedName(new QName(NS, "Receipt")));
  }
}
