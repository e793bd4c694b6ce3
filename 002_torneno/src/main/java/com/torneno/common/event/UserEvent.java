package com.torneno.common.event;

import com.torneno.services.ServiceContext;

import java.util.Objects;

/**
 * Java bean wrapper intended to combine the user / session information we
 * need to deal with on a session for logins or session timeouts so that
 * listeners can manage that data.
 */
public final class UserEvent {

  /**
   * Mutable through its setter, but not part of equals or hashCode.
   */
  private ServiceContext serviceContext;
  private String sessionUuid;

  public UserEvent(ServiceContext sc_, String sessionUuid) {
    this.serviceContext = sc_;
    this.sessionUuid = sessionUuid;
  }

  public ServiceContext getServiceContext() {
    return serviceContext;
  }

  public void setServiceContext(ServiceContext serviceContext_) {
    this.serviceContext = serviceContext_;
  }

  public String getSessionUuid() {
    return sessionUuid;
  }

  /**
   * Hash and equality depend only on the session uuid, so two events for the same session are
   * equal whatever their service context.
   */
  @Override
  public int hashCode() {
    return sessionUuid != null ? sessionUuid.hashCode() : 0;
  }

  @Override
  public boolean equals(Object obj_) {
    if (!(obj_ instanceof UserEvent)) {
      return false;
    }

    UserEvent ue = (UserEvent)obj_;
    // Two events with null uuids are equal.
    return Objects.equals(sessionUuid, ue.sessionUuid);
  }
}
