/*
 * Hibernate persistence for feeds. It mostly delegates to the generic DAO base class and adds uuid
 * assignment, name suggestions, role computation and cascading deletes. Reads that need
 * permissions fetch the role map in the same query and collapse the joined rows back to one feed
 * each; buildFeedsWithContext then works out the caller's role from that map. Deletion removes
 * subscriptions first, then unlinks feed entries, then deletes and logs feeds one at a time,
 * skipping system feeds.
 */
package com.torneno.tempo.rdbms;

import com.torneno.common.logging.DeleteLogger;
import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.query.Query;
import com.torneno.core.expr.portable.Type;
import com.torneno.rdbms.hb.AppianLikeExpression;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.rdbms.hb.HibernateCriteriaBuilder;
import com.torneno.rdbms.hb.HibernateUtils;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.suiteapi.common.Provider;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.collection.PersistentMap;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;

@SuppressWarnings("unchecked")
public class FeedDaoHbImpl extends GenericDaoHbImpl<Feed, Long> implements FeedDao {
    
    /**
     * Both providers give a fresh Criteria with the role map join-fetched; the base class uses one
     * for filtering and one for loading.
     */
    private final FeedCriteriaProvider filterCriteriaProvider = new FeedCriteriaProvider();
    private final FeedCriteriaProvider loadCriteriaProvider = new FeedCriteriaProvider();

    public FeedDaoHbImpl(DaoContext daoContext) {
        super(daoContext);
    }

    @Override
    public Map<Long,String> getUuidsFromIds(Long ... ids) {
        return super.getUuidsFromIds(ids);
    }
    
    @Override
    public Map<String,Long> getIdsFromUuids(String ... uuids) {
        return super.getIdsFromUuids(uuids);
    }
    
    public Long create(Feed f) {
        // StringUtils.isBlank also treats empty and whitespace-only uuids as missing.
        if (StringUtils.isBlank(f.getUuid())) {
            // if uuid not already set - set it here...otherwise use the assigned uuid
            f.setUuid(UUID.randomUUID().toString());
        }
        return super.create(f);
    }
    
    public Feed getByUuid(String feedUuid) {
        return super.getByUuid(feedUuid);
    }
    
    @Override
    public List<Feed> getByUuid(Set<String> feedUuids) {
        return super.getByUuid(feedUuids);
    }

    @Override
    public List<Feed> getAll() {
        return super.getAll();
    }

    @Override
    public List<Feed> getAllCreatedByMe() {
        return super.getAllCreatedByMe();
    }
    
    @Override
    public List<Feed> get(Set<Long> ids) {
        return super.get(ids);
    }
    
    @Override
    public PropertiesSubset getColumnsByUuid(Set<String> uuids, PagingInfo pagingInfo, List<String> propertyNames){
        return super.getColumnsByUuid(filterCriteriaProvider, loadCriteriaProvider, uuids, pagingInfo, propertyNames);
    }
    @Override
    public PropertiesSubset query(Query query){
        return super.query(filterCriteriaProvider, loadCriteriaProvider, query);
    }
    
    @Override
    public List<Feed> suggest(String searchStr, int limit) {
        Criteria c = getSession().createCriteria(getPersistentClass());
        // Prefix match on name, capped at limit and ordered case-insensitively by name, with id
        // breaking ties so that equal names come back in a stable order.
        c.add(new AppianLikeExpression("name", searchStr, MatchMode.START, true));
        c.setMaxResults(limit);
        c.addOrder(Order.asc("name").ignoreCase());
        c.addOrder(Order.asc("id"));
        return c.list();
    }

    public List<FeedWithContext> getFeedsWithContext(Set<Long> feedIds, String userUuid, Set<String> memberGroupUuids) {
        // A null or empty id set returns early without building a query, and a null group set is
        // treated as no memberships.
        if (feedIds == null || feedIds.isEmpty()) {
            return Collections.emptyList();
        }
        if(memberGroupUuids == null) {
            memberGroupUuids = Collections.emptySet();
        }
        // Join-fetching roleMap yields one row per map entry, so DISTINCT_ROOT_ENTITY folds the
        // rows back to one Feed each.
        List<Feed> feeds = new HibernateCriteriaBuilder(getSession(), getEntityName())
            .property("id")
            .parameters(feedIds)
            .fetchMode(FetchMode.JOIN, "roleMap")
            .resultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
            .getList();
        return buildFeedsWithContext(feeds, userUuid, memberGroupUuids);
    }
    
    public List<FeedWithContext> getAllFeedsWithContext(String userUuid, Set<String> memberGroupUuids) {
        if(memberGroupUuids == null) {
            memberGroupUuids = Collections.emptySet();
        }
        Criteria c = newCriteriaWithJoinedRoleMap();
        List<Feed> feeds = c.list();
        return buildFeedsWithContext(feeds, userUuid, memberGroupUuids);
    }

