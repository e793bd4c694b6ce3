/*
 * Config object that ensures a root knowledge folder for attachments exists, identified by UUID.
 * finish looks the folder up and creates it when missing, caching the id; any failure is logged
 * and rethrown as FatalConfigurationException. The created folder sits under the knowledge root,
 * is made a root itself and gets a non-public role map. That map grants administrator and author
 * roles to the administrator user and group. getTempoAttachmentsRootFolderId returns the cached id
 * or, when finish has not set it, looks it up through a fresh administrator content service.
 */
package com.torneno.tempo.config;

import com.torneno.common.config.ConfigObject;
import com.torneno.common.config.FatalConfigurationException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.Folder;
import com.torneno.suiteapi.knowledge.KnowledgeFolder;

import org.apache.log4j.Logger;

public class TempoAttachmentsConfig extends ConfigObject {
  private static final String LOG_NAME = TempoAttachmentsConfig.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private final ContentService cs;
  /**
   * Null until finish or the getter resolves it, which is why it is not final.
   */
  private Long tempoAttRootFolderId;

  /**
   * Builds its own content service from the administrator service context; the other constructor
   * takes one from the caller instead.
   */
  public TempoAttachmentsConfig() {
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    cs = ServiceLocator.getContentService(sc);
  }

  public TempoAttachmentsConfig(ContentService cs) {
    this.cs = cs;
  }

  @Override
  public void finish() throws Exception {
    createTempoAttachmentsRootFolder();
  }

  private void createTempoAttachmentsRootFolder() {
    try {
      tempoAttRootFolderId = cs.getIdByUuid("SYSTEM_FOLDER_TEMPO_ATTACHMENTS");
      // A null lookup result means the folder has not been created yet.
      if (null == tempoAttRootFolderId) {
        tempoAttRootFolderId = createTempoAttachmentsRootFolder(cs);
      }
    } catch (final Exception e) {
      FatalConfigurationException ae = new FatalConfigurationException(e,
          ErrorCode.SYSTEM_FOLDER_TEMPO_ATTACHMENTS_CREATION_ERROR);
      LOG.error(ae.getLocalizedMessage(), e);
      throw ae;
    }
  }

  private Long createTempoAttachmentsRootFolder(ContentService cs) throws Exception {
    // Create the root folder
    Folder rootFolder = new KnowledgeFolder();

    rootFolder.setName("###SYSTEM_FOLDER_TEMPO_ATTACHMENTS_ROOT");
    rootFolder.setDescription("###SYSTEM_FOLDER_TEMPO_ATTACHMENTS_ROOT_DESC");
    rootFolder.setParent(ContentConstants.KNOWLEDGE_ROOT);
    rootFolder.setUuid("SYSTEM_FOLDER_TEMPO_ATTACHMENTS");
    // Clear all security flags, then set the needed security and visibility bits
    rootFolder.setSecurity(0);
    rootFolder.addSecurity(128);

    rootFolder.addVisibility(4);
    rootFolder.addVisibility(16);
    rootFolder.removeVisibility(8);
    rootFolder.removeVisibility(32);
    rootFolder.removeVisibility(2);
    rootFolder.removeVisibility(64);

    // The new id is made a root before permissions are set, and it is the value returned for
    // caching.
    Long rootId = cs.create(rootFolder, ContentConstants.UNIQUE_NONE);
    cs.setAsRoot(rootId);

    setPermissionsForTempoAttachmentsRoot(cs, rootId);
    return rootId;
  }

  private void setPermissionsForTempoAttachmentsRoot (ContentService cs, Long rootId) throws Exception {
    Long adminGroup = cs.getAdministratorGroup();
    String username = ServiceLocator.getAdministratorServiceContext().getName();

    ContentRoleMap rolemap = new ContentRoleMap();
    // Unlike the cover photos folder, this role map is explicitly set non-public before the roles
    // are added.
    rolemap.setPublic(false);
    rolemap.setActorsInRole("administrators", "users", new String[]{username});
    rolemap.setActorsInRole("authors", "users", new String[]{username});
    rolemap.setActorsInRole("administrators", "groups", new Long[]{adminGroup});
    rolemap.setActorsInRole("authors", "groups", new Long[]{adminGroup});
    cs.setRoleMap(rootId, rolemap, false);
  }

  public Long getTempoAttachmentsRootFolderId() {
    // The lazy path only looks the folder up and never creates it, so while the folder is absent
    // this returns null and repeats the lookup on each call.
    if (tempoAttRootFolderId == null) {
      ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
      // Uses a new administrator content service rather than the cs field.
      ContentService cs = ServiceLocator.getContentService(sc);
      tempoAttRootFolderId = cs.getIdByUuid("SYSTEM_FOLDER_TEMPO_ATTACHMENTS");
    }
    return tempoAttRootFolderId;
  }

}
