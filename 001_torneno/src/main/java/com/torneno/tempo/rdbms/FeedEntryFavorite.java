/*
 * Records that one user starred one feed entry, keyed by the nested Id that pairs the entry's id
 * with the user's id. The two-argument constructor builds that key from the entry and user objects
 * it also keeps, so the key and the references start out in agreement. Id compares and hashes both
 * parts null-safely, so favorites can be looked up by key in hash-based collections. getEntryIds
 * reduces a collection of favorites to the set of entry ids.
 */
package com.torneno.tempo.rdbms;

import com.torneno.security.user.User;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A feed entry that a user starred (table tp_feed_entry_favorite).
 */
public class FeedEntryFavorite implements Serializable {

  private static final long serialVersionUID = 1L;

  /** The composite key: the entry's id and the user's id. */
  public static class Id implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long feedEntryId;
    private Long userId;

    public Id() {
    }

    public Id(Long feedEntryId, Long userId) {
      this.feedEntryId = feedEntryId;
      this.userId = userId;
    }

    /**
     * Reads both ids when the key is built, so an entry or user that has no id yet leaves a null
     * part in the key; a null entry or user throws NullPointerException.
     */
    public Id(EventFeedEntry entry, User user) {
      this(entry.getId(), user.getId());
    }

    public Long getFeedEntryId() {
      return feedEntryId;
    }

    public void setFeedEntryId(Long feedEntryId) {
      this.feedEntryId = feedEntryId;
    }

    public Long getUserId() {
      return userId;
    }

    public void setUserId(Long userId) {
      this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o)
        return true;
      if (!(o instanceof Id))
        return false;
      Id other = (Id) o;
      // Keys are equal only when both parts match, and two nulls in the same part count as a
      // match.
      return (feedEntryId == null ? other.feedEntryId == null : feedEntryId.equals(other.feedEntryId))
        && (userId == null ? other.userId == null : userId.equals(other.userId));
    }

    @Override
    public int hashCode() {
      // Example: entry 2 and user 5 hash to 2*31+5 = 67; a null part counts as 0, in line with
      // equals.
      return (feedEntryId == null ? 0 : feedEntryId.hashCode()) * 31 + (userId == null ? 0 : userId.hashCode());
    }

    @Override
    public String toString() {
      return "entry " + feedEntryId + ", user " + userId;
    }
  }

  private Id id;
  private EventFeedEntry feedEntry;
  private User user;

  public FeedEntryFavorite() {
  }

  /**
   * The key is fixed here, and later calls to setFeedEntry or setUser do not change it.
   */
  public FeedEntryFavorite(EventFeedEntry feedEntry, User user) {
    this.id = new Id(feedEntry, user);
    this.feedEntry = feedEntry;
    this.user = user;
  }

  /** @return the ids of the starred entries */
  public static Set<Long> getEntryIds(Collection<FeedEntryFavorite> favs) {
    // A HashSet drops repeated entry ids and keeps no order; a favorite whose key is null throws
    // NullPointerException on the next line.
    Set<Long> ids = new HashSet<Long>();
    for (FeedEntryFavorite f : favs) {
      ids.add(f.getId().getFeedEntryId());
    }
    return ids;
  }

  public Id getId() {
    return id;
  }

  public void setId(Id id) {
    this.id = id;
  }

  public EventFeedEntry getFeedEntry() {
    return feedEntry;
  }

  public void setFeedEntry(EventFeedEntry feedEntry) {
    this.feedEntry = feedEntry;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }
}
