package com.torneno.security.user;

import java.io.Serializable;

/**
 * That a user follows another user (table usr_follower_cfg): the news of the followed user is shown
 * to the follower.
 */
public class FollowerCfg implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Null for an instance made by the public constructor, which sets no id.
   */
  private Long id;
  private User follower;
  private User followed;

  /**
   * For Hibernate, which fills the fields when it loads a row.
   */
  protected FollowerCfg() {
  }

  public FollowerCfg(User follower, User followed) {
    this.follower = follower;
    this.followed = followed;
  }

  public Long getId() {
    return id;
  }

  public User getFollower() {
    return follower;
  }

  public User getFollowed() {
    return followed;
  }
}
