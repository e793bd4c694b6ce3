package com.torneno.object.action.security;

import java.util.Collections;
import java.util.List;

/**
 * The outcome of setting a role map on design objects: the ids of the objects whose role map was
 * written.
 */
public final class RoleMapWriteResult {
  private final List<Long> updatedIds;

  public RoleMapWriteResult(List<Long> updatedIds) {
    // This is a read-only view rather than a copy, so the caller must not change the list
    // afterwards. A null list fails here.
    this.updatedIds = Collections.unmodifiableList(updatedIds);
  }

  public List<Long> getUpdatedIds() {
    return updatedIds;
  }
}
