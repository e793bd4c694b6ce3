package com.torneno.security.user.persistence;

import com.torneno.common.persistence.GenericDao;
import com.torneno.security.user.RecordFollowerCfg;
import com.torneno.security.user.User;
import com.torneno.type.refs.RecordReferenceRef;

import java.util.List;

/**
 * Stores and loads which records the users follow.
 */
public interface RecordFollowerCfgDao extends GenericDao<RecordFollowerCfg, Long> {

  /**
   * The records that the user follows.
   */
  List<RecordReferenceRef> getFollowingList(User follower);
}
