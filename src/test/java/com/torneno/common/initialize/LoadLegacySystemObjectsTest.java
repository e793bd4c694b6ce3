package com.torneno.common.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torneno.WebApp;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;

import java.io.File;

import org.junit.Test;

public class LoadLegacySystemObjectsTest {

  /**
   * At the start, LoadLegacySystemObjectsListener loads the email templates that the web app ships
   * into the engines (their files written where the content engine keeps them) and creates the
   * dashboards as published pages with their portlets.
   */
  @Test
  public void theStartLoadsTheEmailTemplatesAndTheDashboards() throws Exception {
    WebApp.start();
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    ContentService cs = ServiceLocator.getContentService(sc);
    DocumentService ds = ServiceLocator.getDocumentService(sc);
    for (String uuid : new String[] {"SYSTEM_DOC_EMAIL_HEADER", "SYSTEM_DOC_EMAIL_FOOTER"}) {
      // The uuid is the assertion message, so a failure names the template that wasn't loaded.
      Long id = cs.getIdByUuid(uuid);
      assertNotNull(uuid, id);
      assertEquals("html", ds.getDocument(id).getExtension());
      // The document record is not enough: the internal filename of its version must be a file on
      // disk.
      assertTrue(uuid, new File(cs.getInternalFilename(ds.getDocument(id).getVersionId())).isFile());
    }
    Long pageId = ServiceLocator.getPortalAdministrationService(sc).getSystemPageId(LoadDashboards.PROCESS_MODEL_DASHBOARD_UUID);
    assertNotNull(pageId);
    PageService ps = ServiceLocator.getPageService(sc);
    Page page = ps.getPage(pageId);
    assertEquals(Page.STATE_PUBLISHED, page.getState());
    // The first portlet column of the dashboard page holds exactly two portlets.
    assertEquals(2, page.getPortlets()[0].length);
  }
}
