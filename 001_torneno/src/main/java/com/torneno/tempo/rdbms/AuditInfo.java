package com.torneno.tempo.rdbms;

import com.torneno.type.refs.UserRef;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Who created and last changed a stored object, and when. The users are kept by their primary
 * data source id (a {@link UserRef} bound to the database, whose id is a Long).
 */
public class AuditInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private Long createdBy;
  private Timestamp createdTs;
  private Long lastModifiedBy;
  private Timestamp lastModifiedTs;

  public AuditInfo() {
  }

  /** Stamps the object as created, and last changed, by the user now. */
  public void initForCreate(UserRef user) {
    // One timestamp serves both fields, so a new object has createdTs equal to lastModifiedTs.
    Timestamp now = new Timestamp(System.currentTimeMillis());
    Long userId = rdbmsId(user);
    this.createdBy = userId;
    this.createdTs = now;
    this.lastModifiedBy = userId;
    this.lastModifiedTs = now;
  }

  /** Stamps the object as last changed by the user now. */
  public void initForUpdate(UserRef user) {
    // The creation fields are left untouched; only the last-change pair moves.
    this.lastModifiedBy = rdbmsId(user);
    this.lastModifiedTs = new Timestamp(System.currentTimeMillis());
  }

  private static Long rdbmsId(UserRef user) {
    // The reference must be bound to the database so that its id is a Long; the cast throws
    // otherwise. A null user stores null ids.
    return user == null ? null : (Long) user.getId();
  }

  public Long getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(Long createdBy) {
    this.createdBy = createdBy;
  }

  public Timestamp getCreatedTs() {
    return createdTs;
  }

  public void setCreatedTs(Timestamp createdTs) {
    this.createdTs = createdTs;
  }

  public Long getLastModifiedBy() {
    return lastModifiedBy;
  }

  public void setLastModifiedBy(Long lastModifiedBy) {
    this.lastModifiedBy = lastModifiedBy;
  }

  public Timestamp getLastModifiedTs() {
    return lastModifiedTs;
  }

  public void setLastModifiedTs(Timestamp lastModifiedTs) {
    this.lastModifiedTs = lastModifiedTs;
  }

  @Override
  public String toString() {
    return "created by " + createdBy + " at " + createdTs + ", last modified by " + lastModifiedBy + " at " + lastModifiedTs;
  }
}
