/*
 * Exercises two process-monitoring beans from the root context. The first test creates a process
 * model as admin and checks that GetAllowedProcessModelIdsForMonitoringReport returns no id filter
 * for a system administrator unless ids are requested; when they are, the new model's id must be
 * among them. The second test starts a task so that at least one process exists, then checks the
 * figures from GetProcessModelMemoryStats against each other.
 */
package com.torneno.common.monitoring.process;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.tempo.api.ApproveInlineTaskServletTest;

public class ProcessMonitoringSpringConfigTest {

  @Test
  public void theMonitoringReportIsLimitedToTheProcessModelsOfTheEngineOnlyWhenAsked() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    ProcessModel pm = new ProcessModel();
    LocaleString name = new LocaleString();
    name.put(Locale.US, "Monitored");
    pm.setName(name);
    // The model is created inside runAs("admin"), so the design service sees a signed-in
    // administrator; only the new model's id is kept.
    Long pmId = SpringSecurityContextHelper.runAs("admin", () -> root.getBean(ProcessDesignService.class).createProcessModel(pm).getId());

    GetAllowedProcessModelIdsForMonitoringReport allowed = root.getBean(GetAllowedProcessModelIdsForMonitoringReport.class);
    // The administrator's security context is captured inside runAs and then passed explicitly to
    // the derivation below.
    SecurityContext admin = SpringSecurityContextHelper.runAs("admin", SpringSecurityContextHelper::getCurrentSecurityContext);
    // a system administrator's report is not filtered unless the ids are asked for
    assertFalse(allowed.deriveAllowedProcessModelsIds(admin, null, false).isPresent());
    // With the third argument true, the Optional holds an array of ids, which must include the
    // model created above.
    assertTrue(Arrays.asList(allowed.deriveAllowedProcessModelsIds(admin, null, true).get()).contains(pmId));
  }

  @Test
  public void theMemoryStatsSumTheSizesOfEachModelsProcesses() throws Exception {
    // a new model with one started process
    ApproveInlineTaskServletTest.startTaskForAdmin();
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    ProcessModelMemoryStats stats = root.getBean(GetProcessModelMemoryStats.class).getProcessModelMemoryStats();
    // Only lower bounds are checked, so models and processes left by other tests in the same app
    // don't change the outcome.
    assertTrue(stats.getTotalProcessModels() >= 1);
    assertTrue(stats.getMostInstancesPM_instanceCount() >= 1);
    assertTrue(stats.getSizeOfLargestInstance() > 0);
    assertTrue(stats.getLargestPM_totalSize() >= stats.getSizeOfLargestInstance());
  }
}
