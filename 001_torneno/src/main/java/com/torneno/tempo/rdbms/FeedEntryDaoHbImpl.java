/*
 * Stores, searches and reports on feed entries, using a Hibernate session for loading and deletes
 * and a Lucene index for search. getEntriesWithComments first resolves usernames to users and
 * loads the caller's favorites, subscriptions and followed users and records. convertToQuery and
 * its filter helpers then turn the FeedQuery into one criteria tree, and executeQueryViaLucene
 * runs it to get ordered entry IDs. Those entries are loaded from the database, and
 * populateEntries fills in role maps, linked objects, comments, feeds, subscription type and
 * favorite and followed-record flags. Deletes remove favorites, linked objects and comments before
 * the entries, and further methods compute counts, statistics and a paged updates iterator.
 */
package com.torneno.tempo.rdbms;

import com.torneno.common.collect.Collections3;
import com.torneno.common.collect.PageIterator;
import com.torneno.common.lucene.Loggers;
import com.torneno.common.lucene.LuceneQueryData;
import com.torneno.common.lucene.QueryLogData;
import com.torneno.common.lucene.QueryLuceneBridge;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.Facet;
import com.torneno.common.query.Filter;
import com.torneno.common.query.GenericQuery;
import com.torneno.common.query.GenericQuery.GenericBuilder.FilterOpLiteral;
import com.torneno.common.query.GenericQuery.GenericBuilder.LogicalOp;
import com.torneno.common.query.GenericQuery.GenericBuilder.SearchOp;
import com.torneno.common.query.LogicalExpression;
import com.torneno.common.query.Query;
import com.torneno.common.search.EntityMetadata;
import com.torneno.common.search.SearchResult;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.rdbms.hb.HbSessionProvider;
import com.torneno.rdbms.hb.HibernateCriteriaBuilder;
import com.torneno.rdbms.hb.UpdatesIteratorHbImpl;
import com.torneno.record.persistence.RecordTypeDao;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.RoleMapLuceneBridge;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.user.Group;
import com.torneno.security.user.User;
import com.torneno.security.user.persistence.FollowerCfgDao;
import com.torneno.security.user.persistence.RecordFollowerCfgDao;
import com.torneno.security.user.persistence.UserDao;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.tempo.common.FeedQuery;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.RecordReferenceRef;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefs;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.google.common.collect.SortedSetMultimap;
import com.google.common.collect.TreeMultimap;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.hibernate.FetchMode;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.type.StandardBasicTypes;

/**
 * DAO for EventFeedEntry keyed by Long; it inherits session access, entity metadata and the count
 * helpers from GenericDaoHbImpl, and reaches the sibling DAOs through getDao.
 */
public class FeedEntryDaoHbImpl extends GenericDaoHbImpl<EventFeedEntry, Long> implements FeedEntryDao {

    /**
     * General debug logger for feed queries; per-query timing and result logging goes to
     * Loggers.QUERY_LOG instead, in logQuery.
     */
    public static final Logger LOG = Logger.getLogger(FeedEntryDaoHbImpl.class);

    public FeedEntryDaoHbImpl(DaoContext daoContext) {
        super(daoContext);
    }

    /**
     * Plain delegation to the base lookup: unlike getEntriesWithComments, nothing here replaces
     * role maps or attaches comments, feeds or flags.
     */
    @Override
    public List<EventFeedEntry> get(Set<Long> ids) {
        return super.get(ids);
    }

    /**
     * Dependent data goes first: favorites and comments for the id are deleted and the entity's
     * linked-object list is emptied, and only then does the base delete remove the entry row. An
     * id with no entity skips the list step but still triggers the favorite and comment deletes.
     */
    @Override
    public void delete(Long id) {
        // Delete all favorites for this entry
        FeedEntryFavoriteDao favDao = (FeedEntryFavoriteDao) getDao(FeedEntryFavoriteDao.class);
        favDao.deleteFavoritesForEntries(Collections.singleton(id));

        // Clear the linked objects of this entry.
        EventFeedEntry e = get(id);
        if (null != e) {
            List<FeedEntryLinkedObject> linkedObjects = e.getLinkedObjects();
            if (null != linkedObjects) {
                linkedObjects.clear();
            }
        }

        // Delete all Comment rows associated with this entry.
        CommentDao commentDao = (CommentDao) getDao(CommentDao.class);
        commentDao.deleteAllCommentsForEntry(id);

        super.delete(id);
    }

    @Override
    public void deleteAll() {
        // Delete all favorites (for all entries)
        FeedEntryFavoriteDao favDao = (FeedEntryFavoriteDao) getDao(FeedEntryFavoriteDao.class);
        favDao.deleteAll();

        Session s = getSession();

        // One bulk HQL statement removes every linked-object row for every entry; it runs against
        // the database directly, not through the entities held by the session.
        s.createQuery("delete " + FeedEntryLinkedObject.class.getName()).executeUpdate();

        // Delete all Comment rows
        CommentDao commentDao = (CommentDao) getDao(CommentDao.class);
        commentDao.deleteAll();

        // Just delete all entries one by one
        List<EventFeedEntry> entries = getAll();
        for (EventFeedEntry e : entries) {
            s.delete(e);
        }
        s.flush();
    }

    @Override
    public EventFeedEntry get(Long id) {
        EventFeedEntry e = super.get(id);
        return e;
    }

    /**
     * Loads one entry with its role map entries and linked objects fetched in the same query, then
     * attaches its full comment set and the distinct authors of its non-hazard comments. Returns
     * null when no entry has the id, without querying comments.
     */
    @Override
    public EventFeedEntry getEntryWithComments(Long id) {
        Session s = getSession();
        // Join-fetching two collections returns one row per combination of role map entry and
        // linked object; DISTINCT_ROOT_ENTITY folds those rows back into a single root entity so
        // uniqueResult sees one result.
        org.hibernate.Criteria c = s.createCriteria(getEntityName()).add(Restrictions.eq(getIdentifierPropertyName(), id))
                .setFetchMode("roleMapEntries", FetchMode.JOIN).setFetchMode("linkedObjects", FetchMode.JOIN).setResultTransformer(org.hibernate.Criteria.DISTINCT_ROOT_ENTITY);
        EventFeedEntry e = (EventFeedEntry) c.uniqueResult();
        if (e == null) {
            return null;
        }
        CommentDao commentDao = (CommentDao) getDao(CommentDao.class);
        SortedSet<Comment> comments = commentDao.getAllCommentsForEntry(id);
        e.setComments(comments);
        // Collect the authors of the non-hazard comments, keeping the comment order

        Set<UserRef> commenters = Sets.newLinkedHashSet(Collections2.transform(Sets.filter(comments, Predicates.not(Comment.isHazard)), Comment.selectAuthorRdbmsRef));
        e.setCommentAuthorRdbmsRefs(commenters);
        return e;
    }

