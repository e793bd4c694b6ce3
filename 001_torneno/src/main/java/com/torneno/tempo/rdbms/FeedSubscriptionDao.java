package com.torneno.tempo.rdbms;

import com.torneno.common.persistence.GenericDao;
import com.torneno.security.user.User;

import java.util.Collection;
import java.util.Set;

/**
 * Data access for feed subscriptions. They are keyed by FeedSubscription.Id, a feed id paired with
 * a user id.
 */
public interface FeedSubscriptionDao extends GenericDao<FeedSubscription, FeedSubscription.Id> {
  public Set<FeedSubscription> getSubscriptionsForUser(User user);
  public Set<FeedSubscription> getSubscriptionsWithFeedsForUser(User user);
  public void delete(Set<FeedSubscription.Id> subscriptionIds); // deletes the specified subscriptions
  public void deleteSubscriptionsForFeeds(Collection<Long> feedIds); // deletes all subscriptions for the specified feeds
  public void deleteSubscriptionsForCurrentUser(); // deletes all subscriptions for the user in the current security context
  public FeedSubscriptionStats getFeedSubscriptionStats();
}
