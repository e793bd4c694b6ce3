package com.torneno.type.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import org.json.JSONObject;
import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.config.GetSystemTypesMetadataAction;
import com.torneno.type.external.config.content.DataStoreConfigContent;
import com.torneno.type.util.DatatypeUtils;

public class TypeAdminActionsTest {

  @Test
  public void deleteDataStoreConfigsDeletesTheContentItems() throws Exception {
    WebApp.start();
    ContentService cs = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());
    Long id = cs.create(new DataStoreConfigContent(), null);
    assertEquals(200, WebApp.post("/type/admin/deleteDataStoreConfigs.do", "%24form_state=save&%24override_tokens=true&id=" + id));
    try {
      cs.getVersion(id, null);
      fail("the data store config was not deleted");
    } catch (InvalidContentException expected) {
    }
  }

  @Test
  public void deactivateDatatypeDeactivatesTheType() throws Exception {
    WebApp.start();
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    Long id = ts.getTypeByQualifiedName(new QName("http://www.appian.com/ae/types/2009", "List of Search")).getId();
    assertEquals(200, WebApp.post("/type/admin/deactivateDatatype.do", "%24form_state=save&%24override_tokens=true&deactivate=true&typeIds=" + id));
    assertTrue(ts.getType(id).hasFlag(128));
  }

  @Test
  public void aUserWhoIsNoSystemAdministratorCannotDeactivateAType() throws Exception {
    WebApp.start();
    String ns = "urn:com:torneno:test:deactivate-user";
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    assertEquals(200, ImportDataTypeActionTest.postXsd("item.xsd", ImportDataTypeActionTest.xsd(ns, "Item")));
    Long id = ts.getTypeByQualifiedName(new QName(ns, "Item")).getId();
    HttpURLConnection c = (HttpURLConnection) WebApp.url("/type/admin/deactivateDatatype.do").openConnection();
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("user:user".getBytes(StandardCharsets.UTF_8)));
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) {
      out.write(("%24form_state=save&%24override_tokens=true&deactivate=true&typeIds=" + id).getBytes(StandardCharsets.UTF_8));
    }
    assertEquals(200, c.getResponseCode());
    assertFalse("a user deactivated a type", ts.getType(id).hasFlag(128));
  }

  @Test
  public void aDeactivatedTypeImportedAgainGetsANewActiveVersion() throws Exception {
    WebApp.start();
    String ns = "urn:com:torneno:test:deactivate";
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    assertEquals(200, ImportDataTypeActionTest.postXsd("order.xsd", ImportDataTypeActionTest.xsd(ns, "Order")));
    Long id = ts.getTypeByQualifiedName(new QName(ns, "Order")).getId();
    assertEquals(200, WebApp.post("/type/admin/deactivateDatatype.do", "%24form_state=save&%24override_tokens=true&deactivate=true&typeIds=" + id));
    assertEquals(200, ImportDataTypeActionTest.postXsd("order.xsd", ImportDataTypeActionTest.xsd(ns, "Order")));
    Datatype dt = ts.getTypeByQualifiedName(new QName(ns, "Order"));
    assertNotEquals(id, dt.getId());
    assertFalse(dt.hasFlag(128));
  }

  @Test
  public void getSystemTypesMetadataReadsTheSystemTypes() throws Exception {
    WebApp.start();
    List<LoggingEvent> problems = new ArrayList<>();
    AppenderSkeleton appender = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        if (event.getLevel().isGreaterOrEqual(Level.WARN)) {
          problems.add(event);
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
    Logger log = Logger.getLogger(GetSystemTypesMetadataAction.class);
    log.addAppender(appender);
    try {
      assertEquals(200, WebApp.open("/type/config/getSystemTypesMetadata.do").getResponseCode());
    } finally {
      log.removeAppender(appender);
    }
    assertTrue("the action logged: " + (problems.isEmpty() ? "" : problems.get(0).getRenderedMessage()), problems.isEmpty());
    // the metadata that the action hands its page names each system type
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    for (Object type : DatatypeUtils.convertDatatypesToJSONObjectList(
        ServiceLocator.getTypeService(admin).getSystemTypesByParent(null), Locale.US, admin)) {
      assertTrue(type.toString(), ((JSONObject) type).has("name"));
    }
  }
}
