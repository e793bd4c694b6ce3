/*
 * Checked error for a data store configuration, identified by a Long id or by a uuid, that has no
 * published version; it keeps the draft for getDraft. The message arguments are the id or uuid as
 * text and the draft's name. It also implements EmptyRecordMapKeysCause.
 */
package com.torneno.type.external.config;

import com.torneno.exceptions.EmptyRecordMapKeysCause;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class NoPublishedVersionException extends AppianException implements EmptyRecordMapKeysCause {

  private final Object targetId;
  private final PersistedDataStoreConfig draft;

  public NoPublishedVersionException(Long targetId, PersistedDataStoreConfig draft) {
    this.targetId = targetId;
    this.draft = draft;
  }

  public NoPublishedVersionException(String targetUuid, PersistedDataStoreConfig draft) {
    this.targetId = targetUuid;
    this.draft = draft;
  }

  public PersistedDataStoreConfig getDraft() {
    return draft;
  }

  @Override
  public ErrorCode getErrorCode() {
    return ErrorCode.DATA_STORE_CONFIG_NO_PUBLISHED_VERSION;
  }

  @Override
  protected Object[] getErrorCodeArguments() {
    return new Object[] { targetId.toString(), draft.getName() };
  }

}
