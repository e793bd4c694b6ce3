/*
 * Drives the type admin actions over HTTP against the started web application, then checks their
 * effects through the content and type services. The covered actions delete data store config
 * content, refuse type deactivation to a non-administrator, reimport a deactivated type as a new
 * version and read system type metadata. Types are created by posting schemas through
 * ImportDataTypeActionTest's helpers. Its requestAttribute listener captures what an action leaves
 * on the request for its page.
 */
package com.torneno.type.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.json.JSONObject;
import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.external.config.content.DataStoreConfigContent;

public class TypeAdminActionsTest {

  @Test
  public void deleteDataStoreConfigsDeletesTheContentItems() throws Exception {
    WebApp.start();
    ContentService cs = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());
    // The content item only has to exist so that the delete action has an id to act on.
    Long id = cs.create(new DataStoreConfigContent(), null);
    // The body is URL-encoded, so %24 is the dollar sign of $form_state and $override_tokens; save
    // is the same state the import helpers send to make an action act rather than prepare its
    // page.
    assertEquals(200, WebApp.post("/type/admin/deleteDataStoreConfigs.do", "%24form_state=save&%24override_tokens=true&id=" + id));
    try {
      cs.getVersion(id, null);
      fail("the data store config was not deleted");
    } catch (InvalidContentException expected) {
    }
  }

  @Test
  public void aUserWhoIsNoSystemAdministratorCannotDeactivateAType() throws Exception {
    WebApp.start();
    String ns = "urn:com:torneno:test:deactivate-user";
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    assertEquals(200, ImportDataTypeActionTest.postXsd("item.xsd", ImportDataTypeActionTest.xsd(ns, "Item")));
    Long id = ts.getTypeByQualifiedName(new QName(ns, "Item")).getId();
    HttpURLConnection c = (HttpURLConnection) WebApp.url("/type/admin/deactivateDatatype.do").openConnection();
    // Basic credentials for the account named user make the action run for someone who is not a
    // system administrator.
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("user:user".getBytes(StandardCharsets.UTF_8)));
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    // The body is written inside the callable, so the listener is already registered when the
    // request arrives; the result is what the action stored under the Struts error key.
    ActionMessages errors = (ActionMessages) ImportDataTypeActionTest.requestAttribute(Globals.ERROR_KEY, () -> {
      try (OutputStream out = c.getOutputStream()) {
        out.write(("%24form_state=save&%24override_tokens=true&deactivate=true&typeIds=" + id).getBytes(StandardCharsets.UTF_8));
      }
      return c.getResponseCode();
    });
    // Bit 128 is the flag that the deactivate test below finds set after an administrator's
    // request, so its absence shows that the type stayed active.
    assertFalse("a user deactivated a type", ts.getType(id).hasFlag(128));
    // the action's privilege branch tells the page so
    String error = String.valueOf(((ActionMessage) errors.get().next()).getValues()[0]);
    assertTrue(error, error.endsWith("(" + ErrorCode.TYPE_DEACTIVATE_PRIVILEGES + ")"));
  }

  @Test
  public void aDeactivatedTypeImportedAgainGetsANewActiveVersion() throws Exception {
    WebApp.start();
    String ns = "urn:com:torneno:test:deactivate";
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    assertEquals(200, ImportDataTypeActionTest.postXsd("order.xsd", ImportDataTypeActionTest.xsd(ns, "Order")));
    Long id = ts.getTypeByQualifiedName(new QName(ns, "Order")).getId();
    assertEquals(200, WebApp.post("/type/admin/deactivateDatatype.do", "%24form_state=save&%24override_tokens=true&deactivate=true&typeIds=" + id));
    assertTrue(ts.getType(id).hasFlag(128));
    // Posting the same schema after deactivation must not revive the old type: the qualified-name
    // lookup then returns a different id that lacks the 128 flag.
    assertEquals(200, ImportDataTypeActionTest.postXsd("order.xsd", ImportDataTypeActionTest.xsd(ns, "Order")));
    Datatype dt = ts.getTypeByQualifiedName(new QName(ns, "Order"));
    assertNotEquals(id, dt.getId());
    assertFalse(dt.hasFlag(128));
  }

  @Test
  public void getSystemTypesMetadataReadsTheSystemTypes() throws Exception {
    // the metadata that the action hands its page names each system type
    List<?> types = (List<?>) ImportDataTypeActionTest.requestAttribute("SYSTEM_TYPES_METADATA",
        () -> WebApp.open("/type/config/getSystemTypesMetadata.do").getResponseCode());
    assertFalse(types.isEmpty());
    for (Object type : types) {
      assertTrue(type.toString(), ((JSONObject) type).has("name"));
    }
  }
}
