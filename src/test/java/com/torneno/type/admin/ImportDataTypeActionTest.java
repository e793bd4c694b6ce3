package com.torneno.type.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.namespace.QName;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.common.struts.BaseAction;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;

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
    return postFile(fileName, xsd.getBytes(StandardCharsets.UTF_8));
  }

  private static int postFile(String fileName, byte[] file) throws Exception {
    return postFile(fileName, file, true);
  }

  /** Without the save state the action previews the file (its prepare step). */
  private static int postFile(String fileName, byte[] file, boolean save) throws Exception {
    String boundary = "----type-import-test";
    StringBuilder head = new StringBuilder();
    if (save) {
      head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"$form_state\"\r\n\r\nsave\r\n");
    }
    head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"$override_tokens\"\r\n\r\ntrue\r\n");
    head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"xsdFile\"; filename=\"").append(fileName)
        .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
    HttpURLConnection c = WebApp.open("/type/admin/importDataType.do");
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    try (OutputStream out = c.getOutputStream()) {
      out.write(head.toString().getBytes(StandardCharsets.UTF_8));
      out.write(file);
      out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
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

  /** A zip file of XSD files: each file's types are imported (the action reads the zip's entries). */
  @Test
  public void aPostedZipOfXsdsBecomesDatatypes() throws Exception {
    WebApp.start();
    ByteArrayOutputStream zip = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(zip)) {
      for (String name : new String[] {"Crate", "Pallet"}) {
        out.putNextEntry(new ZipEntry(name.toLowerCase() + ".xsd"));
        out.write(xsd(NS + ":zip", name).getBytes(StandardCharsets.UTF_8));
      }
    }
    assertEquals(200, postFile("types.zip", zip.toByteArray()));
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    assertEquals("amount", ts.getTypeByQualifiedName(new QName(NS + ":zip", "Crate")).getInstanceProperties()[1].getName());
    assertEquals(AppianTypeLong.RECORD, ts.getTypeByQualifiedName(new QName(NS + ":zip", "Pallet")).getBase());
  }

  @Test
  public void aPreviewedXsdIsDescribedAndKeepsNoType() throws Exception {
    WebApp.start();
    List<String> problems = new ArrayList<>();
    AppenderSkeleton appender = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        if (event.getLevel().isGreaterOrEqual(Level.WARN)) {
          problems.add(event.getRenderedMessage());
        }
      }

      @Override
      public void close() {
      }

      @Override
      public boolean requiresLayout() {
        return false;
      }
    };
    Logger log = Logger.getLogger(BaseAction.class);
    log.addAppender(appender);
    try {
      assertEquals(200, postFile("receipt.xsd", xsd(NS, "Receipt").getBytes(StandardCharsets.UTF_8), false));
    } finally {
      log.removeAppender(appender);
    }
    // the action describes the previewed types for its page after the preview has deleted them
    assertEquals(Collections.emptyList(), problems);
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    assertNull(ts.getTypeByQualifiedName(new QName(NS, "Receipt")));
  }
}
