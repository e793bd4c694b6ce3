/*
 * Loads the start pages of a set of groups and orders them by priority.
 */
package com.torneno.security.user.persistence;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.security.user.GroupLandingPage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class GroupLandingPageDaoHbImpl extends GenericDaoHbImpl<GroupLandingPage, Long> implements GroupLandingPageDao {

  public GroupLandingPageDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  @Override
  public List<GroupLandingPage> getForGroups(Set<Long> groupIds) {
    // Null or empty ids give an empty list without a lookup.
    if (groupIds == null || groupIds.isEmpty()) {
      return new ArrayList<GroupLandingPage>();
    }
    List<GroupLandingPage> pages = new ArrayList<GroupLandingPage>(getListByProperty("groupId", groupIds));
    // Sorts by ascending priority. List.sort is stable, so ties keep the lookup's order. Example:
    // priorities 5, 1, 3 come back as 1, 3, 5.
    pages.sort(Comparator.comparingInt(GroupLandingPage::getPriority));
    return pages;
  }
}