    /**
     * Full feed search: resolve users, load favorites and subscriptions, optionally load followed
     * users and records, build the query, ask Lucene for matching IDs, then load and populate the
     * entries. Each stage is timed in milliseconds, and the six times are passed to logQuery in
     * the order username lookup, favorites, subscriptions, followed users, transform, entity load.
     * It returns NewsFeedModel.empty() whenever a filter cannot match.
     */
    @Override
    public NewsFeedModel getEntriesWithComments(FeedQuery fq) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Retrieving entries and comments for query: " + fq);
        }

        String contextUsername = getSecurityContext().getName();

        // The caller's own name is always part of the batch, so contextUser comes from the same
        // single user lookup as the from, author and recipient names.
        Set<String> usernameSet = Sets.newHashSet(contextUsername);
        if (fq.isFromQuery()) {
            usernameSet.addAll(fq.getFrom());
        }
        if (fq.isAuthorQuery()) {
            usernameSet.add(fq.getAuthor());
        }
        if (fq.isRecipientQuery()) {
            usernameSet.add(fq.getRecipient());
        }
        UserDao userDao = (UserDao) getDao(UserDao.class);
        long start = System.nanoTime();
        // One round trip for all names; a name with no matching user is simply absent from the
        // returned map.
        Map<String,User> usernameToUserMap = userDao.getByUsername(usernameSet);
        long end = System.nanoTime();
        long getUsernameTimeMs = TimeUnit.NANOSECONDS.toMillis(end - start);

        // Only the from-names that resolved are kept. Example: from = {alice, nobody} gives
        // fromUsers = [alice], and the query continues for alice alone; only when none resolve
        // does the check below stop it.
        List<User> fromUsers = !fq.isFromQuery() ? Collections.<User>emptyList() : Lists.newArrayList(Maps.filterKeys(usernameToUserMap, Predicates.in(fq.getFrom())).values());
        User contextUser = usernameToUserMap.get(contextUsername);
        User authorUser = usernameToUserMap.get(fq.getAuthor());
        User recipientUser = usernameToUserMap.get(fq.getRecipient());

        // A named author or recipient that does not exist, or a from list with no existing user,
        // can match nothing, so the database and Lucene are skipped.
        if ((fq.isFromQuery() && fromUsers.isEmpty()) || (fq.isAuthorQuery() && authorUser == null) || (fq.isRecipientQuery() && recipientUser == null)) {
            // Found too few users with the given names (i.e., one of more of the usernames don't exist)
            return NewsFeedModel.empty();
        }

        // The map is not needed past this point; the individual users were already extracted.
        usernameToUserMap = null;

        // Retrieve all the favorited entry IDs for this user
        Set<FeedEntryFavorite> favs = Collections.emptySet();
        {
            start = System.nanoTime();
            FeedEntryFavoriteDao favDao = (FeedEntryFavoriteDao) getDao(FeedEntryFavoriteDao.class);
            // Favorites are loaded even without the favorites-only option, because populateEntries
            // uses them to set each entry's favorite flag.
            favs = favDao.getFavoritesForUser(contextUser);
            end = System.nanoTime();
        }
        long getFavoritesTimeMs = TimeUnit.NANOSECONDS.toMillis(end - start);

        // Favorites-only with no favorites would match nothing; returning here skips the
        // subscription lookup and the Lucene search.
        if (fq.isOnlyFavorites() && favs.isEmpty()) {
            return NewsFeedModel.empty();
        }

        // Retrieve all subscriptions for this user
        start = System.nanoTime();
        Set<FeedSubscription> subs = Collections.emptySet();
        {
            FeedSubscriptionDao fsDao = (FeedSubscriptionDao) getDao(FeedSubscriptionDao.class);
            // Subscriptions serve twice: getSubscriptionsFilter uses them to exclude opted-out
            // feeds, and populateEntries uses them to set each entry's subscription type.
            subs = fsDao.getSubscriptionsForUser(contextUser);
        }
        end = System.nanoTime();
        long getSubscriptionsTimeMs = TimeUnit.NANOSECONDS.toMillis(end - start);

        long getFollowedTimeMs = 0;
        long transformFollowedUsernamesTimeMs = 0;
        // Retrieve the refs of the users that this contextUser follows.
        Collection<? extends UserRef> followedUserRefs = Collections.<UserRef>emptySet();
        // Followed users and records are loaded only under the targeting filter; otherwise
        // followedUserRefs stays empty and the followed-user time entries stay zero.
        if (fq.shouldApplyTargetingFilter()) {
            FollowerCfgDao userFollowerDao = (FollowerCfgDao) getDao(FollowerCfgDao.class);
            start = System.nanoTime();
            followedUserRefs = userFollowerDao.getFollowingList(contextUser);
            end = System.nanoTime();
            getFollowedTimeMs = TimeUnit.NANOSECONDS.toMillis(end - start);

            start = System.nanoTime();

            end = System.nanoTime();
            transformFollowedUsernamesTimeMs = TimeUnit.NANOSECONDS.toMillis(end - start);
            // The records are added to the caller's FeedQuery itself, so convertToQuery and
            // populateEntries read them later through fq.hasFollowedRecordsFilter and
            // fq.getFollowedRecords.
            fq.addFollowedRecords(buildFollowedRecords(contextUser));
        }

        // convertToQuery returns null only for a favorites-only query whose favorites yield no
        // entry IDs.
        Query<Object> q = convertToQuery(fq, favs, subs, authorUser, recipientUser, fromUsers, followedUserRefs);
        if (q == null) {
            LOG.debug("Short-circuiting query execution, since no results will be returned for the given filters.");
            return NewsFeedModel.empty();
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Query: " + q);
        }

        // Wall-clock start time recorded in the query log entry, separate from the nanoTime
        // measurements used for durations.
        Timestamp startTs = new Timestamp(System.currentTimeMillis());

        // Utilize Lucene to find the IDs of the matching entries.
        start = System.nanoTime();
        // IDs come back in Lucene's result order, already paged by the query's PagingInfo,
        // together with the facets and the internalized query for logging.
        LuceneQueryResult result = executeQueryViaLucene(q);
        List<Long> resultIds = result.resultIds;
        end = System.nanoTime();
        long luceneTimeMs = TimeUnit.NANOSECONDS.toMillis(end - start);

        /*
         * At this point, we've figured out which entries match the filters.
         * Now load the entries for those IDs (if any) and populate them.
         */

        if (resultIds.isEmpty()) {
            List<EventFeedEntry> results = Collections.emptyList();
            // No entities were loaded, so the entity-load slot is 0 while the other five times are
            // still reported.
            Long[] rdbmsTimeMs = { getUsernameTimeMs, getFavoritesTimeMs, getSubscriptionsTimeMs, getFollowedTimeMs, transformFollowedUsernamesTimeMs, 0L };
            logQuery(startTs, fq, q, result.luceneQueryData, resultIds, results, luceneTimeMs, rdbmsTimeMs);
            return new NewsFeedModel(results, result.facets);
        }

        start = System.nanoTime();
        // The entry list takes the order of the map returned by getOrdered; IDs that Lucene
        // returned but the database no longer holds are missing here, and logQuery reports them at
        // debug level.
        List<EventFeedEntry> results = Lists.newArrayList(getOrdered(resultIds).values());

        Set<Long> favoriteEntryIds = FeedEntryFavorite.getEntryIds(favs);
        // The last time slot covers both loading and populating, since end is taken only after
        // populateEntries returns.
        populateEntries(results, fq, subs, favoriteEntryIds);
        end = System.nanoTime();

        Long[] rdbmsTimeMs = { getUsernameTimeMs, getFavoritesTimeMs, getSubscriptionsTimeMs, getFollowedTimeMs, transformFollowedUsernamesTimeMs, TimeUnit.NANOSECONDS.toMillis(end - start) };
        logQuery(startTs, fq, q, result.luceneQueryData, resultIds, results, luceneTimeMs, rdbmsTimeMs);
        return new NewsFeedModel(results, result.facets);
    }

    /**
     * Runs query on RecordFollowerCfgDao and converts to RecordReferenceRef.
     */
    private List<RecordReferenceRef> buildFollowedRecords(User contextUser) {
        RecordFollowerCfgDao recordFollowerDao = (RecordFollowerCfgDao) getDao(RecordFollowerCfgDao.class);
        RecordTypeDao recordTypeDao = (RecordTypeDao) getDao(RecordTypeDao.class);
        List<RecordReferenceRef> rrrList = new ArrayList<RecordReferenceRef>(recordFollowerDao.getFollowingList(contextUser));
        ProcessModelTypeWorkaround.applyWorkaround(recordTypeDao, rrrList);
        return rrrList;
    }

    /**
     * Writes the result of the query to the query log.
     */
    private void logQuery(Timestamp startTs, FeedQuery fq, Query<Object> q, LuceneQueryData luceneQueryData, List<Long> resultIds, List<EventFeedEntry> results, long luceneTimeMs, Long[] rdbmsTimeMs) {
        if (Loggers.QUERY_LOG.isInfoEnabled()) {
            long threadId = Thread.currentThread().getId();
            String indexName = getEntityName();
            if (Loggers.QUERY_LOG.isDebugEnabled()) {
                // Detailed logging, include which document IDs come from Lucene but were not returned by the DB
                List<Long> validIds = EventFeedEntry.getIds(results);
                // Example: Lucene IDs [5, 7, 9] with loaded entries [5, 9] leave invalidIds = [7].
                List<Long> invalidIds = Lists.newArrayList(resultIds);
                invalidIds.removeAll(validIds);
                QueryLogData qld = new QueryLogData(startTs, threadId, indexName, fq.getFullTextQuery(), q, luceneQueryData, luceneTimeMs, rdbmsTimeMs, resultIds.size(), results.size(), resultIds, invalidIds);
                Loggers.QUERY_LOG.debug(qld);
            } else if (fq.isFullTextQuery()) {
                // Basic logging, log the # of entries returned by lucene + DB, only if it is a full-text query.
                QueryLogData qld = new QueryLogData(startTs, threadId, indexName, fq.getFullTextQuery(), q, luceneQueryData, luceneTimeMs, rdbmsTimeMs, resultIds.size(), results.size());
                Loggers.QUERY_LOG.info(qld);
            }
        }
    }

    /**
     * Replaces and fills the non-persistent parts of each loaded entry using one bulk query per
     * kind of data where possible: role maps, linked objects, comments or commenters, feeds, and
     * then per-entry subscription type, favorite flag and followed-record flag. Empty input
     * returns at once, which also keeps the IN lists below from being empty.
     */
    private void populateEntries(List<EventFeedEntry> entries, FeedQuery fq, Set<FeedSubscription> subs, Set<Long> favoriteEntryIds) {
        if (entries.isEmpty()) {
            return;
        }

        Session s = getSession();
        // Evict the populated entities, since we will override the roleMaps and load the RDBMS data using additional queries.
        for (EventFeedEntry entry : entries) {
            // Without eviction, the session would treat the replaced role maps and linked-object
            // lists as changes to managed entities and could write them back when it flushes.
            s.evict(entry);
        }

        List<Long> entryIds = EventFeedEntry.getIds(entries);

        // Load up the RoleMaps for all entries in a single query
        Map<Long, RoleMap> roleMaps = getRoleMapsForEntries(entryIds);
        for (EventFeedEntry entry : entries) {
            // getRoleMapsForEntries creates a builder for every ID it is given, so each entry here
            // receives a RoleMap, empty when it has no role rows.
            entry.replaceRoleMap(roleMaps.get(entry.getId()));
        }

        // Populate the links in a single query.
        List<FeedEntryLinkedObject> linkedObjects = new HibernateCriteriaBuilder(s, FeedEntryLinkedObject.class.getName()).property("feedEntryId").parameters(entryIds).getList();
        if (linkedObjects.size() > 0) {
            // If we found any objects, create a Multimap of [feedEntryId => FeedEntryLinkedObject]
            TreeMultimap multimap = TreeMultimap.create(Ordering.natural(), LinkedObject.orderIdxComparator());
            for (FeedEntryLinkedObject lo : linkedObjects) {
                ((SortedSetMultimap) multimap).put(lo.getFeedEntryId(), lo);
            }

            for (EventFeedEntry entry : entries) {
                // get on an ID with no links yields an empty collection, so every entry still
                // receives a non-null list.
                List<FeedEntryLinkedObject> entryLinkedObjects = Lists.newArrayList(((SortedSetMultimap) multimap).get(entry.getId()));
                entry.setLinkedObjects(entryLinkedObjects);
            }
        } else {
            // No linked objects for any of the entries
            for (EventFeedEntry entry : entries) {
                // An explicit empty list matters because flagEntriesFollowingLinkedRecords
                // iterates getLinkedObjects on each entry.
                entry.setLinkedObjects(Collections.<FeedEntryLinkedObject>emptyList());
            }
        }

        CommentDao commentDao = (CommentDao) getDao(CommentDao.class);

        // Only a limit of exactly zero skips comments; any other value, including negative, loads
        // them.
        if (fq.getMaxComments() != 0) {
            if (!fq.isFullTextQuery()) {
                // Non-full-text queries attach comments to all entries in one call; the full-text
                // branch instead asks for commenter refs with one call per entry.
                commentDao.populateCommentsOnEntries(entries);
            } else {
                // Full-text queries only populate the commenters.
                for (EventFeedEntry entry : entries) {
                    entry.setCommentAuthorRdbmsRefs(commentDao.getCommenterRefsForEntry(entry.getId()));
                }
            }
        }

        Set<Long> resultFeedIds = EventFeedEntry.getFeedIds(entries);

        FeedDao feedDao = (FeedDao) getDao(FeedDao.class);
        List<Feed> feeds = feedDao.get(resultFeedIds);
        // An entry whose feed ID is not found in the loaded feeds gets a null feed from the map
        // lookup.
        Map<Long, Feed> feedsMap = Feed.getMapKeyedById(feeds);
        for (EventFeedEntry entry : entries) {
            entry.setFeed(feedsMap.get(entry.getFeedId()));
        }

        Map<Long, FeedSubscription> subsByFeedIds = FeedSubscription.getFeedIdToSubscriptionMap(subs);
        for (EventFeedEntry entry : entries) {
            // The subscription for the entry's feed, or null if there is none
            FeedSubscription sub = subsByFeedIds.get(entry.getFeedId());
            // Each entry takes the type of its feed's subscription, or null when the caller has no
            // subscription to that feed.
            entry.setSubscriptionType((sub == null) ? null : sub.getType());

            // Populate favorite status.
            entry.setFavorite(favoriteEntryIds.contains(entry.getId()));
        }

        // Only queries that carry followed records, added above under the targeting filter, are
        // checked for links to them.
        if (fq.hasFollowedRecordsFilter()) {
            flagEntriesFollowingLinkedRecords(entries, fq);
        }
    }

    /**
     * Marks the entries that link to at least one followed record by comparing the string IDs of
     * their record links with the followed record IDs. The flag is only ever set to true here,
     * never cleared. Example: followed {r1, r2}, with an entry linking records {r2, r9}, sets the
     * flag; an entry linking only file attachments does not.
     */
    private void flagEntriesFollowingLinkedRecords(List<EventFeedEntry> entries, FeedQuery feedQuery) {
        Set<String> followedRecordIds = new HashSet<String>();
        for (RecordReferenceRef rrRef: feedQuery.getFollowedRecords()) {
            followedRecordIds.add(rrRef.getId());
        }
        for (EventFeedEntry entry: entries) {
            Set<String> linkedRecordIds = new HashSet<String>();
            for (FeedEntryLinkedObject linkedObj: entry.getLinkedObjects()) {
                if (linkedObj.getObjectSet() == FeedEntryLinkedObject.ObjectSet.records) {
                    linkedRecordIds.add(linkedObj.getTargetIdStr());
                }
            }
            // removeAll returns true when it removed anything, that is, when the two ID sets share
            // at least one record.
            boolean matched = linkedRecordIds.removeAll(followedRecordIds);
            if (matched) {
                entry.setHasFollowedLinkedObjects(true);
            }
        }
    }

    /**
     * Retrieves the RoleMaps for all entries with one query for users and one for groups.
     *
     * Note that this duplicates knowledge of the EventFeedEntry structure and its table mappings.
     */
    private Map<Long, RoleMap> getRoleMapsForEntries(Collection<Long> entryIds) {
        Map<Long, RoleMap.Builder> builders = Maps.newHashMap();
        for (Long entryId : entryIds) {
            builders.put(entryId, RoleMap.builder());
        }

        // Follows entry, then entry-to-role-map link, then role map entry, then its user members;
        // the inner joins drop entries that have none of these rows.
        SQLQuery qForRmUsers = getSession().createSQLQuery(
            "select e.id, rme.role_id, u.usr_id " +
            "from tp_feed_entry e " +
            "inner join tp_feed_entry_rm rm on e.id = rm.tp_feed_entry_id " +
            "inner join rm_entry rme on rm.rm_entry_id = rme.id " +
            "inner join rm_entry_users u on rme.id = u.rm_entry_id " +
            "where e.id in (:ids)");
        // Declaring scalars fixes the Java type of each column to Long, which the casts below rely
        // on.
        qForRmUsers.addScalar("id", StandardBasicTypes.LONG);
        qForRmUsers.addScalar("role_id", StandardBasicTypes.LONG);
        qForRmUsers.addScalar("usr_id", StandardBasicTypes.LONG);
        qForRmUsers.setParameterList("ids", entryIds);
        List<Object[]> rmUsers = qForRmUsers.list();

        for (Object[] rmUser : rmUsers) {
            Long entryId = (Long) rmUser[0];
            Long userId = (Long) rmUser[2];
            // The IN clause restricts rows to IDs that already have builders, so this get finds a
            // builder. The User is built from its ID alone.
            builders.get(entryId).users(EventFeedEntry.ROLE_VIEWER, new User(userId));
        }

        SQLQuery qForRmGroups = getSession().createSQLQuery(
            "select e.id, rme.role_id, g.group_id " +
            "from tp_feed_entry e " +
            "inner join tp_feed_entry_rm rm on e.id = rm.tp_feed_entry_id " +
            "inner join rm_entry rme on rm.rm_entry_id = rme.id " +
            "inner join rm_entry_groups g on rme.id = g.rm_entry_id " +
            "where e.id in (:ids)");
        qForRmGroups.setParameterList("ids", entryIds);
        qForRmGroups.addScalar("id", StandardBasicTypes.LONG);
        qForRmGroups.addScalar("role_id", StandardBasicTypes.LONG);
        qForRmGroups.addScalar("group_id", StandardBasicTypes.LONG);
        List<Object[]> rmGroups = qForRmGroups.list();
        for (Object[] rmGroup : rmGroups) {
            Long entryId = (Long) rmGroup[0];
            Long groupId = (Long) rmGroup[2];
            // Groups are built from the ID alone, with null as the second constructor argument.
            builders.get(entryId).groups(EventFeedEntry.ROLE_VIEWER, new Group(groupId, null));
        }

        Map<Long, RoleMap> roleMaps = Maps.newHashMap();
        // Builds each accumulated map; entries with no rows in either query get a RoleMap from an
        // untouched builder.
        for (Map.Entry<Long, RoleMap.Builder> b : builders.entrySet()) {
            roleMaps.put(b.getKey(), b.getValue().build());
        }
        return roleMaps;
    }

    /**
     * Turns the FeedQuery into a list of criteria that are ANDed together. Time bounds, the
     * social-task exclusion and full-text search apply on every path. The participating,
     * kudos-only and user-record options each replace the main branch, where the security, author,
     * favorites, feed or subscription, related-record and task filters apply. Returns null only
     * for favorites-only with no favorite IDs, and it appends an ID sort to the caller's
     * PagingInfo.
     */
    @SuppressWarnings("unchecked")
    private Query<Object> convertToQuery(FeedQuery query, Set<FeedEntryFavorite> favs, Set<FeedSubscription> subs, User authorUser, User recipientUser, List<User> fromUsers, Collection<? extends UserRef> followedUsers) {
        List<Criteria> conditions = Lists.newArrayList();

        // Check the given filters and include the corresponding filters in the 'c' Criteria
        PagingInfo pagingInfo = query.getPagingInfo();
        // The time bounds follow the sort field. Example: a sort on modifiedTimeLong makes the
        // before and after bounds compare modifiedTimeLong; any other sort, or none, compares
        // publishedTimeLong.
        boolean hasSortOnModTime = pagingInfo.hasSort()
                && Iterables.any(pagingInfo.getSort(), SortInfo.fieldEqualsPredicate("modifiedTimeLong"));
        String timeProp = hasSortOnModTime ? "modifiedTimeLong" : "publishedTimeLong";
        if (query.getBeforeTime() != null) {
            // Both bounds are inclusive and are compared as epoch milliseconds from getTime,
            // matching the Long type declared for the time fields in getLuceneFieldTypes.
            Criteria beforeTimeFilter = FilterOpLiteral.lessThanOrEqual(timeProp, query.getBeforeTime().getTime());
            conditions.add(beforeTimeFilter);
        }
        if (query.getAfterTime() != null) {
            Criteria afterTimeFilter = FilterOpLiteral.greaterThanOrEqual(timeProp, query.getAfterTime().getTime());
            conditions.add(afterTimeFilter);
        }
        // The exclusion is added on every path, including participating and kudos-only, whenever
        // the requested categories do not include social tasks.
        if (!query.getCategories().contains(FeedEntryCategory.SOCIAL_TASK)) {
            // Do NOT get social tasks unless explicitly requested
            Criteria noTasksFilter = FilterOpLiteral.notIn("category", FeedEntryCategory.SOCIAL_TASK);
            conditions.add(noTasksFilter);
        }

        SecurityContext secCtx = getSecurityContext();

        // These three branches are exclusive and apply ahead of everything in the final else. The
        // participating and kudos-only paths add no getSecFilter condition, while the user-record
        // path adds its own non-targeting security filter inside getUserRecordFilter.
        if (query.isOnlyParticipating()) {
            Criteria participatingFilter = getParticipatingFilter(secCtx);
            conditions.add(participatingFilter);
        } else if (query.isOnlyKudos()) {
            conditions.add(getKudosFilter());
        } else if (query.isUserRecordQuery()) {
            Criteria userRecordFilter = getUserRecordFilter(secCtx, query, authorUser);
            conditions.add(userRecordFilter);
        } else {
            // Apply security filter
            Criteria secFilter = getSecFilter(query.shouldApplyTargetingFilter(), followedUsers);
            if (secFilter != null) {
                conditions.add(secFilter);
            }

            // An author query matches kudos received by the author as well as entries written by
            // them, while a from query matches only authorship; when both are set, the author
            // query wins.
            if (query.isAuthorQuery()) {
                conditions.add(getAuthoredByOrRecipientOfKudosFilter(authorUser));
            } else if (query.isFromQuery()) {
                conditions.add(getAuthorFilter(fromUsers));
            }

            if (query.isOnlyFavorites()) {
                Set<Long> favoriteEntryIds = FeedEntryFavorite.getEntryIds(favs);
                // This repeats the caller's earlier check on the favorite set, here on the derived
                // entry IDs; null tells getEntriesWithComments to return an empty model.
                if (favoriteEntryIds.isEmpty()) {
                    // This user doesn't have any favorites, and we are returning only faves - nothing can match.
                    return null;
                }
                Criteria favsFilter = FilterOpLiteral.in("id", favoriteEntryIds);
                conditions.add(favsFilter);
            }

            // An explicit feed list takes precedence, and no subscription filter is built in that
            // case.
            if (query.hasFeedFilter()) {
                Criteria feedsFilter = FilterOpLiteral.in("feed", query.getFeedIds());
                conditions.add(feedsFilter);
            } else if (query.getSubscriptionStatus() != null) {
                Criteria subsFilter = getSubscriptionsFilter(query, subs);
                if (subsFilter != null) {
                    // ORing in the followed records lets entries linked to records the user
                    // follows through even from feeds the subscription filter would exclude. When
                    // the subscription filter is null, no record condition is added either.
                    if (query.hasFollowedRecordsFilter()) {
                        Criteria rrFilter = EventFeedEntryLuceneBridge.getRecordsFilter(query.getFollowedRecords());
                        conditions.add(LogicalOp.or(subsFilter, rrFilter));
                    } else {
                        conditions.add(subsFilter);
                    }
                }
            }

            if (query.hasRelatedRecordsFilter()) {
                conditions.add(EventFeedEntryLuceneBridge.getRecordsFilter(query.getRelatedRecords()));
            }

            // This branch runs only when social tasks were explicitly requested, which is also the
            // case where the exclusion above was not added.
            if (query.getCategories().contains(FeedEntryCategory.SOCIAL_TASK)) {
                if (query.isFullTextQuery()) {
                    throw new IllegalStateException("Full text searching is not supported for tasks");
                }

                // We're returning tasks (i.e. we were explicitly asked for tasks in the FeedQuery)
                Criteria categoryFilter = FilterOpLiteral.in("category", query.getCategories());
                conditions.add(categoryFilter);

                if (query.isRecipientQuery()) {
                    query.getRecipient();
                    // recipientUser is not null here: getEntriesWithComments returned early when a
                    // recipient query found no user.
                    Criteria recipientOf = FilterOpLiteral.eq("recipient", recipientUser.getId());
                    conditions.add(recipientOf);
                }

                // Either open tasks only or closed tasks only (based on the status choice).
                if (FeedQuery.FeedEntryStatus.OPEN.equals(query.getStatus())) {
                    Criteria openOnlyFilter = FilterOpLiteral.isNull("closedTime");
                    conditions.add(openOnlyFilter);
                } else if (FeedQuery.FeedEntryStatus.CLOSED.equals(query.getStatus())) {
                    Criteria closedOnlyFilter = FilterOpLiteral.notNull("closedTime");
                    conditions.add(closedOnlyFilter);
                } // else: no status filter

                String ctxUsername = secCtx.getName();
                // When querying the tasks you authored, exclude tasks that you assigned to yourself.
                if (query.isAuthorQuery() && ctxUsername.equals(authorUser.getUsername())) {
                    conditions.add(FilterOpLiteral.notEquals("recipient", authorUser.getId()));
                }
            }

        }

        // Filter by the given full-text search string
        if (query.isFullTextQuery()) {
            conditions.add(SearchOp.searchQuery(query.getFullTextQuery()));
        }

        // Compose all the filter conditions together using ANDs.
        Criteria c = null;
        if (conditions.size() == 1) {
            c = conditions.get(0);
        } else if (conditions.size() >= 2) {
            c = LogicalOp.and(conditions);
        }

        // Sort by ID last so that entries with equal times have a predictable order
        SortInfo sortById = SortInfo.asc("id");
        // Example: sort [publishedTimeLong desc] becomes [publishedTimeLong desc, id asc], which
        // keeps paging stable across entries with equal times. This changes the sort list held by
        // the query's PagingInfo, and queries without any sort get no ID sort.
        if (pagingInfo.hasSort() && !pagingInfo.getSort().contains(sortById)) {
            pagingInfo.getSort().add(sortById);
        }

        Query<Object> q = GenericQuery.builder().criteria(c).page(pagingInfo).build();
        return q;
    }

    /**
     * Matches entries the caller authored or received kudos on, commented on, or, for posts and
     * messages, was targeted at directly. The role map filter used here carries no groups, so
     * targeting only through a group does not count.
     */
    private Criteria getParticipatingFilter(SecurityContext secCtx) {
        UserRef ctxUserRef = secCtx.getUserRef();
        Long ctxUserId = (Long) ctxUserRef.getId();

        Criteria authoredByOrRecipientOf = getAuthoredByOrRecipientOfKudosFilter(ctxUserRef);
        Criteria commentedOnByFilter = FilterOpLiteral.eq("commentAuthors", ctxUserId);

        Criteria participatingCategory = LogicalOp.or(FilterOpLiteral.eq("category", FeedEntryCategory.POST),
                FilterOpLiteral.eq("category", FeedEntryCategory.MESSAGE));

        // Posts and messages whose role map targets the user
        Criteria targetedToMeFilter = LogicalOp.and(participatingCategory, getParticipatingRoleMapFilter());

        // Find entries which were authored by, commented on by, or targeted to the user
        Criteria participatingFilter = LogicalOp.or(authoredByOrRecipientOf, commentedOnByFilter, targetedToMeFilter);

        return participatingFilter;
    }

    private Criteria getKudosFilter() {
        return FilterOpLiteral.eq("category", FeedEntryCategory.KUDOS);
    }

    /**
     * Matches entries the given user authored or received kudos on, OR entries linked to the
     * query's related records, ANDed with the non-targeting security filter for non-admins; for
     * sys admins that filter is null and the OR stands alone.
     */
    private Criteria getUserRecordFilter(SecurityContext secCtx, FeedQuery query, UserRef authorUser) {
        Criteria rrFilter = EventFeedEntryLuceneBridge.getRecordsFilter(query.getRelatedRecords());
        Criteria userCriteria = getAuthoredByOrRecipientOfKudosFilter(authorUser);
        Criteria userRecordFilter = LogicalOp.or(userCriteria, rrFilter);
        Criteria secFilter = getSecFilter(false, Collections.<UserRef>emptySet());
        if (secFilter != null) {
            userRecordFilter = LogicalOp.and(secFilter, userRecordFilter);
        }
        return userRecordFilter;
    }


    /**
     * Example: for user 42 this matches (author = 42 and not a system event) or (recipient = 42
     * and category is KUDOS).
     */
    private Criteria getAuthoredByOrRecipientOfKudosFilter(UserRef rdbmsUserRef) {
        Criteria authoredBy = getAuthorFilter(rdbmsUserRef);
        Criteria recipientOf = LogicalOp.and(FilterOpLiteral.eq("recipient", rdbmsUserRef.getId()), FilterOpLiteral.eq("category", FeedEntryCategory.KUDOS));
        return LogicalOp.or(authoredBy, recipientOf);
    }

    /**
     * Only the OPT_OUT status produces a filter; any other status returns null and adds no
     * condition. Entries without a feed always pass. Example: opt-out {3} and personalized {5}
     * give feed is null OR (feed not in {3} AND feed not in {5}) OR (feed in {5} AND the entry's
     * group is absent or one of the caller's groups). With neither set non-empty it also returns
     * null.
     */
    private Criteria getSubscriptionsFilter(FeedQuery query, Set<FeedSubscription> subs) {
        Criteria subsFilter = null;
        Set<String> memberGroupUuids = getSecurityContext().getMemberGroupUuids();
        Set<Long> optOutFeeds = FeedSubscription.getFeedIds(subs, FeedSubscription.Type.OPT_OUT);
        Set<Long> personalizedFeeds = FeedSubscription.getFeedIds(subs, FeedSubscription.Type.OPT_IN_PERSONALIZED);
        switch (query.getSubscriptionStatus()) {
        case OPT_OUT:
            Filter feedIsNull = FilterOpLiteral.isNull("feed");
            if (optOutFeeds.isEmpty() && personalizedFeeds.isEmpty()) {
                // No opt-out or personalized feeds, so no filter is needed
                subsFilter = null;
            } else if (!optOutFeeds.isEmpty() && personalizedFeeds.isEmpty()) {
                // Anything goes except the opt-out feeds (give back feeds that are not opt-out or feed is null)
                Filter notAnOptedOutFeed = FilterOpLiteral.notIn("feed", optOutFeeds);
                subsFilter = LogicalOp.or(feedIsNull, notAnOptedOutFeed);
            } else if (optOutFeeds.isEmpty() && !personalizedFeeds.isEmpty()) {
                Filter notAPersonalizedFeed = FilterOpLiteral.notIn("feed", personalizedFeeds);
                Criteria personalizedToMe = getFilterForEntriesPersonalizedToMe(personalizedFeeds, memberGroupUuids);
                subsFilter = LogicalOp.or(feedIsNull, notAPersonalizedFeed, personalizedToMe);
            } else { // Both are non-empty
                Filter notAnOptedOutFeed = FilterOpLiteral.notIn("feed", optOutFeeds);
                Filter notAPersonalizedFeed = FilterOpLiteral.notIn("feed", personalizedFeeds);
                LogicalExpression nonPersonalizedAndNonOptOut = LogicalOp.and(notAnOptedOutFeed, notAPersonalizedFeed);
                Criteria personalizedToMe = getFilterForEntriesPersonalizedToMe(personalizedFeeds, memberGroupUuids);
                subsFilter = LogicalOp.or(feedIsNull, nonPersonalizedAndNonOptOut, personalizedToMe);
            }
            break;
        default:
            break;
        }
        return subsFilter;
    }

    private Criteria getAuthorFilter(UserRef... authors) {
        return getAuthorFilter(Arrays.asList(authors));
    }

    /**
     * Excludes system events from authorship matches. A single author uses an equality test, and
     * several use an IN list of their IDs.
     */
    private Criteria getAuthorFilter(Collection<? extends UserRef> authors) {
        List<Long> authorIds = Collections3.transformIntoNewArrayList(authors, UserRefs.selectRdbmsId);
        Criteria notSystemEvent = FilterOpLiteral.neq("category", FeedEntryCategory.SYSTEM_EVENT);
        Criteria authorFilter = (authors.size() == 1)
                ? FilterOpLiteral.eq("author", authorIds.iterator().next())
                : FilterOpLiteral.in("author", authorIds);

        return LogicalOp.and(notSystemEvent, authorFilter);
    }

    /**
     * This is just a sub-criteria of {@link FeedEntryDaoHbImpl#getSecFilter(boolean, java.util.Collection)}. Its job
     * is to grab public entries that were commented on by the contextUser
     *
     * @param userId the id of the user (producer of the security context)
     * @return A filter that finds entries that are publicly visible AND commented on by the user that produced the security context.
     */
    private Criteria getUnsecuredAndCommentedOnFilter(Long userId) {
        Criteria commentedOnByFilter = FilterOpLiteral.eq("commentAuthors", userId);
        Criteria unsecured = FilterOpLiteral.eq("unsecured", true);
        return LogicalOp.and(unsecured, commentedOnByFilter);
    }

    /**
     * Four cases. A sys admin without targeting gets null, meaning no filter. A sys admin with
     * targeting passes every category except posts and kudos, and posts and kudos only from
     * followed users or viewable posts. A non-admin without targeting sees unsecured entries or
     * those whose viewer role map includes them or their groups. A non-admin with targeting gets
     * the five-way OR at the end.
     */
    private Criteria getSecFilter(boolean shouldApplyTargetingFilter, Collection<? extends UserRef> followedUsers) {
        SecurityContext secCtx = getSecurityContext();
        UserRef ctxUserRef = secCtx.getUserRef();
        Long ctxUserId = (Long)ctxUserRef.getId();

        if (secCtx.isSysAdmin()) {
            // Sys admins get no security filter unless the targeting filter applies.
            if (!shouldApplyTargetingFilter) {
                return null;
            }

            Set<GroupRef> memberGroupRefs = secCtx.getMemberGroupRefs();

            // Limit posts and kudos to those of the current user and the followed users
            Criteria kudosToMe = LogicalOp.and(FilterOpLiteral.eq("category", FeedEntryCategory.KUDOS), FilterOpLiteral.eq("recipient", ctxUserId));
            // The followed-ID list starts with the caller's own ID, so the caller's own posts and
            // kudos always pass the followed-author test.
            Collection<Long> followed = Lists.newArrayList(ctxUserId);
            followed.addAll(Collections2.transform(followedUsers, UserRefs.selectRdbmsId));
            Criteria roleMapFilter = RoleMapLuceneBridge.getRoleMapFilter(ctxUserRef, memberGroupRefs, EventFeedEntry.ROLE_VIEWER.getName());
            Criteria followedAuthor = FilterOpLiteral.in("author", followed);
            Criteria followedRecipient = LogicalOp.and(FilterOpLiteral.eq("category", FeedEntryCategory.KUDOS), FilterOpLiteral.in("recipient", followed));
            // Both not-equal tests together mean the category is neither POST nor KUDOS; those
            // entries pass without any follower check.
            Criteria followersFilter = LogicalOp.or(LogicalOp.and(FilterOpLiteral.neq("category", FeedEntryCategory.POST), FilterOpLiteral.neq("category", FeedEntryCategory.KUDOS)), followedAuthor, followedRecipient);
            return LogicalOp.or(followersFilter, kudosToMe, LogicalOp.and(FilterOpLiteral.eq("category", FeedEntryCategory.POST), roleMapFilter));
        }

        Set<GroupRef> memberGroupRefs = secCtx.getMemberGroupRefs();
        Criteria roleMapFilter = RoleMapLuceneBridge.getRoleMapFilter(ctxUserRef, memberGroupRefs, EventFeedEntry.ROLE_VIEWER.getName());

        if (!shouldApplyTargetingFilter) {
            Criteria secFilter = LogicalOp.or(FilterOpLiteral.eq("unsecured", true), roleMapFilter);
            return secFilter;
        }

        // Else, we want to filter based on which users are being followed
        Collection<Long> followed = Lists.newArrayList(ctxUserId);
        followed.addAll(Collections2.transform(followedUsers, UserRefs.selectRdbmsId));

        Criteria unsecured = FilterOpLiteral.eq("unsecured", true);
        Criteria untargeted = FilterOpLiteral.eq("targeted", false);
        Criteria kudosToMe = LogicalOp.and(FilterOpLiteral.eq("category", FeedEntryCategory.KUDOS), FilterOpLiteral.eq("recipient", ctxUserId));
        Criteria followersCat = LogicalOp.or(FilterOpLiteral.eq("category", FeedEntryCategory.POST), FilterOpLiteral.eq("category", FeedEntryCategory.KUDOS));
        Criteria notFollowersCat = LogicalOp.not(followersCat);
        Criteria unsecuredAndCommentedOn = getUnsecuredAndCommentedOnFilter(ctxUserId);
        Criteria followedAuthor = LogicalOp.and(followersCat, FilterOpLiteral.in("author", followed));
        Criteria followedRecipient = LogicalOp.and(FilterOpLiteral.eq("category", FeedEntryCategory.KUDOS), FilterOpLiteral.in("recipient", followed));
        Criteria followersFilter = LogicalOp.or(followedAuthor, followedRecipient);
        // Alternatives, in order: unsecured entries the caller commented on; posts and kudos by
        // followed users or the caller, and kudos to them; kudos to the caller; unsecured and
        // untargeted entries outside POST and KUDOS; and anything the caller can view through the
        // role map.
        return LogicalOp.or(unsecuredAndCommentedOn, followersFilter, kudosToMe, LogicalOp.and(unsecured, untargeted, notFollowersCat), roleMapFilter);
    }

    /**
     * Role map filter for the caller alone, with an empty group set, so group-based viewers are
     * not matched; used only by getParticipatingFilter.
     */
    private Criteria getParticipatingRoleMapFilter() {
        SecurityContext secCtx = getSecurityContext();
        Criteria roleMapFilter = RoleMapLuceneBridge.getRoleMapFilter(secCtx.getUserRef(), ImmutableSet.<GroupRef>of(), EventFeedEntry.ROLE_VIEWER.getName());
        return roleMapFilter;
    }

    /**
     * Matches entries in the personalized feeds that either carry no associated group or carry one
     * of the caller's groups. The only caller, getSubscriptionsFilter, invokes this only when the
     * personalized set is non-empty, so the exception is not reached from there. An empty group
     * set reduces the group test to "no associated group".
     */
    private Criteria getFilterForEntriesPersonalizedToMe(Set<Long> personalizedFeeds, Collection<String> memberGroupUuids) {
        if (personalizedFeeds == null || personalizedFeeds.isEmpty()) {
            throw new IllegalArgumentException("Cannot create criterion from empty set.");
        }

        /*
         * Want a filter like:
         * feedId IN(x,y,z) AND (associatedGroupUuid IS NULL OR associatedGroupUuid IN(u,v,w))
         */
        Filter isPersonalizedFeeds = FilterOpLiteral.in("feed", personalizedFeeds);
        Filter hasNoAssociatedGroup = FilterOpLiteral.isNull("associatedGroupUuid");
        Criteria eitherNoGroupOrMyGroup;
        if (memberGroupUuids.isEmpty()) {
            eitherNoGroupOrMyGroup = hasNoAssociatedGroup;
        } else {
            Filter isMyGroup = FilterOpLiteral.in("associatedGroupUuid", memberGroupUuids);
            eitherNoGroupOrMyGroup = LogicalOp.or(hasNoAssociatedGroup, isMyGroup);
        }

        LogicalExpression personalizedToMeCriteria = LogicalOp.and(isPersonalizedFeeds, eitherNoGroupOrMyGroup);
        return personalizedToMeCriteria;
    }

    /**
     * Result of one Lucene search: the internalized query for logging, the matching IDs in result
     * order, and the facets.
     */
    private static class LuceneQueryResult {
        /**
         * Shared instance for the no-match case, with null query data and null facets;
         * getEntriesWithComments passes both on in its empty-result branch.
         */
        private static final LuceneQueryResult EMPTY_RESULT = new LuceneQueryResult(null, Collections.<Long>emptyList(), null);

        public static final LuceneQueryResult empty() {
            return EMPTY_RESULT;
        }

        public final LuceneQueryData luceneQueryData;
        public final List<Long> resultIds;
        public final List<Facet> facets;

        public LuceneQueryResult(LuceneQueryData luceneQueryData, List<Long> resultIds, List<Facet> facets) {
            this.luceneQueryData = luceneQueryData;
            this.resultIds = resultIds;
            this.facets = facets;
        }
    }

    /**
     * Builds a new QueryLuceneBridge per call from the field types and the full-text field list,
     * converts the generic query, and returns the empty result when the bridge reports that
     * nothing can match. Otherwise the search runs and its string document IDs are parsed into
     * Longs in result order.
     */
    private LuceneQueryResult executeQueryViaLucene(Query<Object> query) {
        Map<String, Class<?>> fieldTypes = getLuceneFieldTypes();

        QueryLuceneBridge bridge = new QueryLuceneBridge(DataConfiguration.LUCENE_VERSION, fieldTypes, "_null_", FIELDS_FOR_FULL_TEXT_QUERY);

        LuceneQueryData luceneQueryData = bridge.internalizeQuery(query);
        if (luceneQueryData == null) {
            LOG.debug("Short-circuiting query execution, since no results will be returned for the given filters.");
            return LuceneQueryResult.empty();
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Lucene query: " + luceneQueryData);
        }

        SearchResult<String> data = executeLuceneQuery(luceneQueryData);

        List<String> idStrings = data.getResults();
        // Long.valueOf throws NumberFormatException if any returned document ID is not a decimal
        // number.
        List<Long> ids = stringsToLongs(idStrings);
        List<Facet> facets = data.getFacets();
        return new LuceneQueryResult(luceneQueryData, ids, facets);
    }

    /**
     * Full-text search text is matched against this single field only.
     */
    private static final ImmutableList<String> FIELDS_FOR_FULL_TEXT_QUERY = ImmutableList.of("bodyAndCommentsText");

    @Override
    /**
     * Returns the Lucene field-to-value class mappings.
     */
    protected Map<String, Class<?>> getLuceneFieldTypes() {
        Map<String, Class<?>> luceneFieldTypes = super.getLuceneFieldTypes();
        // Add the types of the additional fields
        luceneFieldTypes.put("secUsers", String.class);
        luceneFieldTypes.put("secGroups", String.class);
        luceneFieldTypes.put("category", String.class);
        luceneFieldTypes.put("commentAuthors", String.class);
        luceneFieldTypes.put("closedTime", Long.class);
        luceneFieldTypes.put("publishedTimeLong", Long.class);
        luceneFieldTypes.put("modifiedTimeLong", Long.class);
        luceneFieldTypes.put("recipient", String.class);
        luceneFieldTypes.put("author", String.class);
        return luceneFieldTypes;
    }

    /**
     * Pages through entries by the base iterator's from and to timestamps in batches of batchSize,
     * with comments added to each page.
     */
    public PageIterator<EventFeedEntry> getUpdatesIterator(Timestamp fromTs, Timestamp toTs, int batchSize) {
        CommentDao commentDao = (CommentDao) getDao(CommentDao.class);
        return new FeedEntryUpdatesIteratorHbImpl(getEntityMetadata(), fromTs, toTs, batchSize, getSessionProvider(), commentDao);
    }

    private static class FeedEntryUpdatesIteratorHbImpl extends UpdatesIteratorHbImpl<EventFeedEntry> {
        private final CommentDao commentDao;

        public FeedEntryUpdatesIteratorHbImpl(EntityMetadata entityMd, Timestamp fromTs, Timestamp toTs,
                int batchSize, HbSessionProvider sp, CommentDao commentDao) {
            super(entityMd, fromTs, toTs, batchSize, sp);
            this.commentDao = commentDao;
        }

        /**
         * Populates comments for each page after the base class loads it; the entries get no other
         * population from populateEntries.
         */
        @Override
        protected List<EventFeedEntry> getPage(PagingInfo pagingParams) {
            List<EventFeedEntry> results = super.getPage(pagingParams);
            // Populate comments on the entries of the page
            commentDao.populateCommentsOnEntries(results);
            return results;
        }
    }

    /**
     * Counts kudos entries whose recipient is the given user, matching the stored entryType code
     * rather than the category field used in Lucene.
     */
    @Override
    public long getKudosCount(User recipient) {
        DetachedCriteria dCrit = DetachedCriteria.forEntityName(getEntityName());
        SimpleExpression rcpt = Restrictions.eq("recipient", recipient);
        SimpleExpression cat = Restrictions.eq("entryType", FeedEntryCategory.KUDOS.getCode());
        dCrit.add(Restrictions.and(cat, rcpt));

        long count = getCountByCriteria(dCrit);
        return count;
    }

    /**
     * Counts open social tasks for the user: recipient equals the user, the entry type is a social
     * task and closedTime is null.
     */
    @Override
    public long getSocialTaskCount(User user) {
        DetachedCriteria dCrit = DetachedCriteria.forEntityName(getEntityName());
        SimpleExpression rcpt = Restrictions.eq("recipient", user);
        dCrit.add(rcpt);
        SimpleExpression cat = Restrictions.eq("entryType", FeedEntryCategory.SOCIAL_TASK.getCode());
        dCrit.add(cat);
        Criterion st = Restrictions.isNull("closedTime");
        dCrit.add(st);

        long count = getCountByCriteria(dCrit);
        return count;
    }

    /**
     * Gathers entry, role map and linked-object statistics in one FeedEntryStats. The entryType
     * grouping gives per-category counts, and every code, including unlisted ones, adds to the
     * total. Example: business 10, kudos 2 and an unlisted code with 3 give total 15, business 10,
     * kudos 2. The remaining figures come from separate count queries run one after another.
     */
    @Override
    public FeedEntryStats getFeedEntryStats() {
        long totalEventCount = 0L;
        long businessEventCount = 0L;
        long broadcastCount = 0L;
        long kudosEventCount = 0L;
        long analyticsEventCount = 0L;
        long socialTaskCount = 0L;
        long uniqueAuthorCount = 0L;
        long eventsWithDataTableCount = 0L;
        long eventsWithActionCount = 0L;
        long publicEventCount = 0L;
        long lockedEventCount = 0L;
        long closedSocialTaskCount = 0L;
        long uniqueSocialTaskAuthorCount = 0L;
        long uniqueSocialTaskRecipientCount = 0L;

        LinkedHashMap<Byte, Long> results = getCountsGroupedByByteProperty("entryType");
        for (Byte label : results.keySet()) {
            if (label.equals(FeedEntryCategory.BUSINESS_EVENT.getCode())) {
                // Application Events
                businessEventCount = results.get(label);
                totalEventCount += businessEventCount;
            } else if (label.equals(FeedEntryCategory.MESSAGE.getCode())) {
                // Broadcasts
                broadcastCount = results.get(label);
                totalEventCount += broadcastCount;
            } else if (label.equals(FeedEntryCategory.KUDOS.getCode())) {
                kudosEventCount = results.get(label);
                totalEventCount += kudosEventCount;
            } else if (label.equals(FeedEntryCategory.SYSTEM_EVENT.getCode())) {
                // System Events
                analyticsEventCount = results.get(label);
                totalEventCount += analyticsEventCount;
            } else if (label.equals(FeedEntryCategory.SOCIAL_TASK.getCode())) {
                // Social Tasks
                socialTaskCount = results.get(label);
                totalEventCount += socialTaskCount;
            } else {
                // Codes without their own field still add to the total, so the total can exceed
                // the sum of the named counts.
                totalEventCount += results.get(label);
            }
        }

        uniqueAuthorCount = countDistinct("author");
        eventsWithDataTableCount = countWherePropertyNotNull("associatedData");
        eventsWithActionCount = countWherePropertyNotNull("actionProcessModelUuid");
        publicEventCount = countDistinctFiltered("id", "unsecured", Collections.singleton(true));
        lockedEventCount = countDistinctFiltered("id", "roleMapLocked", Collections.singleton(true));
        closedSocialTaskCount = countDistinctFiltered("closedTime", "entryType", FeedEntryCategory.SOCIAL_TASK.getCode());
        uniqueSocialTaskAuthorCount = countDistinctFiltered("author", "entryType", FeedEntryCategory.SOCIAL_TASK.getCode());
        uniqueSocialTaskRecipientCount = countDistinctFiltered("recipient", "entryType", FeedEntryCategory.SOCIAL_TASK.getCode());

        AggregatedStats rmUserStats = getRoleMapUserStats();
        AggregatedStats rmGroupStats = getRoleMapGroupStats();

        long numEntriesWithFileAttachments = getNumEntriesWithLinkedObjects(FeedEntryLinkedObject.ObjectSet.fileAttachments);
        long numEntryFileAttachmentRelationships = getNumEntryRelationships(FeedEntryLinkedObject.ObjectSet.fileAttachments);
        long maxFileAttachmentsByEntry = getMaxLinkedObjectsByEntry(FeedEntryLinkedObject.ObjectSet.fileAttachments);
        long numFilesAttachedToEntries = getNumUniqueLinkedObjects(FeedEntryLinkedObject.ObjectSet.fileAttachments);
        long maxEntriesByFileAttachment = getMaxEntriesByLinkedObject(FeedEntryLinkedObject.ObjectSet.fileAttachments);

        long numEntriesWithRelatedRecords = getNumEntriesWithLinkedObjects(FeedEntryLinkedObject.ObjectSet.records);
        long numDistinctRelatedRecords = getNumEntryRelationships(FeedEntryLinkedObject.ObjectSet.records);
        long maxRelatedRecordsByEntry = getMaxLinkedObjectsByEntry(FeedEntryLinkedObject.ObjectSet.records);
        long numRecordsRelatedToEntries = getNumUniqueLinkedObjects(FeedEntryLinkedObject.ObjectSet.records);
        long maxEntriesByRelatedRecord = getMaxEntriesByLinkedObject(FeedEntryLinkedObject.ObjectSet.records);

        return new FeedEntryStats(totalEventCount, businessEventCount, broadcastCount, kudosEventCount,
                analyticsEventCount, uniqueAuthorCount, eventsWithDataTableCount, eventsWithActionCount,
                publicEventCount, lockedEventCount, rmUserStats.getMax(), rmUserStats.getMin(), rmUserStats.getAverage(),
                rmGroupStats.getMax(), rmGroupStats.getMin(), rmGroupStats.getAverage(),
                socialTaskCount, closedSocialTaskCount, uniqueSocialTaskAuthorCount, uniqueSocialTaskRecipientCount,
                numEntriesWithFileAttachments, numEntryFileAttachmentRelationships,
                maxFileAttachmentsByEntry, numFilesAttachedToEntries, maxEntriesByFileAttachment,
                numEntriesWithRelatedRecords, numDistinctRelatedRecords,
                maxRelatedRecordsByEntry, numRecordsRelatedToEntries, maxEntriesByRelatedRecord);
    }

    /**
     * Max, min and average of a per-entry count, as returned by the role map statistics queries.
     */
    private static class AggregatedStats {
        private final long max;
        private final long min;
        private final double average;

        public AggregatedStats(long max, long min, double average) {
            this.max = max;
            this.min = min;
            this.average = average;
        }

        public long getMax() {
            return max;
        }

        public long getMin() {
            return min;
        }

        public double getAverage() {
            return average;
        }
    }

    /**
     * Per secured entry, counts the user members across its role map entries, then takes the max,
     * min and average over those entries. The left join makes a role map entry without users count
     * 0, and multiplying by 1.0 makes the average fractional. Example: entries with 2, 0 and 4
     * users give max 4, min 0, average 2.0.
     */
    public AggregatedStats getRoleMapUserStats() {
        Session s = getSession();

        String sql =
                "select max(result.cnt) as max, min(result.cnt) as min, avg(result.cnt) as avg from " +
                        "(select count(rm_entry_users.usr_id)*1.0 as cnt from rm_entry " +
                        "  left join rm_entry_users on rm_entry_users.rm_entry_id = rm_entry.id " +
                        "  inner join tp_feed_entry_rm on rm_entry.id = tp_feed_entry_rm.rm_entry_id " +
                        "  inner join tp_feed_entry on tp_feed_entry.id = tp_feed_entry_rm.tp_feed_entry_id " +
                        "  where tp_feed_entry.is_unsecured = 0 and tp_feed_entry.type<>9 " +
                        " group by tp_feed_entry.id) result";

        SQLQuery query = s.createSQLQuery(sql);
        query.addScalar("max", StandardBasicTypes.LONG);
        query.addScalar("min", StandardBasicTypes.LONG);
        query.addScalar("avg", StandardBasicTypes.DOUBLE);

        List<Object[]> results = query.list();
        // An aggregate without GROUP BY always returns one row; with no qualifying entries its
        // values are null, which yields all zeros.
        Object[] values = results.get(0);
        final AggregatedStats stats;
        if(values[0]!=null) {
            long max = (long) values[0];
            long min = (long) values[1];
            double average = (double) values[2];
            stats = new AggregatedStats(max, min, average);
        } else {
            stats = new AggregatedStats(0,0,0.0);
        }
        return stats;
    }

    /**
     * Same computation as getRoleMapUserStats, counting group members instead of users per secured
     * entry.
     */
    public AggregatedStats getRoleMapGroupStats() {
        Session s = getSession();

        String sql =
            "Select max(result.cnt) as max, min(result.cnt) as min, avg(result.cnt) as avg from " +
                "(select count(rm_entry_groups.group_id)*1.0 as cnt from rm_entry " +
                "  left join rm_entry_groups ON rm_entry_groups.rm_entry_id = rm_entry.id " +
                "  inner join tp_feed_entry_rm ON rm_entry.id = tp_feed_entry_rm.rm_entry_id " +
                "  inner join tp_feed_entry ON tp_feed_entry.id = tp_feed_entry_rm.tp_feed_entry_id " +
                "  where tp_feed_entry.is_unsecured = 0 and tp_feed_entry.type<>9 " +
                " group by tp_feed_entry.id) result";

        SQLQuery query = s.createSQLQuery(sql);
        query.addScalar("max", StandardBasicTypes.LONG);
        query.addScalar("min", StandardBasicTypes.LONG);
        query.addScalar("avg", StandardBasicTypes.DOUBLE);

        List<Object[]> results = query.list();
        Object[] values = results.get(0);

        final AggregatedStats stats;
        if(values[0]!=null) {
            long max = (long) values[0];
            long min = (long) values[1];
            double average = (double) values[2];
            stats = new AggregatedStats(max, min, average);
        } else {
            stats = new AggregatedStats(0,0,0.0);
        }
        return stats;
    }


    /**
     * Number of distinct entries with at least one linked object of the given set.
     */
    private long getNumEntriesWithLinkedObjects(FeedEntryLinkedObject.ObjectSet targetObjectSet) {
        return countDistinctFiltered(FeedEntryLinkedObject.class.getName(), "feedEntryId", "objectSetKey", targetObjectSet.getByteValue());
    }

    /**
     * Number of distinct link rows for the given set, that is, entry-to-object relationships.
     */
    private long getNumEntryRelationships(FeedEntryLinkedObject.ObjectSet targetObjectSet) {
        return countDistinctFiltered(FeedEntryLinkedObject.class.getName(), "id", "objectSetKey", targetObjectSet.getByteValue());
    }

    /**
     * Uses the most frequent feedEntryId among links of the set, which gives the largest number of
     * links on a single entry.
     */
    private long getMaxLinkedObjectsByEntry(FeedEntryLinkedObject.ObjectSet targetObjectSet) {
        return getCountOfMostCommonValueFiltered(FeedEntryLinkedObject.class.getName(), "feedEntryId", "objectSetKey", targetObjectSet.getByteValue());
    }

    /**
     * Counts distinct (object_type, object_id) pairs within the set, so an object linked from
     * several entries counts once. A null result becomes 0.
     */
    private long getNumUniqueLinkedObjects(FeedEntryLinkedObject.ObjectSet targetObjectSet) {
        String sql =
            "select count(*) as uniqueobjects from " +
                    "(select distinct object_type, object_id from tp_feed_entry_linked_obj " +
                    "where object_set_key = (:objSetKey)) t";
        Session s = getSession();
        SQLQuery query = s.createSQLQuery(sql);
        query.setParameter("objSetKey", targetObjectSet.getByteValue());
        query.addScalar("uniqueobjects", StandardBasicTypes.LONG);

        Long result = (Long) query.uniqueResult();
        return result == null ? 0L : result;
    }

    /**
     * For each linked object in the set, counts the distinct entries linking to it and returns the
     * largest count; with no rows MAX yields null, which becomes 0.
     */
    private long getMaxEntriesByLinkedObject(FeedEntryLinkedObject.ObjectSet targetObjectSet) {
        String sql =
            "select max(result.objhist) as maxentries from " +
                    "(select count(distinct tp_feed_entry_id) as objhist from" +
                    " tp_feed_entry_linked_obj where object_set_key = (:objSetKey)" +
                    " group by object_type, object_id) result";
        Session s = getSession();
        SQLQuery query = s.createSQLQuery(sql);
        query.setParameter("objSetKey", targetObjectSet.getByteValue());
        query.addScalar("maxentries", StandardBasicTypes.LONG);

        Long result = (Long) query.uniqueResult();
        return result == null ? 0L : result;
    }

    /**
     * Copies eagerly into a new list, so the parsing, and any NumberFormatException, happens here
     * rather than later during iteration.
     */
    private static List<Long> stringsToLongs(Iterable<String> strings) {
        List<Long> longs = Lists.newArrayList(Iterables.transform(strings, stringToLong));
        return longs;
    }

    private static final Function<String,Long> stringToLong = new Function<String,Long>() {
        @Override
        public Long apply(String input) {
            return Long.valueOf(input);
        }
    };

}
