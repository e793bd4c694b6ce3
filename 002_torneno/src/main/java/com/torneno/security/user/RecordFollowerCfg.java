package com.torneno.security.user;

import com.torneno.type.refs.RecordReferenceRef;
import com.torneno.type.refs.RecordReferenceRefImpl;

import java.io.Serializable;

/**
 * That a user follows a record (table usr_record_follower_cfg): the news related to the followed
 * record is shown to the follower. The record is kept by the id and the uuid of its reference.
 */
public class RecordFollowerCfg implements Serializable {
  private static final long serialVersionUID = 1L;

  private Long id;
  private User follower;
  private String recordRefId;
  private String recordRefUuid;

  protected RecordFollowerCfg() {
  }

  public Long getId() {
    return id;
  }

  public User getFollower() {
    return follower;
  }

  public RecordReferenceRef getFollowed() {
    // A new reference is built on every call from the two stored columns, so changing it changes
    // nothing stored.
    return new RecordReferenceRefImpl(recordRefId, recordRefUuid);
  }
}
