package com.torneno.type.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.type.external.config.content.DataStoreConfigContent;

public class TypeAdminActionsTest {

  private static int post(String path, String form) throws Exception {
    HttpURLConnection c = WebApp.open(path);
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = c.getOutputStream()) {
      out.write(form.getBytes(StandardCharsets.UTF_8));
    }
    return c.getResponseCode();
  }

  @Test
  public void deleteDataStoreConfigsDeletesTheContentItems() throws Exception {
    WebApp.start();
    ContentService cs = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());
    Long id = cs.create(new DataStoreConfigContent(), null);
    assertEquals(200, post("/type/admin/deleteDataStoreConfigs.do", "%24form_state=save&%24override_tokens=true&id=" + id));
    try {
      cs.getVersion(id, null);
      fail("the data store config was not deleted");
    } catch (InvalidContentException expected) {
    }
  }
}
