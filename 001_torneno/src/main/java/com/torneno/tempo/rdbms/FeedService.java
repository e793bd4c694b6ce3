package com.torneno.tempo.rdbms;

import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.object.AppianObjectEntityService;
import com.torneno.suiteapi.common.Role;
import com.torneno.suiteapi.common.paging.PagingInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FeedService extends AppianObjectEntityService {
  
  public Map<Long,String> getFeedUuidsFromIds(Long ... ids);
  public Map<String,Long> getIdsFromUuids(String ... uuids);
  
  /**
   * The id lookup declares ObjectNotFoundException, while the uuid overload below declares no
   * checked exception. Callers switching between them must handle the difference.
   */
  public Feed getFeed(Long id) throws ObjectNotFoundException;

  public Feed getFeed(String uuid);

  List<Feed> getFeedsByIds(Collection<Long> ids);

  List<Feed> getFeedsByUuids(Collection<String> uuids);

  /**
   * Return a list of suggested feeds based on partial string match of name or descriptions
   * 
   * @param query String to match against the feed name and descriptions
   * @param limit Maximum number of results to return
   */
  List<Feed> suggestFeeds(String query, int limit);

  List<Feed> getAllFeeds();

  /* returns the number of Feeds in the system */
  long count();

  /**
   * Return the feeds created by the current user.
   */
  List<Feed> getAllFeedsCreatedByMe();

  /**
   * Gets the current users feed info with a context related to if they can modify the feed
   */
  List<FeedWithContext> getAllFeedsWithContext();
  
  /**
   * Save a new feed.
   */
  Long createFeed(Feed feed);

  /**
   * Update an existing feed.
   */
  void updateFeed(Feed feed) throws ObjectNotFoundException, InsufficientPrivilegesException;

  /**
   * Delete feeds
   */
  void deleteFeeds(Collection<Long> feedIds) throws InsufficientPrivilegesException;

  void deleteAllNonSystemFeeds() throws InsufficientPrivilegesException;
  
  /**
   * Get the role map of operations for a Feed
   */
  Set<Role> getFeedRoleMap(Long feedId) throws ObjectNotFoundException;

  /**
   * Set the role map of operations for a Feed
   */
  void setFeedRoleMap(Long feedId, Set<Role> roleMap) throws ObjectNotFoundException, InsufficientPrivilegesException;
  
  Set<FeedSubscription> getSubscriptions();

  /**
   * A subscription is keyed by feed id and carries a FeedSubscription.Type. removeSubscription
   * takes only the feed id.
   */
  void addSubscription(Long feedId, FeedSubscription.Type type);

  void removeSubscription(Long feedId);

  void removeSubscriptions();

  /**
   * Returns only the requested fields for the given feed uuids, one page at a time as set by
   * paging.
   */
  public PropertiesSubset getColumnsByUuid(Set<String> objectUuids, PagingInfo paging, List<String> fields);

}
