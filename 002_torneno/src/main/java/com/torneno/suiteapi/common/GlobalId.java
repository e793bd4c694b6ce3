/*
 * Extends LocalId with a RemoteId that can be read and replaced.
 */
package com.torneno.suiteapi.common;

public interface GlobalId extends LocalId {
  public RemoteId getRemoteId();

  public void setRemoteId(RemoteId remoteId);
}
