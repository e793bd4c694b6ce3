/*
 * Declares a service that records and checks remote ids for local ids by type and source; of the
 * $UPDATES constants named after its methods, only setRemoteId's is true.
 */
package com.torneno.suiteapi.common;

import com.torneno.services.ContextSensitiveService;

@Deprecated
public interface SynchronizationService extends ContextSensitiveService
{ public boolean   setRemoteId$UPDATES=true;
  public boolean   doesRemoteIDExist$UPDATES=false;
  public boolean   getNextRemoteId$UPDATES=false;

  public void setRemoteId(Long localId_, Long remoteId_, Long type_, Long sourceId_);

  public boolean doesRemoteIDExist(Long remoteId_, Long typeId_);

  public RemoteId getNextRemoteId(Long sourceId_);

}
