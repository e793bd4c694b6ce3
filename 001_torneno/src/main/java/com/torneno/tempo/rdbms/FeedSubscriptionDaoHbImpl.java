/*
 * Stores and removes feed subscriptions through Hibernate, keyed by a FeedSubscription.Id made of
 * a feed id and a user id. Lookups use property lists or criteria. Deletes are bulk HQL statements
 * run on the session, which act in the database without loading the entities. Statistics come from
 * counts grouped by the stored type byte, plus distinct-user counts filtered by that byte.
 */
package com.torneno.tempo.rdbms;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.security.user.User;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class FeedSubscriptionDaoHbImpl extends GenericDaoHbImpl<FeedSubscription, FeedSubscription.Id> implements FeedSubscriptionDao {
  public FeedSubscriptionDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  @Override
  public Set<FeedSubscription> getSubscriptionsForUser(User user) {
    // The user is passed as a one-element collection to the generic property lookup, and the list
    // is then copied into a set.
    List<FeedSubscription> subs = getListByProperty("user", Collections.singleton(user));
    return new HashSet<FeedSubscription>(subs);
  }

  @Override
  public Set<FeedSubscription> getSubscriptionsWithFeedsForUser(User user) {
    Session s = getSession();
    Criteria c = s.createCriteria(getEntityName());
    c.add(Restrictions.eq("user", user));
    // The join fetch loads each subscription's feed in the same query as the subscription.
    c.setFetchMode("feed", FetchMode.JOIN);
    List<FeedSubscription> subs = c.list();
    return new HashSet<FeedSubscription>(subs);
  }

  @Override
  public void delete(Set<FeedSubscription.Id> ids) {
    // Without this guard the trimmed string would end in the middle of "where" and fail to parse.
    if (ids.isEmpty()) return;
    
    FeedSubscription.Id[] idsArr = ids.toArray(new FeedSubscription.Id[0]);
    // Two ids produce "(s.id.feedId = (:fid0) and s.id.userId = (:uid0)) or (s.id.feedId = (:fid1)
    // and s.id.userId = (:uid1))" after the final " or " is cut.
    StringBuilder hqlSb = new StringBuilder("delete " + getEntityName() + " s where ");
    for (int i=0; i < idsArr.length; i++) {
      hqlSb.append("(s.id.feedId = (:fid" + i + ") and ");
      hqlSb.append("s.id.userId = (:uid"  + i + "))");
      hqlSb.append(" or ");
    }
    // drop the trailing " or "
    String hql = hqlSb.substring(0,hqlSb.length()-4);
    
    Session s = getSession();
    Query query = s.createQuery(hql);
    // Parameter names reuse the loop index from building the query, so fidN and uidN bind the Nth
    // id's feed and user.
    for (int i=0; i < idsArr.length; i++) {
      query.setParameter("fid"+i, idsArr[i].getFeedId());
      query.setParameter("uid"+i, idsArr[i].getUserId());
    }
    query.executeUpdate();
  }

  @Override
  public void deleteSubscriptionsForFeeds(Collection<Long> feedIds) {
    // Returning early avoids binding an empty list to the IN clause.
    if (feedIds.isEmpty()) return;
    
    Session s = getSession();
    String hql = new StringBuilder()
      .append("delete ")
      .append(getEntityName())
      .append(" s where ")
      .append("s.").append("id").append(".").append("feedId")
      .append(" in (:fids)")
      .toString();
    Query query = s.createQuery(hql);
    query.setParameterList("fids", feedIds);
    query.executeUpdate();
  }

  @Override
  public void deleteSubscriptionsForCurrentUser() {
    // The user id is taken from the security context and cast to Long to match the key's userId.
    Long currentUserId = (Long) getSecurityContext().getUserRef().getId();
    
    Session s = getSession();
    String hql = new StringBuilder()
      .append("delete ")
      .append(getEntityName())
      .append(" s where ")
      .append("s.").append("id").append(".").append("userId")
      .append(" = (:uid)")
      .toString();
    Query query = s.createQuery(hql);
    query.setParameter("uid", currentUserId);
    query.executeUpdate();
  }

  @Override
  public FeedSubscriptionStats getFeedSubscriptionStats() {

    long totalOptOutCount = 0;
    long personalizedSubscriptionCount = 0;
    long uniqueUsersWhoHaveOptedOut = 0;
    long uniqueUsersWithPersonalizedSubscriptions = 0;

    // Types that have no rows are missing from the map, so their counts stay at 0.
    LinkedHashMap<Byte, Long> results = getCountsGroupedByByteProperty("typeByteValue");

    for (Byte label : results.keySet()) {
      if (label.equals(FeedSubscription.Type.OPT_OUT.getByteValue())) {
        totalOptOutCount = results.get(label);
      } else if (label.equals(FeedSubscription.Type.OPT_IN_PERSONALIZED.getByteValue())) {
        personalizedSubscriptionCount = results.get(label);
      }
    }
    // These count distinct users holding a given type, so a user with several opt-outs counts
    // once.
    uniqueUsersWhoHaveOptedOut = countDistinctFiltered("user","typeByteValue",
        FeedSubscription.Type.OPT_OUT.getByteValue());
    uniqueUsersWithPersonalizedSubscriptions = countDistinctFiltered("user","typeByteValue",
        FeedSubscription.Type.OPT_IN_PERSONALIZED.getByteValue());
    
    return new FeedSubscriptionStats(totalOptOutCount, personalizedSubscriptionCount, uniqueUsersWhoHaveOptedOut, uniqueUsersWithPersonalizedSubscriptions);
  }
}
