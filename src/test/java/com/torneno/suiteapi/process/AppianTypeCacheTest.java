/*
 * Checks that AppianTypeCache, filled with ids of several kinds and then populated with the
 * administrator's context, gives display names for the ids it knows and counts the unknown ones as
 * errors. Each test first creates real objects through the services so that known ids exist, then
 * mixes in ids that no object has.
 */
package com.torneno.suiteapi.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ServiceLocator;

public class AppianTypeCacheTest {

  @Test
  public void theCacheNamesTheUsersModelsAndProcessesItHoldsAndReportsTheUnknownOnes() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    // The model's name is set only for Locale.US, which is the locale given to the context here.
    admin.setLocale(Locale.US);
    ProcessModel pm = new ProcessModel();
    LocaleString name = new LocaleString();
    name.put(Locale.US, "Leave request");
    pm.setName(name);
    ProcessDesignService pds = ServiceLocator.getProcessDesignService(admin);
    Long pmId = pds.createProcessModel(pm).getId();
    Long processId = pds.initiateProcess(pmId, new ProcessStartConfig());

    AppianTypeCache cache = new AppianTypeCache();
    cache.addAppianType(AppianTypeCache.AT_USERS, "user");
    cache.addAppianType(AppianTypeCache.AT_PROCESS_MODELS, pmId);
    cache.addAppianType(AppianTypeCache.AT_PROCESSES, processId);
    // An empty result means every id added so far was found.
    assertTrue(cache.populate(admin, false).isEmpty());
    assertEquals("Basic User", cache.getDisplayName("user", AppianTypeCache.AT_USERS));
    assertEquals("Leave request", cache.getDisplayName(pmId, AppianTypeCache.AT_PROCESS_MODELS));
    // A process is named after the model it was started from, so both lookups give the same "Leave
    // request".
    assertEquals("Leave request", cache.getDisplayName(processId, AppianTypeCache.AT_PROCESSES));

    // pmId + 1000 stands for an id that no model has. Populating again after adding it yields
    // exactly one error, even though the ids resolved before are still held.
    cache.addAppianType(AppianTypeCache.AT_PROCESS_MODELS, pmId + 1000);
    assertEquals(1, cache.populate(admin, false).getErrors().length);
  }

  /** The collaboration engine answers a list of folders or documents with a code for each id. */
  @Test
  public void theCacheNamesTheFoldersAndDocumentsItHoldsAndReportsTheUnknownOnes() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    Folder folder = new Folder();
    folder.setName("Contracts");
    Long folderId = ServiceLocator.getFolderService(admin).createFolder(folder);
    Document document = new Document();
    document.setName("Lease");
    document.setFolderId(folderId);
    Long documentId = ServiceLocator.getDocumentService(admin).createDocument(document).getId();

    AppianTypeCache cache = new AppianTypeCache();
    cache.addAppianType(AppianTypeCache.AT_FOLDERS, folderId);
    // The same unknown id 987654321 is added once as a folder and once as a document, yet populate
    // reports a single error in all, and the known folder and document are still named.
    cache.addAppianType(AppianTypeCache.AT_FOLDERS, 987654321L);
    cache.addAppianType(AppianTypeCache.AT_DOCS, 987654321L);
    cache.addAppianType(AppianTypeCache.AT_DOCS, documentId);
    assertEquals(1, cache.populate(admin, false).getErrors().length);
    assertEquals("Contracts", cache.getDisplayName(folderId, AppianTypeCache.AT_FOLDERS));
    assertEquals("Lease", cache.getDisplayName(documentId, AppianTypeCache.AT_DOCS));
  }

  /** The group engine answers a list of groups with a code for each id, an unknown one too. */
  @Test
  public void theCacheReportsAnUnknownGroup() throws Exception {
    WebApp.start();
    AppianTypeCache cache = new AppianTypeCache();
    cache.addAppianType(AppianTypeCache.AT_GROUPS, 987654L);
    // The call returns normally with one error, so an unknown group is reported in the result
    // instead of making populate throw.
    assertEquals(1, cache.populate(ServiceLocator.getAdministratorServiceContext(), false).getErrors().length);
  }
}
