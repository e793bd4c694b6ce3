/*
 * Gives the start page urls of a set of groups within one transaction. It takes the
 * priority-ordered pages from the DAO and keeps only each page's url.
 */
package com.torneno.security.user.service;

import com.torneno.security.user.GroupLandingPage;
import com.torneno.security.user.persistence.GroupLandingPageDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * The start pages of the groups, as stored in the primary database.
 */
public class GroupLandingPageServiceImpl implements GroupLandingPageService {
  private final GroupLandingPageDao groupLandingPageDao;

  public GroupLandingPageServiceImpl(GroupLandingPageDao groupLandingPageDao) {
    this.groupLandingPageDao = groupLandingPageDao;
  }

  @Transactional
  @Override
  public List<String> getUrlsForGroups(Set<Long> groupIds) {
    List<String> urls = new ArrayList<String>();
    // The list keeps the DAO's ascending priority order. Null or empty ids give an empty list.
    for (GroupLandingPage page : groupLandingPageDao.getForGroups(groupIds)) {
      urls.add(page.getUrl());
    }
    return urls;
  }
}
