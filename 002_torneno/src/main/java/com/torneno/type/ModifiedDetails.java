/*
 * Mutable holder for a version UUID, a last-modified time and the id of the last-modifying user,
 * with equality over all three fields.
 */
package com.torneno.type;

import java.sql.Timestamp;
import java.util.Objects;

public class ModifiedDetails {

  private String versionUuid;
  private Timestamp lastModifiedTime;
  private Long lastModifiedUser;

  public String getVersionUuid() {
    return versionUuid;
  }

  public void setVersionUuid(final String versionUuid) {
    this.versionUuid = versionUuid;
  }

  public Timestamp getLastModifiedTime() {
    // Timestamp is mutable, so the getter and setter both copy through getTime(), and changes to a
    // returned or passed-in instance never reach the field; the copy keeps only millisecond
    // precision.
    return lastModifiedTime == null ? null : new Timestamp(lastModifiedTime.getTime());
  }

  public void setLastModifiedTime(Timestamp lastModifiedTime) {
    this.lastModifiedTime = lastModifiedTime == null ? null : new Timestamp(lastModifiedTime.getTime());
  }

  public Long getLastModifiedUser() {
    return lastModifiedUser;
  }

  public void setLastModifiedUser(final Long lastModifiedUser) {
    this.lastModifiedUser = lastModifiedUser;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final ModifiedDetails that = (ModifiedDetails) o;
    // Objects.equals treats two nulls as equal, so two instances with every field unset compare
    // equal; hashCode uses the same three fields to stay consistent with this.
    return Objects.equals(versionUuid, that.versionUuid) &&
        Objects.equals(lastModifiedTime, that.lastModifiedTime) &&
        Objects.equals(lastModifiedUser, that.lastModifiedUser);
  }

  @Override
  public int hashCode() {
    return Objects.hash(versionUuid, lastModifiedTime, lastModifiedUser);
  }
}
