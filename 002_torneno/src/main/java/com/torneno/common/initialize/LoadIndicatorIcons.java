/*
 * Uploads the green, yellow and red performance indicator icons into the user pictures folder as
 * system documents. The listener calls parse once for each matching icon resource. Each icon is
 * stored under a fixed uuid and created only if that uuid is not yet present.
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
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

public class LoadIndicatorIcons extends ConfigObject {
  private static final Logger LOG = Logger.getLogger(LoadIndicatorIcons.class);
  /**
   * Maps an icon's file base name to its document uuid; the key must match the resource file name
   * without its directory or extension.
   */
  static final Map<String, String> PERFORMANCE_INDICATOR_NAME_TO_UUID = ArrayUtils.toMap(new String[][] {
    { "indicatorgreen", "SYSTEM_DOC_PERFORMANCE_INDICATOR_GREEN" }, 
    { "indicatoryellow", "SYSTEM_DOC_PERFORMANCE_INDICATOR_YELLOW" }, 
    { "indicatorred", "SYSTEM_DOC_PERFORMANCE_INDICATOR_RED" }
  });
  
  @Override
  public void parse(InputStream resource, String path) throws Exception {
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    FolderService fs = ServiceLocator.getFolderService(sc);
    DocumentService ds = ServiceLocator.getDocumentService(sc);
    ContentService cs = ServiceLocator.getContentService(sc);
    //Strip off the directory and file extension
    int back = path.lastIndexOf(".");
    int front = path.lastIndexOf("/");
    // For "/dataload/indicators/indicatorred.gif", imageName is "indicatorred" and ext is "gif".
    String imageName = path.substring(front + 1, back);

    String ext = path.substring(back + 1, path.length());
    
    Long folderContentId = cs.getIdByUuid("SYSTEM_FOLDER_USER_PICTURES");
    Long folderId = fs.getFolderIdForContentId(folderContentId);
    
    String docUuid = PERFORMANCE_INDICATOR_NAME_TO_UUID.get(imageName);
    Long docContentId = cs.getIdByUuid(docUuid);
    
    // Only a missing icon is created. One that is already stored is left as it is, and its stream
    // is not read.
    if(docContentId == null) {
        Document d = new Document();
        d.setName(imageName);
        d.setSize(resource.available());
        d.setFolderId(folderId);
        d.setStatus(1);
        d.setExtension(ext);
        d.setUuid(docUuid);
        d = ds.createDocument(d);
        FileUploader.uploadFile(resource, d, true);
        
        LOG.info("Uploaded indicator icon " + imageName);
    } 
  }
}
