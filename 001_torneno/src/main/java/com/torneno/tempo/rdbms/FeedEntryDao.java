/*
 * Declares data access for event feed entries on top of generic persistence and delta loading:
 * bulk fetch by id set, fetch with comments for one entry or a query, aggregate statistics, and
 * per-user counts.
 */
package com.torneno.tempo.rdbms;

import com.torneno.common.persistence.GenericDao;
import com.torneno.rdbms.common.search.DeltaLoader;
import com.torneno.security.user.User;
import com.torneno.tempo.common.FeedQuery;

import java.util.List;
import java.util.Set;

public interface FeedEntryDao extends GenericDao<EventFeedEntry, Long>, DeltaLoader<EventFeedEntry> {
  List<EventFeedEntry> get(Set<Long> eventFeedEntryIds);   
  EventFeedEntry getEntryWithComments(Long id);
  NewsFeedModel getEntriesWithComments(FeedQuery query);
  FeedEntryStats getFeedEntryStats();
  long getKudosCount(User user);
  long getSocialTaskCount(User user);
}
