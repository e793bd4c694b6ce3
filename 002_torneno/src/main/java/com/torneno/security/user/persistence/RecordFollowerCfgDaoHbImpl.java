/*
 * Loads the records a user follows. It looks up the follower's stored record follow configurations
 * through the generic Hibernate DAO and turns each one into a record reference.
 */
package com.torneno.security.user.persistence;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.security.user.RecordFollowerCfg;
import com.torneno.security.user.User;
import com.torneno.type.refs.RecordReferenceRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordFollowerCfgDaoHbImpl extends GenericDaoHbImpl<RecordFollowerCfg, Long> implements RecordFollowerCfgDao {

  public RecordFollowerCfgDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  @Override
  public List<RecordReferenceRef> getFollowingList(User follower) {
    // A null follower gets a new empty list and no lookup is made.
    if (follower == null) {
      return new ArrayList<RecordReferenceRef>();
    }
    List<RecordReferenceRef> followed = new ArrayList<RecordReferenceRef>();
    for (RecordFollowerCfg cfg : getListByProperty("follower", Collections.singleton(follower))) {
      // getFollowed builds a new reference from the stored id and uuid on each call.
      followed.add(cfg.getFollowed());
    }
    return followed;
  }
}
