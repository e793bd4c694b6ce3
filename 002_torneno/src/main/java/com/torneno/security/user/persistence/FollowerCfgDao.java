package com.torneno.security.user.persistence;

import com.torneno.common.persistence.GenericDao;
import com.torneno.security.user.FollowerCfg;
import com.torneno.security.user.User;

import java.util.List;

/**
 * Stores and loads who follows whom.
 */
public interface FollowerCfgDao extends GenericDao<FollowerCfg, Long> {

  /**
   * The users that the user follows.
   */
  List<User> getFollowingList(User follower);
}
