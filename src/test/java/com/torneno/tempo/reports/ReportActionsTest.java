/*
 * Each test starts the web app, takes the report service bean, and posts form bodies to the Struts
 * .do paths through the post helper. It then checks the stored reports through the service as
 * admin, using asAdmin. The exists helper turns ObjectNotFoundException into false. The permission
 * test posts on its own connection with the Basic credentials of "user".
 */
package com.torneno.tempo.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.common.StartupContextListener;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.uicontainer.UiContainer;
import com.torneno.uicontainer.service.TempoReportService;

/**
 * The report actions, posted to the Struts servlet as their pages post them (the save state of
 * BaseUpdateAction); the reports are kept by the report service in the primary database.
 */
public class ReportActionsTest {

  private static int post(String path, String form) throws Exception {
    // Every form gets the fields $form_state=save and $override_tokens=true in front of it, with
    // %24 being the URL-encoded "$".
    return WebApp.post(path, "%24form_state=save&%24override_tokens=true&" + form);
  }

  /**
   * The class loader is switched on the outside and runAs on the inside, so the work runs with
   * both the web app's loader and the admin identity.
   */
  private static <T> T asAdmin(Callable<T> work) throws Exception {
    // The web app's JNDI environment (jdbc/AppianDS) is seen from its own class loader.
    return ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(),
        () -> SpringSecurityContextHelper.runAs("admin", work));
  }

  @Test
  public void aReportIsCreatedEditedAndDeleted() throws Exception {
    TempoReportService reports = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(TempoReportService.class);
    // URLEncoder turns =\"sales\" into %3D%22sales%22, so the expression survives as a single form
    // value.
    String expr = URLEncoder.encode("=\"sales\"", "UTF-8");

    // A 200 alone does not prove the report was saved, so the report is looked up by its url stub
    // afterwards.
    assertEquals(200, post("/reports/createReport.do", "name=Sales&urlStub=sales&adminGroupId=1&uiExpr=" + expr));
    UiContainer created = asAdmin(() -> reports.findByUrlStub("sales"));
    assertEquals("Sales", created.getName());
    assertEquals("=\"sales\"", created.getUiExpr());

    // The edit posts the same id and url stub. In form encoding "+" decodes to a space, which
    // gives the name "Sales by region".
    assertEquals(200, post("/reports/editReport.do",
        "id=" + created.getId() + "&name=Sales+by+region&urlStub=sales&adminGroupId=1&uiExpr=" + expr));
    assertEquals("Sales by region", asAdmin(() -> reports.get(created.getId())).getName());

    assertEquals(200, post("/reports/deleteReport.do", "id=" + created.getId()));
    assertFalse("the report was not deleted", exists(reports, "sales"));
  }

  @Test
  public void aUserWithoutTheRightToDeleteAReportLandsOnTheErrorPage() throws Exception {
    TempoReportService reports = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(TempoReportService.class);
    // The status of this post is not asserted. If the report was not created, the lookup below
    // throws ObjectNotFoundException through asAdmin and the test fails there.
    post("/reports/createReport.do", "name=Kept&urlStub=kept&adminGroupId=4&uiExpr=%3D1");
    Long id = asAdmin(() -> reports.findByUrlStub("kept")).getId();

    // The connection is opened from the bare URL so that it carries its own Authorization header,
    // the Base64 of "user:user".
    HttpURLConnection c = (HttpURLConnection) WebApp.url("/reports/deleteReport.do").openConnection();
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("user:user".getBytes(StandardCharsets.UTF_8)));
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) {
      out.write(("%24form_state=save&%24override_tokens=true&id=" + id).getBytes(StandardCharsets.UTF_8));
    }
    // getInputStream would throw on an error status, so the error page is expected to arrive with
    // a success status and the message in its body.
    try (InputStream in = c.getInputStream()) {
      String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(page, page.contains("The request could not be done"));
    }
    assertTrue("the report was deleted", exists(reports, "kept"));
  }

  @Test
  public void aReportWhoseExpressionIsTooLongIsNotSaved() throws Exception {
    TempoReportService reports = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(TempoReportService.class);
    // The expression is "=", a quote, 4001 x characters and a closing quote, which makes 4004
    // characters before encoding.
    String expr = URLEncoder.encode("=\"" + String.join("", Collections.nCopies(4001, "x")) + "\"", "UTF-8");

    // The page still answers 200, so only the lookup below shows that validation kept the report
    // out.
    assertEquals(200, post("/reports/createReport.do", "name=Long&urlStub=long&adminGroupId=1&uiExpr=" + expr));
    assertFalse("the validation let the report through", exists(reports, "long"));
  }

  private static boolean exists(TempoReportService reports, String urlStub) throws Exception {
    // Only ObjectNotFoundException means the report is absent. Any other exception propagates out
    // of asAdmin and fails the test.
    return asAdmin(() -> {
      try {
        reports.findByUrlStub(urlStub);
        return true;
      } catch (ObjectNotFoundException expected) {
        return false;
      }
    });
  }
}
