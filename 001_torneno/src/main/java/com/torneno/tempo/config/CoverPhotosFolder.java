/*
 * Resolves the id of the cover photos system folder once, at construction, by looking it up by
 * UUID and creating it under the user pictures folder when absent. Creation first makes the folder
 * and gives the administrator user and administrator group both administrator and author roles. It
 * then writes expiration, approval, size, security and visibility fields in a single update. Any
 * failure is logged and rethrown as FatalConfigurationException, so a constructed instance always
 * holds a resolved id.
 */
package com.torneno.tempo.config;

import com.torneno.common.config.FatalConfigurationException;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.Folder;
import com.torneno.suiteapi.knowledge.KnowledgeFolder;

import org.apache.log4j.Logger;

/**
 * Facade for system folder for cover photos on particular server.
 */
public class CoverPhotosFolder {
  private static final Logger LOG = Logger.getLogger(CoverPhotosFolder.class);
  /**
   * Final and assigned exactly once in the constructor, from either the existing or the newly
   * created folder.
   */
  private final long folderId;

  public CoverPhotosFolder(ContentService cs) {
    try {
      Long existingFolderId = cs.getIdByUuid("SYSTEM_FOLDER_COVER_PHOTOS");
      // A null id from the UUID lookup means the folder does not exist yet.
      if (existingFolderId == null) {
        folderId = createCoverPhotoFolder(cs);
      } else {
        folderId = existingFolderId;
      }
    } catch (Exception originalException) {
      // Every exception, including any thrown during creation, is wrapped with the cover photos
      // error code before being logged and rethrown.
      FatalConfigurationException appianException = new FatalConfigurationException(originalException,
          ErrorCode.SYSTEM_FOLDER_COVER_PHOTOS_CREATION_ERROR);
      LOG.error(appianException.getLocalizedMessage(), originalException);
      throw appianException;
    }
  }

  /**
   * Boxes the primitive id, so this never returns null.
   */
  public Long getCoverPhotoFolderId() {
    return folderId;
  }

  private long createCoverPhotoFolder(ContentService cs) throws Exception {
    Folder folder = new KnowledgeFolder();
    folder.setName("###SYSTEM_FOLDER_COVER_PHOTOS");
    folder.setParent(cs.getIdByUuid("SYSTEM_FOLDER_USER_PICTURES"));
    folder.setUuid("SYSTEM_FOLDER_COVER_PHOTOS");
    // The id returned by create is needed both for the role map and for the later field update.
    Long folderId = cs.create(folder, ContentConstants.UNIQUE_NONE);
    setPermissionsForCoverPhotoFolder(cs, folderId);
    // updateFields receives this folder object, so it must carry the id of the folder just
    // created.
    folder.setId(folderId);
    folder.setExpirationTimestamp(null);
    folder.setChangesRequireApproval(false);
    folder.setSize(0);
    folder.setSecurity(143);
    folder.setVisibility(35);
    // Only the columns listed in this array are written to the stored folder.
    cs.updateFields(folder,
        new Integer[]{ContentConstants.COLUMN_EXPIRATION_TIMESTAMP, ContentConstants.COLUMN_EXPIRATION_DAYS,
            ContentConstants.COLUMN_CHANGES_REQUIRE_APPROVAL, ContentConstants.COLUMN_SIZE,
            ContentConstants.COLUMN_SECURITY, ContentConstants.COLUMN_VISIBILITY}, ContentConstants.UNIQUE_NONE);
    return folderId;
  }

  private void setPermissionsForCoverPhotoFolder(ContentService cs, Long folderId) throws Exception {
    Long groups[] = {cs.getAdministratorGroup()};
    String users[] = {ServiceContextFactory.getAdministratorServiceContext().getName()};
    ContentRoleMap roleMap = new ContentRoleMap();
    // The same administrator user and group are placed in both the administrators and authors
    // roles.
    roleMap.setActorsInRole("administrators", "users", users);
    roleMap.setActorsInRole("authors", "users", users);
    roleMap.setActorsInRole("administrators", "groups", groups);
    roleMap.setActorsInRole("authors", "groups", groups);
    cs.setRoleMap(folderId, roleMap, false);
  }
}
