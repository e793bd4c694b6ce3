/*
 * A local string id that also carries a settable remote string id.
 */
package com.torneno.suiteapi.common;

public interface GlobalStringId extends LocalStringId {
	public RemoteStringId getRemoteId();
	
	public void setRemoteStringId(RemoteStringId remoteStringId);
}
