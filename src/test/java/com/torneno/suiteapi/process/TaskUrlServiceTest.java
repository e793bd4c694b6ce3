package com.torneno.suiteapi.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.record.ui.OpaqueUrlBuilderImpl;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.tempo.api.ApproveInlineTaskServletTest;

/**
 * The plugin API's task links, built as a plugin builds them from the root context's services: a
 * task with a legacy form links to the apps path, a task without details to its Tempo page.
 */
public class TaskUrlServiceTest {

  @Test
  public void linksATaskByItsFormType() throws Exception {
    // The task is started first, and its id is what the links below are built from.
    Long taskId = ApproveInlineTaskServletTest.startTaskForAdmin();
    WebApplicationContext ctx = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    TaskUrlService urls = new TaskUrlService(ctx.getBean(LegacyServiceProvider.class), ctx.getBean(OpaqueUrlBuilderImpl.class));
    String base = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBaseUri();

    // Different task ids give different opaque uris.
    assertNotEquals(urls.getOpaqueUri(taskId), urls.getOpaqueUri(taskId + 1));
    // A task with a legacy form links under the apps path /apps/system.tasks/active/task/.
    assertEquals(base + "/apps/system.tasks/active/task/" + urls.getOpaqueUri(taskId), urls.getFullUrl(taskId));
    // Id -1 belongs to no task started here. Its link falls to the Tempo item path.
    assertEquals(base + "/tempo/tasks/item/" + urls.getOpaqueUri(-1), urls.getFullUrl(-1));
  }
}
