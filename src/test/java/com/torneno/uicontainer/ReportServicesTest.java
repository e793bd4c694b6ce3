/*
 * Starts the whole web app and takes TempoReportService from its root Spring context. As user
 * admin, inside the web app's class loader, it creates a report and reads it back, both by the id
 * that create returns and by its URL stub. The runInContext and runAs calls take callables, so
 * each nested lambda returns null.
 */
package com.torneno.uicontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.WebApp;
import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.common.StartupContextListener;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.type.refs.UserRef;
import com.torneno.uicontainer.service.TempoReportService;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ReportServicesTest {

  @Test
  public void aTempoReportIsStoredWithItsCreatorAsAdministratorAndReadBack() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    TempoReportService reports = root.getBean(TempoReportService.class);

    // The web app's JNDI environment (jdbc/AppianDS) is seen from its own class loader.
    ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(), () -> {
      SpringSecurityContextHelper.runAs("admin", () -> {
        UiContainer report = new UiContainer();
        report.setName("Open cases");
        report.setUrlStub("open-cases");
        report.setUiExpr("=\"cases\"");
        Long id = reports.create(report);

        UiContainer read = reports.get(id);
        assertEquals("Open cases", read.getName());
        assertEquals("=\"cases\"", read.getUiExpr());
        // Nothing in the test sets the tempo-report or task-report flag, so these assertions
        // depend on the service marking the report itself.
        assertTrue(read.isTempoReport());
        assertFalse(read.isTaskReport());
        // Takes the first user in the report-admin role and expects it to be the runAs user, so
        // create must have recorded the creator there.
        UserRef creator = read.getRoleMap().getUsers(Roles.REPORT_ADMIN).iterator().next();
        assertEquals("admin", creator.getUsername());

        assertEquals(id, reports.findByUrlStub("open-cases").getId());
        return null;
      });
      return null;
    });
  }
}
