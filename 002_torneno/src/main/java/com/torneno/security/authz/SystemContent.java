package com.torneno.security.authz;

import com.torneno.content.IdByUuidCache;
import com.torneno.services.ServiceContextFactory;

/**
 * Content objects that the system itself creates and uses, known by their fixed uuids; their ids
 * are those the content engine gave them.
 */
public enum SystemContent {
  MIGRATION_FLAGS_ROOT_FOLDER("SYSTEM_FOLDER_MIGRATION_FLAGS"),
  EMAIL_HEADER_TEMPLATE("SYSTEM_DOC_EMAIL_HEADER"),
  EMAIL_FOOTER_TEMPLATE("SYSTEM_DOC_EMAIL_FOOTER");

  private final String uuid;

  SystemContent(String uuid) {
    this.uuid = uuid;
  }

  public String getUuid() {
    return uuid;
  }

  /**
   * The content id of the object, or null if the content engine has no object with its uuid.
   */
  public Long getContentId() {
    // Goes through the id cache as the administrator on every call. A uuid the engine lacks gives
    // null, not an exception.
    return IdByUuidCache.getIdByUuidFromCache(ServiceContextFactory.getAdministratorServiceContext(), uuid);
  }
}
