package com.torneno.tempo.rdbms;

import com.torneno.common.persistence.GenericDao;
import com.torneno.security.user.User;

import java.util.Collection;
import java.util.Set;

/** DAO Interface for interacting with Feed Entries marked as Favorite */
public interface FeedEntryFavoriteDao extends GenericDao<FeedEntryFavorite, FeedEntryFavorite.Id> {

  /** @return Set of {@link FeedEntryFavorite} for User */
  Set<FeedEntryFavorite> getFavoritesForUser(User user);

  /**
   * Same as {@link #getFavoritesForUser(User)}, but does a join fetch to bring in the {@link FeedEntryFavorite#getFeedEntry()}
   * @return Set of {@link FeedEntryFavorite} for User
   */
  Set<FeedEntryFavorite> getFavoritesWithEntriesForUser(User user);

  /** Deletes all favorites if they exist */
  void delete(Set<FeedEntryFavorite.Id> favEntryIds);
  
  /**
   * Deletes every favorite, for any user, whose feed entry id is in entryIds. The implementation
   * returns without running a query when the collection is empty.
   */
  void deleteFavoritesForEntries(Collection<Long> entryIds);
  
  /**
   * @return Set of username strings for which this EventFeedEntry has been starred
   */
  Set<String> getUsersWithStarredEntry(EventFeedEntry eventFeedEntry);
}
