package com.torneno.tempo.rdbms;

/**
 * A feed together with the role that the current user has on it (null for none).
 */
public class FeedWithContext extends Feed {

  private static final long serialVersionUID = 1L;

  private String userRoleName;

  public FeedWithContext(Feed feed, String userRoleName) {
    // Shares the role map with the given feed, so a role change on either shows on both.
    super(feed);
    this.userRoleName = userRoleName;
  }

  public String getUserRoleName() {
    return userRoleName;
  }

  public void setUserRoleName(String userRoleName) {
    this.userRoleName = userRoleName;
  }
}
