package com.torneno.security.user;

import java.io.Serializable;

/**
 * The start page that an administrator has set for a group (table grp_landing_page): a url
 * relative to the site's base uri. Where a user's groups have several, the lowest priority
 * applies first.
 */
public class GroupLandingPage implements Serializable {
  private static final long serialVersionUID = 1L;

  private Long id;
  /**
   * The engine's id of the group, not the id of its grp row.
   */
  private Long groupId;
  private String url;
  /**
   * Lower values apply first; GroupLandingPageDaoHbImpl sorts ascending by this.
   */
  private int priority;

  /**
   * For Hibernate, which fills the fields when it loads a row.
   */
  protected GroupLandingPage() {
  }

  public Long getId() {
    return id;
  }

  /** @return the engine's id of the group */
  public Long getGroupId() {
    return groupId;
  }

  public String getUrl() {
    return url;
  }

  public int getPriority() {
    return priority;
  }
}
