package com.torneno.type.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.xml.namespace.QName;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;

public class ImportDataTypeActionTest {

  /**
   * Namespace of the types imported here. The zip test appends ":zip".
   */
  private static final String NS = "urn:com:torneno:test:import";

  /** A schema of one complex type with a text "number" and an integer "amount"; also used by the data store tests. */
  public static String xsd(String namespace, String typeName) {
    // The namespace and type name are inserted unescaped, so they must be valid in XML attributes.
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

  /**
   * Always sends the save state, so the imported types are kept.
   */
  private static int postFile(String fileName, byte[] file) throws Exception {
    return send(fileName, file, true).getResponseCode();
  }

  /** Without the save state the action previews the file (its prepare step). */
  private static HttpURLConnection send(String fileName, byte[] file, boolean save) throws Exception {
    // The boundary must not occur in the file. The body is the head parts, then the file bytes,
    // then the closing boundary ending in "--".
    String boundary = "----type-import-test";
    StringBuilder head = new StringBuilder();
    if (save) {
      // The save state comes first when set. Without it the action only previews the file.
      head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"$form_state\"\r\n\r\nsave\r\n");
    }
    head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"$override_tokens\"\r\n\r\ntrue\r\n");
    head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"xsdFile\"; filename=\"").append(fileName)
        .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
    HttpURLConnection c = WebApp.open("/type/admin/importDataType.do");
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    // Closing the stream ends the body before anything is read from the connection.
    try (OutputStream out = c.getOutputStream()) {
      out.write(head.toString().getBytes(StandardCharsets.UTF_8));
      out.write(file);
      out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
    // Returns the connection unread, so callers can read either the status or the page.
    return c;
  }

  @Test
  public void aPostedXsdBecomesDatatypes() throws Exception {
    WebApp.start();
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    // The type must not exist beforehand, so the later lookup shows that the import made it.
    assertNull(ts.getTypeByQualifiedName(new QName(NS, "Invoice")));
    assertEquals(200, postXsd("invoice.xsd", xsd(NS, "Invoice")));
    Datatype dt = ts.getTypeByQualifiedName(new QName(NS, "Invoice"));
    // A complex type becomes a record type whose properties keep the schema's order: number, then
    // amount.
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
        // The entries are crate.xsd and pallet.xsd, and both types go into the namespace NS +
        // ":zip".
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
    // The form is read from the request attribute the action leaves for its page.
    DataTypeAdminForm form = (DataTypeAdminForm) requestAttribute("dataTypeAdminForm",
        () -> send("receipt.xsd", xsd(NS, "Receipt").getBytes(StandardCharsets.UTF_8), false).getResponseCode());
    // the action describes the previewed types for its page after the preview has deleted them
    assertEquals("Receipt", form.getDataTypes()[0].get("name"));
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    assertNull(ts.getTypeByQualifiedName(new QName(NS, "Receipt")));
  }

  /** A refused file: the action's error page shows why, in the text of the action's bundle. */
  @Test
  public void aFileThatIsNotXmlIsRefusedOnTheErrorPage() throws Exception {
    WebApp.start();
    HttpURLConnection c = send("notes.xsd", "these are notes, not a schema".getBytes(StandardCharsets.UTF_8), true);
    // A refused file still answers 200. The error shows on the page, not in the status.
    assertEquals(200, c.getResponseCode());
    String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(page, page.contains("The data types could not be imported: The schema is not valid"));
  }

  /**
   * Sends the request to an action and returns the request attribute of the name that the action
   * leaves for its page, null if none; also used by the type admin action tests.
   */
  public static Object requestAttribute(String name, Callable<Integer> request) throws Exception {
    // The listener runs on the server's request thread and the test waits on this queue. poll
    // returns null if no request leaves the attribute within 10 seconds.
    BlockingQueue<Object> found = new LinkedBlockingQueue<>();
    ServletRequestListener listener = new ServletRequestListener() {
      public void requestInitialized(ServletRequestEvent e) {
      }

      public void requestDestroyed(ServletRequestEvent e) {
        Object value = e.getServletRequest().getAttribute(name);
        // Only requests that carry the attribute add to the queue, and a LinkedBlockingQueue takes
        // no null.
        if (value != null) {
          found.add(value);
        }
      }
    };
    // The listener goes on the running app's context and is removed in finally, so it never
    // outlives the call.
    ContextHandler handler = ContextHandler.getContextHandler(WebApp.start());
    handler.addEventListener(listener);
    try {
      // Any status other than 200 fails before the wait.
      assertEquals(200, (int) request.call());
      // The page may answer before the request ends: the listener stays until it has seen the end.
      return found.poll(10, TimeUnit.SECONDS);
    } finally {
      handler.removeEventListener(listener);
    }
  }
}
