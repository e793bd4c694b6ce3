package com.torneno.security.user.service;

import java.util.List;
import java.util.Set;

/**
 * The start pages that administrators have set for groups.
 */
public interface GroupLandingPageService {

  /**
   * The start page urls (relative to the base uri) of the groups, in the order in which they
   * apply.
   *
   * @param groupIds the engine's ids of the groups
   */
  List<String> getUrlsForGroups(Set<Long> groupIds);
}