    private List<FeedWithContext> buildFeedsWithContext(List<Feed> feeds, String userUuid, Set<String> memberGroupUuids) {
        List<FeedWithContext> feedsWithContext = new ArrayList<FeedWithContext>(feeds.size());
        for (Feed feed : feeds) {
            // recalc context from role map
            Set<String> roles = new HashSet<String>();
            Map<Role, RoleMapEntry> roleMap = feed.getRoleMap();
            // A role is collected when the user uuid is listed directly, or else when the entry's
            // groups overlap the user's groups: groups {g1, g2} and memberships {g2} intersect in
            // {g2}, so the role is added.
            for(RoleMapEntry rme : roleMap.values()) {
                Set<String> userUuids = rme.getUserUuids();
                // great - uuid is directly in the rme userUuids
                if (userUuids.contains(userUuid)) {
                    roles.add(rme.getRole().getName());
                }
                else {
                    // The group uuids are copied before retainAll so that the role map entry's own
                    // set is not changed.
                    HashSet<String> groupUuids = Sets.newHashSet(rme.getGroupUuids());
                    // see if any of those group uuids are in the user's set of group memberships.
                    groupUuids.retainAll(memberGroupUuids);
                    // if they are, add the role from this rme
                    if (!groupUuids.isEmpty()) {
                        roles.add(rme.getRole().getName());
                    }
                }
            }
            String roleName = null;
            // All collected role names go to Role.calculateRole with Feed.ALL_ROLES; a null result
            // leaves the role name null in the FeedWithContext.
            Role role = Role.calculateRole(roles, Feed.ALL_ROLES);
            if (role != null) {
                roleName = role.getName();
            }
            feedsWithContext.add(new FeedWithContext(feed, roleName));
        }
        return feedsWithContext;
    }

    public void update(Feed o) {
        // keep the stored uuid if the incoming object has none
        if (o.getUuid() == null) {
            Feed existingObject = get(o.getId());
            if (existingObject != null) {
                o.setUuid(existingObject.getUuid());
            }
        }
        
        // just set the roleMap to a PersistentMap
        o.setRoleMap(new PersistentMap());
        
        // call our superclass update
        super.update(o);
    }
    
    /**
     * Order matters: subscriptions go first, then entries of these feeds get a null feed id, so
     * that no entry or subscription refers to a deleted feed. The entries themselves are kept.
     */
    public void delete(Set<Long> ids) {
        Session s = getSession();
        //delete all feed subscriptions for feed
        FeedSubscriptionDao fsDao = (FeedSubscriptionDao) getDao(FeedSubscriptionDao.class);
        fsDao.deleteSubscriptionsForFeeds(ids);
        //set feed id to null on all entries for a feed 
        HibernateUtils.sqlBatchUpdateToNull(s, "tp_feed_entry", "feed_id", "feed_id", ids); 
        //get feeds and delete them individually, to implement logging
        List<Feed> feeds = get(ids);
        for (Feed feed: feeds) {
            deleteNonSystem(s, feed);            
        }
        // Flushing sends the queued deletes to the database before the method returns.
        s.flush();
    }

    /**
     * System feeds survive deleteAll, because it removes only non-system feeds.
     */
    public void deleteAll() {
        deleteAllNonSystem();
    }

    public void deleteAllNonSystem() {
        Session s = getSession();
        //delete all subscriptions
        FeedSubscriptionDao fsDao = (FeedSubscriptionDao) getDao(FeedSubscriptionDao.class);
        fsDao.deleteAll();
        //set feed ids to null 
        String entryTbl = "tp_feed_entry";
        String entryFeedIdCol = "feed_id";
        // A single SQL update, with no filter, clears the feed id on every row of the entry table.
        SQLQuery q2 = s.createSQLQuery("update " + entryTbl + " set " + entryFeedIdCol + " = NULL");
        q2.executeUpdate();
        //get feeds and delete individually, to implement logging
        List<Feed> feeds = getAll();
        for(Feed feed : feeds) {
            deleteNonSystem(s,feed);
        }
        s.flush();
    }
    
    private void deleteNonSystem(Session s, Feed feed) {
        //skip system feeds
        if(!(feed.isSystemFeed())) {
            s.delete(feed);
            // Each deleted feed is logged with its id, the feed type, its name and the current
            // security context's name; skipped system feeds are not logged.
            DeleteLogger.logInfo(feed.getId(), Type.getType(Feed.QNAME), feed.getName(), getSecurityContext().getName());
        }
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void setFeedRoleMap(Long feedId, Map<Role,RoleMapEntry> roleMapEntriesByRole) {
        Feed f = get(feedId);
        if (f == null) {
            throw new ObjectNotFoundException(feedId, getEntityName());
        }
        // The feed is changed in place: its audit info is updated and its persistent role map is
        // cleared and refilled. super.update is then called directly, because this class's update
        // would replace the map with an empty one.
        updateAuditInfo(f);
        f.getRoleMap().clear();
        f.getRoleMap().putAll(roleMapEntriesByRole);
        super.update(f);
    }

    /**
     * Each call builds a new Criteria on the current session, pairing the fetch join with the
     * distinct transformer just as getFeedsWithContext does.
     */
    private Criteria newCriteriaWithJoinedRoleMap() {
        Session s = getSession();
        Criteria c = s.createCriteria(getEntityName())
                .setFetchMode("roleMap", FetchMode.JOIN)
                .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        return c;
    }

    /**
     * An inner class, so that get() can reach the enclosing DAO's session.
     */
    private class FeedCriteriaProvider implements Provider<Criteria> {
        public Criteria get() {
            return newCriteriaWithJoinedRoleMap();
        }
    }
}
