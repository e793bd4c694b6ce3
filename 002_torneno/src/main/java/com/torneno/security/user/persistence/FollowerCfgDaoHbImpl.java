/*
 * Loads the users that a given user follows, through the generic Hibernate DAO, by turning each
 * stored follow configuration into its followed user.
 */
package com.torneno.security.user.persistence;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.security.user.FollowerCfg;
import com.torneno.security.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FollowerCfgDaoHbImpl extends GenericDaoHbImpl<FollowerCfg, Long> implements FollowerCfgDao {

  public FollowerCfgDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  @Override
  public List<User> getFollowingList(User follower) {
    // A null follower has no follows: it gets a new empty list and no lookup is made.
    if (follower == null) {
      return new ArrayList<User>();
    }
    List<User> followed = new ArrayList<User>();
    for (FollowerCfg cfg : getListByProperty("follower", Collections.singleton(follower))) {
      followed.add(cfg.getFollowed());
    }
    return followed;
  }
}
