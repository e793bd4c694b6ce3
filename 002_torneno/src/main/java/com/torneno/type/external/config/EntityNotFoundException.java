/*
 * Checked error for a data store entity that cannot be found. It is built either from a ready
 * entity id or from an entity uuid plus a numeric configuration id or a data store uuid,
 * optionally with the configuration that was searched and a cause. The uuid-based constructors
 * compose the entity id as entityUuid@store. Whether a numeric configuration id was given decides
 * both the error code and the message arguments.
 */
package com.torneno.type.external.config;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class EntityNotFoundException extends AppianException {

  private final String entityId;
  private final String entityUuid;
  private final Long dataStoreConfigId;
  private final String dataStoreUuid;
  private final PersistedDataStoreConfig dataStoreConfig;


  public EntityNotFoundException(String entityId, Throwable t) {
    super(t);
    this.entityId = entityId;
    this.dataStoreConfigId = null;
    this.dataStoreUuid = null;
    this.entityUuid = null;
    this.dataStoreConfig = null;
  }

  public EntityNotFoundException(String entityId) {
    this.entityId = entityId;
    this.dataStoreConfigId = null;
    this.dataStoreUuid = null;
    this.entityUuid = null;
    this.dataStoreConfig = null;
  }

  public EntityNotFoundException(Long dataStoreConfigId, String entityUuid,
      PersistedDataStoreConfig dataStoreConfig) {
    this(dataStoreConfigId, entityUuid, dataStoreConfig, null);
  }

  public EntityNotFoundException(String dataStoreUuid, String entityUuid,
      PersistedDataStoreConfig dataStoreConfig) {
    this(dataStoreUuid, entityUuid, dataStoreConfig, null);
  }

  public EntityNotFoundException(Long dataStoreConfigId, String entityUuid,
      PersistedDataStoreConfig dataStoreConfig, Throwable cause) {
    super(cause);
    // A null configuration id becomes an empty suffix, so uuid x with a null id gives x@, while a
    // Long 42 gives x@42.
    this.entityId = EntityNotFoundException.entityId(entityUuid, dataStoreConfigId!=null ? dataStoreConfigId.toString() : "");
    this.dataStoreConfigId = dataStoreConfigId;
    this.dataStoreUuid = null;
    this.entityUuid = entityUuid;
    this.dataStoreConfig = dataStoreConfig;
  }

  public EntityNotFoundException(String dataStoreUuid, String entityUuid,
      PersistedDataStoreConfig dataStoreConfig, Throwable cause) {
    super(cause);
    // With a data store uuid the id becomes x@uuid, and concatenation turns a null uuid into the
    // text null.
    this.entityId = EntityNotFoundException.entityId(entityUuid, dataStoreUuid);
    this.dataStoreUuid = dataStoreUuid;
    this.dataStoreConfigId = null;
    this.entityUuid = entityUuid;
    this.dataStoreConfig = dataStoreConfig;
  }

  private static String entityId(String entityUuid, String dscId) {
    return entityUuid+"@"+dscId;
  }

  @Override
  public ErrorCode getErrorCode() {
    // Only the Long constructors set dataStoreConfigId. The String-id and data-store-uuid cases
    // therefore use the plain not-found code, while a non-null Long selects the
    // latest-published-version code.
    return dataStoreConfigId==null ?
      ErrorCode.DATA_STORE_CONFIG_ENTITY_NOT_FOUND :
        ErrorCode.DATA_STORE_CONFIG_ENTITY_NOT_FOUND_IN_LATEST_PUBLISHED_VERSION;
  }

  @Override
  protected Object[] getErrorCodeArguments() {
    // The second case passes the entity uuid, the configuration id as text and the configuration's
    // name. dataStoreUuid is always null here, because the Long constructors never set it.
    return dataStoreConfigId==null ?
      new Object[] { entityId } :
        new Object[] {  entityUuid, dataStoreUuid!=null ? dataStoreUuid : dataStoreConfigId.toString(),
          dataStoreConfig.getName() };
  }

}
