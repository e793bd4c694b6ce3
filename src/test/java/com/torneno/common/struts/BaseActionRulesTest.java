/*
 * Drives the base Struts actions over HTTP with basic authentication and checks the results
 * through services rather than through the responses. post sends a form as a user and returns the
 * session cookie, so later posts can share a session. report saves a report through
 * createReport.do, importXsd posts a multipart datatype import, and exists looks up a report by
 * its URL stub as admin under the web app's class loader.
 */
package com.torneno.common.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.xml.namespace.QName;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.tiles.DefinitionsFactory;
import org.apache.struts.util.MessageResources;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.apache.struts.tiles.TilesUtilImpl;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.common.StartupContextListener;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.admin.ImportDataTypeActionTest;
import com.torneno.uicontainer.service.TempoReportService;

/**
 * The rules of the base actions (BaseAction, BaseUpdateAction) that the mapped type and tempo
 * actions run through: the double-submit token of the save state, the refusals of a user who is
 * no system administrator, the messages stored with the bundle that bundle-mapping names, and the
 * Tiles plug-in loaded with the servlet.
 */
public class BaseActionRulesTest {

  /**
   * Namespace of the Receipt test type, used to tell whether an import created it.
   */
  private static final String NS = "urn:com:torneno:test:struts";
  /**
   * A minimal schema with one complex type, Receipt, holding a string element named "number".
   */
  private static final String XSD = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + NS + "\">"
      + "<xsd:complexType name=\"Receipt\"><xsd:sequence><xsd:element name=\"number\" type=\"xsd:string\"/>"
      + "</xsd:sequence></xsd:complexType></xsd:schema>";

  /** Posts a form as the given user, in the session of the given cookie (if any); returns the session cookie. */
  private static String post(String user, String cookie, String path, String contentType, String body) throws Exception {
    // Makes sure the app is running before a connection is opened to it.
    WebApp.start();
    HttpURLConnection c = (HttpURLConnection) WebApp.url(path).openConnection();
    // Basic authentication, with the user name also used as the password.
    c.setRequestProperty("Authorization",
        "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
    if (cookie != null) {
      c.setRequestProperty("Cookie", cookie);
    }
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", contentType);
    try (OutputStream out = c.getOutputStream()) {
      out.write(body.getBytes(StandardCharsets.UTF_8));
    }
    // Every post must answer 200, so a refusal shows only in what was or wasn't saved afterwards.
    assertEquals(200, c.getResponseCode());
    String set = c.getHeaderField("Set-Cookie");
    // Only name=value is kept from Set-Cookie, so "JSESSIONID=abc; Path=/" becomes
    // "JSESSIONID=abc". When no new cookie is set, the cookie passed in is returned, so the
    // session carries on.
    return set == null ? cookie : set.split(";", 2)[0];
  }

  private static String report(String user, String cookie, String urlStub, String form) throws Exception {
    // Fixed fields are form state save, uiExpr "=1" (URL-encoded), and both name and urlStub set
    // to the stub; the caller's form adds the token or override and the admin group.
    return post(user, cookie, "/reports/createReport.do", "application/x-www-form-urlencoded",
        "%24form_state=save&uiExpr=%3D1&name=" + urlStub + "&urlStub=" + urlStub + "&" + form);
  }

  private static void importXsd(String user) throws Exception {
    String boundary = "----struts-rules-test";
    // The body has three parts: form state save, $override_tokens true so that no save token is
    // needed, and the schema as the file receipt.xsd, followed by the closing boundary.
    String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"$form_state\"\r\n\r\nsave\r\n"
        + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"$override_tokens\"\r\n\r\ntrue\r\n"
        + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"xsdFile\"; filename=\"receipt.xsd\"\r\n"
        + "Content-Type: text/xml\r\n\r\n" + XSD + "\r\n--" + boundary + "--\r\n";
    // No cookie is passed, so each import runs in a fresh session.
    post(user, null, "/type/admin/importDataType.do", "multipart/form-data; boundary=" + boundary, body);
  }

  private static boolean exists(String urlStub) throws Exception {
    TempoReportService reports = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(TempoReportService.class);
    // Returns true when findByUrlStub finds the report and false when it throws
    // ObjectNotFoundException; any other exception propagates.
    Callable<Boolean> find = () -> {
      try {
        reports.findByUrlStub(urlStub);
        return true;
      } catch (ObjectNotFoundException expected) {
        return false;
      }
    };
    // The lookup runs under the web app's class loader and as admin, so a report saved by either
    // user can be found.
    return ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(),
        () -> SpringSecurityContextHelper.runAs("admin", find));
  }

