/*
 * Makes sure the email template folder exists, then uploads the header and footer template files
 * from the data-load directory as system documents. All of this runs in finish, since the listener
 * gives this object no resources to parse. A template whose uuid already exists is never
 * overwritten, so edits made after the first load are kept.
 */
package com.torneno.common.initialize;

import com.torneno.ac.FileUploader;
import com.torneno.common.config.ConfigObject;
import com.torneno.content.IdByUuidCache;
import com.torneno.security.authz.SystemContent;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class imports the email header and footer templates stored in dataload/smart-nodes/,
 * creating the email template folder if it does not exist yet.
 */
public class LoadEmailTemplates extends ConfigObject {
  private static final Logger LOG = Logger.getLogger(LoadEmailTemplates.class);
  private static final String HEADER = "emailHeader";
  private static final String FOOTER = "emailFooter";
  /**
   * The leading and trailing separators let the folder name be appended directly to form a
   * resource path for the loader.
   */
  private static final String BASE_DIRECTORY = File.separator + "dataload" + File.separator + "smart-nodes" + File.separator;
  /**
   * This one value is used both as the stored folder's name and as the name of the directory on
   * disk that the template files are read from.
   */
  private static final String EMAIL_TEMPLATE_FOLDER_NAME = "##!folder.email_templates";

  @Override
  public void finish() throws Exception {
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    FolderService fs = ServiceLocator.getFolderService(sc);
    ContentService cs = ServiceLocator.getContentService(sc);

    // The cache maps the uuid to a content id, which is then turned into the folder id that the
    // folder service uses.
    Long emailTemplateFolderId = IdByUuidCache.getIdByUuidFromCache(cs, "SYSTEM_FOLDER_EMAIL_TEMPLATES");
    if (emailTemplateFolderId != null) {
      emailTemplateFolderId = fs.getFolderIdForContentId(emailTemplateFolderId);
    } else {
      LOG.info("Email Template folder getting created for the first time.");
      // The user pictures folder is read only to find its knowledge center id, so that the new
      // folder is placed in the same knowledge center.
      Long contentTempFolderId = IdByUuidCache.getIdByUuidFromCache(cs, "SYSTEM_FOLDER_USER_PICTURES");
      Long tempFolderId = fs.getFolderIdForContentId(contentTempFolderId);
      Folder tempFolder = fs.getFolder(tempFolderId);
      Long systemKCId = tempFolder.getKnowledgeCenterId();

      Folder f = new Folder();
      f.setName(EMAIL_TEMPLATE_FOLDER_NAME);
      f.setSearchable(true);
      f.setInheritSecurityFromParent(true);
      f.setKnowledgeCenterId(systemKCId);
      f.setUuid("SYSTEM_FOLDER_EMAIL_TEMPLATES");
      emailTemplateFolderId = fs.createFolder(f);

      // Records the new folder under a system key after it is created; later runs find it by uuid
      // instead of creating it again.
      fs.setSystemFolderId("email_template_folder_id", emailTemplateFolderId);
    }

    // Get resource path for email template directory
    String emailTemplateDirPath = getLoader().getResource(BASE_DIRECTORY + EMAIL_TEMPLATE_FOLDER_NAME + File.separator);
    File emailTemplateDir = new File(emailTemplateDirPath);
    // Files are sorted by name so they are processed in a fixed order on every startup.
    File[] files = Arrays.stream(emailTemplateDir.listFiles()).sorted(Comparator.comparing(File::getName)).toArray(File[]::new);
    for (int i = 0; i < files.length; i++) {
      String fullFileName = files[i].getName();
      // The extension is stripped and the rest is matched case-insensitively; for example,
      // "EmailHeader.html" gives "EmailHeader", which matches HEADER. Files with any other name
      // are ignored.
      String fileName = fullFileName.substring(0, fullFileName.lastIndexOf('.'));
      if (HEADER.equalsIgnoreCase(fileName)) {
        uploadTemplate(emailTemplateFolderId, files[i], "email_header_template_id", "SYSTEM_DOC_EMAIL_HEADER", sc);
      } else if (FOOTER.equalsIgnoreCase(fileName)) {
        uploadTemplate(emailTemplateFolderId, files[i], "email_footer_template_id", "SYSTEM_DOC_EMAIL_FOOTER", sc);
      }
    }
  }

  /**
   * Returns early if a document with the uuid already exists. Otherwise it creates the document
   * record, streams the file into it and registers the new id under the system key templateId.
   */
  private void uploadTemplate(Long folderId, File f, String templateId, String templateUuid, ServiceContext sc) throws Exception {
    Long contentDocId = IdByUuidCache.getIdByUuidFromCache(sc, templateUuid);
    if (contentDocId != null) {
      return; // Return without overriding existing templates
    }

    DocumentService ds = ServiceLocator.getDocumentService(sc);

    String fullFileName = f.getName();
    String fileName = fullFileName.substring(0, fullFileName.lastIndexOf('.'));
    // For "emailFooter.html", fileName is "emailFooter" and ext is "html".
    String ext = fullFileName.substring(fullFileName.lastIndexOf('.') + 1);

    try (FileInputStream fis = new FileInputStream(f)) {
      Document d = new Document();
      d.setName(fileName);
      // The size is read before the upload, while the stream is still at its start.
      d.setSize(fis.available());
      d.setFolderId(folderId);
      d.setStatus(1);
      d.setExtension(ext);
      d.setUuid(templateUuid);
      Document newDoc = ds.createDocument(d);
      FileUploader.uploadFile(fis, newDoc, true);
      if (!StringUtils.isBlank(templateId)) {
        ds.setSystemDocumentId(templateId, newDoc.getId());
      }
      LOG.info("Created email template " + fileName);
    }
  }

  /**
   * These ids come from SystemContent, not from the folder or keys written in this class.
   */
  public static Long getEmailFooterId() {
    return SystemContent.EMAIL_FOOTER_TEMPLATE.getContentId();
  }

  public static Long getEmailHeaderId() {
    return SystemContent.EMAIL_HEADER_TEMPLATE.getContentId();
  }
}
