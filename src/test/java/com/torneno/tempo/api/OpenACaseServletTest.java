/*
 * Each test stores its own process model and application through the application helper, calls the
 * servlet over HTTP, and then checks the JSON text for action names. The helper starts the web
 * app, so each test calls it before making any request. The body helper reads a whole response as
 * UTF-8 text.
 */
package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.record.ui.OpaqueUrlBuilderImpl;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationAction;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.process.ProcessModel;

/**
 * The open-a-case servlet of the Tempo API (api/tempo/open-a-case): it serves only the
 * available-actions and action resources.
 */
public class OpenACaseServletTest {

  @Test
  public void unknownResourceIsABadRequest() throws Exception {
    assertEquals(400, WebApp.get("/api/tempo/open-a-case/no-such-resource"));
  }

  @Test
  public void anActionWhoseProcessModelIsGoneIsLeftOut() throws Exception {
    // The first action points at "pm-deleted", a uuid for which no process model is created. Only
    // the second action has a model behind it, so only the second is expected in the answer.
    application("pm-plant-a-tree", new ApplicationAction("Water the lawn", "pm-deleted", "", "action-1"),
        new ApplicationAction("Plant a tree", "pm-plant-a-tree", "", "action-2"));

    HttpURLConnection c = WebApp.open("/api/tempo/open-a-case/available-actions");
    // The header is sent as "0" here. The next test shows that the list is also served when the
    // header is absent.
    c.setRequestProperty("X-Appian-Features", "0");
    assertEquals(200, c.getResponseCode());
    String json = body(c);
    assertTrue(json, json.contains("Plant a tree"));
    assertFalse(json, json.contains("Water the lawn"));
  }

  @Test
  public void theAvailableActionsAreServedWithoutAFeaturesHeader() throws Exception {
    application("pm-mow", new ApplicationAction("Mow the lawn", "pm-mow", "", "action-4"));

    HttpURLConnection c = WebApp.open("/api/tempo/open-a-case/available-actions");
    assertEquals(200, c.getResponseCode());
    String json = body(c);
    assertTrue(json, json.contains("Mow the lawn"));
  }

  @Test
  public void anActionIsFoundByItsOpaqueId() throws Exception {
    Long appId = application("pm-prune", new ApplicationAction("Prune the hedge", "pm-prune", "", "action-3"));
    // The opaque id is built by the same bean from the application's id and the action uuid
    // "action-3". The servlet has to map this id back to the action.
    String opaqueId = ApplicationContextHolder.getBean(OpaqueUrlBuilderImpl.class).makeActionUuidOpaque(appId, "action-3");

    HttpURLConnection c = WebApp.open("/api/tempo/open-a-case/action/" + opaqueId);
    assertEquals(200, c.getResponseCode());
    String json = body(c);
    assertTrue(json, json.contains("Prune the hedge"));
    Long pmId = ServiceLocator.getProcessDesignService(ServiceLocator.getAdministratorServiceContext())
        .getProcessModelIdByUuid("pm-prune");
    // The JSON escapes slashes as \/, so the expected link is open-a-case\/action\/{pmId}\/form,
    // written here with doubled backslashes. The link carries the process model's numeric id, not
    // its uuid.
    assertTrue(json, json.contains("open-a-case\\/action\\/" + pmId + "\\/form"));
  }

  /** Stores a process model with the uuid and an application with the actions; returns the application's id. */
  private static Long application(String pmUuid, ApplicationAction... actions) throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    ProcessModel pm = new ProcessModel();
    pm.setUuid(pmUuid);
    // The model is created as admin inside runAs, with the administrator context captured from
    // above.
    SpringSecurityContextHelper.runAs("admin", () -> ServiceLocator.getProcessDesignService(admin).createProcessModel(pm));
    Application app = new Application();
    app.setName("Orchard");
    Application.ApplicationActions appActions = new Application.ApplicationActions();
    appActions.setActions(actions);
    app.setApplicationActions(appActions);
    return ServiceLocator.getContentService(admin).create(app, ContentConstants.UNIQUE_NONE);
  }

  private static String body(HttpURLConnection c) throws Exception {
    // HttpURLConnection.getInputStream throws IOException for an error status, so callers assert
    // the response code before reading the body.
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