  @Test
  public void aSaveTokenIsTakenOnceInASessionAndASaveWithoutOneIsRefused() throws Exception {
    // Token 1001 is sent in a new session; the returned cookie keeps the later posts in that
    // session, where spent tokens are tracked.
    String session = report("admin", null, "token-a", "%24token=1001&adminGroupId=1");
    assertTrue("a save with a fresh token was refused", exists("token-a"));
    // The same token again (a double submit): the first result is replayed, nothing is saved.
    report("admin", session, "token-b", "%24token=1001&adminGroupId=1");
    assertFalse("a second submit of the same token was saved", exists("token-b"));
    // No token and no override.
    report("admin", session, "token-c", "adminGroupId=1");
    assertFalse("a save without a token was saved", exists("token-c"));
    // After another token, the first one is still spent.
    report("admin", session, "token-d", "%24token=1002&adminGroupId=1");
    assertTrue(exists("token-d"));
    // Sending 1001 again after 1002 is refused, so a spent token stays spent after a newer one has
    // been used.
    report("admin", session, "token-e", "%24token=1001&adminGroupId=1");
    assertFalse("a spent token was taken again", exists("token-e"));
  }

  @Test
  public void aUserWhoIsNoSystemAdministratorIsRefusedWhereTheActionsSaySo() throws Exception {
    // A report whose admin group the user is not in: the validation refuses it, nothing is saved.
    report("user", null, "user-other", "%24override_tokens=true&adminGroupId=4");
    // Tokens are overridden here, so only the group check decides: group 4 is refused for this
    // user and group 5 is accepted.
    assertFalse("a report for a group the user is not in was saved", exists("user-other"));
    report("user", null, "user-own", "%24override_tokens=true&adminGroupId=5");
    assertTrue("a report for the user's own group was refused", exists("user-own"));

    // Importing datatypes is for system administrators only.
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    // The import by "user" still answers 200 but creates no type.
    importXsd("user");
    // A null result means the type service knows no Receipt type in NS.
    assertNull("a user imported a datatype", ts.getTypeByQualifiedName(new QName(NS, "Receipt")));
    importXsd("admin");
    assertNotNull(ts.getTypeByQualifiedName(new QName(NS, "Receipt")));
  }

  @Test
  public void anErrorIsStoredWithTheBundleOfItsPackageWhichStrutsResolvesToItsText() throws Exception {
    ServletContext context = WebApp.start();
    // The request's errors and their bundles, as the page would find them when the action is done.
    BlockingQueue<Object[]> stored = new LinkedBlockingQueue<>();
    // The listener reads the request's attributes only when the request is destroyed, after the
    // action and page have set them, and it queues only requests that stored error bundles.
    ServletRequestListener listener = new ServletRequestListener() {
      public void requestInitialized(ServletRequestEvent e) {
      }

      public void requestDestroyed(ServletRequestEvent e) {
        Object bundles = e.getServletRequest().getAttribute(MessagingUtil.ERROR_BUNDLES);
        if (bundles != null) {
          // Each entry is a pair: the Struts error messages and the map from each message to its
          // bundle name.
          stored.add(new Object[] {e.getServletRequest().getAttribute(Globals.ERROR_KEY), bundles});
        }
      }
    };
    // The listener is added to the running Jetty context and removed in finally, so it doesn't
    // keep capturing other requests after this test.
    ContextHandler handler = ContextHandler.getContextHandler(context);
    handler.addEventListener(listener);
    Object[] errors;
    try {
      // A file name ending in .txt makes the import fail with an error on the xsdFile property.
      ImportDataTypeActionTest.postXsd("receipt.txt", XSD);
      // The page may answer before the request ends: the listener stays until it has seen the end.
      errors = stored.poll(10, TimeUnit.SECONDS);
    } finally {
      handler.removeEventListener(listener);
    }
    // If the poll timed out, errors is null and this line throws.
    ActionMessage error = (ActionMessage) ((ActionErrors) errors[0]).get("xsdFile").next();
    // The bundle map is keyed by the message object itself.
    String bundle = (String) ((Map) errors[1]).get(error);
    assertEquals("text.java.com.torneno.type.admin", bundle);
    // Struts keeps each bundle's MessageResources as a servlet context attribute named after the
    // bundle.
    MessageResources resources = (MessageResources) context.getAttribute(bundle);
    // The message key resolves in English to the file-type error text.
    assertEquals("The file must be an XSD or a ZIP file.", resources.getMessage(Locale.ENGLISH, error.getKey()));
  }

  @Test
  public void theTilesPlugInLoadsTheDefinitionFilesOfTheTilesConfigAtStart() throws Exception {
    ServletContext context = WebApp.start();
    // The Tiles plug-in stores its definitions factory in the servlet context under
    // TilesUtilImpl.DEFINITIONS_FACTORY.
    DefinitionsFactory factory = (DefinitionsFactory) context.getAttribute(TilesUtilImpl.DEFINITIONS_FACTORY);
    assertNotNull("the Tiles plug-in made no definitions factory", factory);
    // The factory's config reports the definition files as one string, which here is a single
    // path.
    assertEquals("/WEB-INF/conf/tiles-defs.xml", factory.getConfig().getDefinitionConfigFiles());
  }
}
