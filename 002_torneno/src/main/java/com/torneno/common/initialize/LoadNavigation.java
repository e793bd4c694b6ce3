/*
 * Stores the navigation config file as a system document under a fixed uuid, the first time it is
 * seen. It places the document in the folder registered under the indicator image system key. Any
 * error during the upload is logged and swallowed, so it does not stop the listener's other
 * loaders.
 */
package com.torneno.common.initialize;

import com.torneno.ac.FileUploader;
import com.torneno.common.config.ConfigObject;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;

import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * This class imports the navigation config file as a system document.
 */

public class LoadNavigation extends ConfigObject {
  private static final Logger LOG = Logger.getLogger(LoadNavigation.class);
  /**
   * Because the exception is caught here, a failed upload leaves no document, and nothing signals
   * the failure except the log.
   */
  @Override
  public void parse(InputStream resource, String path) throws Exception {
    try {
      ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
      uploadIndicatorImage(resource, path, sc);
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
  }

  private void uploadIndicatorImage(InputStream is, String path, ServiceContext sc) throws Exception {
    FolderService adminFs = ServiceLocator.getFolderService(sc);
    DocumentService adminDs = ServiceLocator.getDocumentService(sc);
    ContentService adminCs = ServiceLocator.getContentService(sc);

    //Strip off the directory and file extension
    int back = path.lastIndexOf(".");
    int front = path.lastIndexOf("/");
    // For ".../navigation/navigation-config.xml", docname is "navigation-config" and ext is "xml".
    String docname = path.substring(front + 1, back);

    String ext = path.substring(back + 1, path.length());

    Long folderId = adminFs.getSystemFolderId("indicator_image_folder_id");
    Long contentId = adminCs.getIdByUuid("SYSTEM_DOC_NAVIGATION_CONFIG");

    // Once the document exists it is never replaced, so later changes to the file on disk are not
    // uploaded again.
    if (contentId == null) {
      Document d = new Document();
      d.setName(docname);
      d.setSize(is.available());
      d.setFolderId(folderId);
      d.setStatus(1);
      d.setExtension(ext);
      d.setUuid("SYSTEM_DOC_NAVIGATION_CONFIG");
      Document document = adminDs.createDocument(d);
      FileUploader.uploadFile(is, document, true);
      LOG.info("Loaded navigation config " + docname);
    }
  }
}
