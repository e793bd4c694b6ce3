/*
 * Declares callbacks for feed-entry events: participants added, a new entry, a new comment, and a
 * social task closed, each receiving the entry and a ServiceContext.
 */
package com.torneno.tempo.rdbms;

import com.torneno.services.ServiceContext;
import com.torneno.type.refs.UserOrGroup;

import java.util.List;

public interface FeedObserver {
  public void addParticipants(EventFeedEntry entry, List<UserOrGroup> userOrGroups, ServiceContext sc);
  public void newEntry(EventFeedEntry entry, ServiceContext sc);
  public void newComment(EventFeedEntry entry, Comment comment, ServiceContext sc);
  public void socialTaskClosed(EventFeedEntry entry, Comment comment, ServiceContext sc);
}
