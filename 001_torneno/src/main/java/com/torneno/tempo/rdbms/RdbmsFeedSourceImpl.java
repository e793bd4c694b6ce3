package com.torneno.tempo.rdbms;

import com.appian.core.collections.Iterables2;
import com.appian.core.collections.Maps2;
import com.torneno.ag.ExtendedUserService;
import com.torneno.common.i18n.LocalizationContextProviderScImpl;
import com.torneno.common.persistence.GenericDao;
import com.torneno.common.personalization.InvalidUsersOrGroupsException;
import com.torneno.common.search.SearchEngineException;
import com.torneno.common.search.parse.SearchQueryParserFacade;
import com.torneno.common.search.parse.SearchQueryTerm;
import com.torneno.common.search.parse.TermProcessor;
import com.torneno.common.search.parse.TermProcessorMap;
import com.torneno.common.search.parse.TermProcessorResult;
import com.torneno.core.expr.portable.Type;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.record.common.RecordsUsageAuditLogger;
import com.torneno.record.domain.UserRecordTypeFacade;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.user.User;
import com.torneno.security.user.persistence.GroupDao;
import com.torneno.security.user.persistence.UserDao;
import com.torneno.security.user.service.GroupService;
import com.torneno.security.user.service.GroupServiceImpl;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.security.user.service.UserService;
import com.torneno.security.user.service.UserServiceImpl;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.DataRetentionDeletionHelper;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.tempo.common.AtomEntry;
import com.torneno.tempo.common.FeedEntry;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.tempo.common.FeedException;
import com.torneno.tempo.common.FeedQuery;
import com.torneno.tempo.common.InvalidFeedDataException;
import com.torneno.tempo.common.NewsUsageAuditLogger;
import com.torneno.type.refs.DocumentRef;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.GroupRefImpl;
import com.torneno.type.refs.RecordReferenceRef;
import com.torneno.type.refs.RecordReferenceRefImpl;
import com.torneno.type.refs.RecordTypeRef;
import com.torneno.type.refs.Ref;
import com.torneno.type.refs.Refs;
import com.torneno.type.refs.UserOrGroup;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefImpl;
import com.torneno.type.refs.UserRefs;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;

/**
 * Implements core feed functionality in an RDBMS datasource. More details about this can be found in
 * the documentation of the implemented <code>RdbmsFeedSource</code> interface.
 * 
 */
public class RdbmsFeedSourceImpl implements RdbmsFeedSource {
    
    private static final Logger LOG = Logger.getLogger(RdbmsFeedSourceImpl.class.getName());
    private static final Logger LOG_DELETE = Logger.getLogger(RdbmsFeedSourceImpl.class.getName() + "_Delete");
    private static final SuiteConfiguration CONFIG = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    private static final DataRetentionDeletionHelper deletionHelper = DataRetentionDeletionHelper.get();
    private final DataSourceManager manager;
    private UserContextHelper helper;
    private FeedObserver feedObserver;
    
    private final UserService adminUs;
    private final GroupService adminGs;
    private final BinderFacade adminBf;
    private final com.torneno.suiteapi.personalization.UserService personalizationUs;
    private final FeedService feedService;
    
    private final RecordTypeRef userRecordTypeRef;
    private static final Set<FeedEntryCategory> SUPPORTED_CATEGORIES = ImmutableSet.of(
        FeedEntryCategory.BUSINESS_EVENT,
        FeedEntryCategory.SYSTEM_EVENT,
        FeedEntryCategory.MESSAGE,
        FeedEntryCategory.POST,
        FeedEntryCategory.KUDOS,
        FeedEntryCategory.SOCIAL_TASK
    );
    
    RdbmsFeedSourceImpl(DataSourceManager dsm, com.torneno.suiteapi.personalization.UserService us, FeedService feedService, UserRecordTypeFacade userRecordTypeFacade) {
        this.manager = dsm;
        this.helper = new UserContextHelperImpl();
        this.feedObserver = new NotificationSender();
        ServiceContext adminSc = ServiceContextFactory.getAdministratorServiceContext();
        this.adminUs = new UserServiceImpl(new SecurityContextProviderImpl(adminSc), manager);
        this.adminGs = new GroupServiceImpl(new SecurityContextProviderImpl(adminSc), manager);
        this.adminBf = new BinderFacade(adminSc);
        this.personalizationUs = us;
        this.feedService = feedService;
        this.userRecordTypeRef = userRecordTypeFacade.getUserRecordTypeRef();
    }

    public DataSourceManager getManager() {
        return manager;
    }

    public UserContextHelper getUserContextHelper() {
        return helper;
    }

    public void setUserContextHelper(UserContextHelper helper) {
        if (helper == null) {
            helper = new UserContextHelperImpl();
        }
        this.helper = helper;
    }

    public FeedObserver getFeedObserver() {
        return feedObserver;
    }

    public void setFeedObserver(FeedObserver feedObserver) {
        this.feedObserver = feedObserver;
    }

    @Override
    public String toString() {
        return RdbmsFeedSourceImpl.class.getSimpleName() + "[" + this.manager + "]";
    }
    
    @VisibleForTesting
    public void setEntryRoleMap(final Long entryId, RoleMap rm, final ServiceContext sc) {
        // Only system administrators may replace an entry's role map outright; everyone else
        // changes visibility through addParticipants, which merges into the existing map.
        if (!helper.isSystemAdministrator(sc)) {
            throw new FeedException(ErrorCode.TEMPO_ENGINE_FEED_ENTRY_INSUFFICIENT_PRIVILEGES, entryId);
        }
        
        // The caller and its groups must exist in the datasource before binding, since the binder
        // maps directory users and groups onto rows that have to be present already.
        ensureUserAndMemberGroupsExist(sc);
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("will set the role map for entry [id=" + entryId + "] (before binding): " + rm);
        }

        // bind the rolemap from k to rdbms
        KdbRdbmsIdBinder binder = new KdbRdbmsIdBinder(new SecurityContextProviderImpl(sc));
        // Role map entries arrive with usernames and group ids from the directory and must be
        // rewritten to this datasource's user and group ids before they are stored, because the
        // entry persists only datasource ids.
        RoleMap boundRm = binder.bindRoleMapFromKToRdbms(rm);
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("will set the role map for entry [id=" + entryId + "] (after binding):  " + boundRm);
        }
        
        // set the boundRm on the entry
        manager.beginTransaction();
        try {
            FeedEntryDao entryDao = getDao(FeedEntryDao.class, sc);
            EventFeedEntry event = validateNotNullOrThrowUnchecked(entryDao.getEntryWithComments(entryId), entryId);
            event.setRoleMap(boundRm);
            manager.commitTransaction();
        } finally {
            // Rollback runs after every path, including after a successful commit, so this relies
            // on the manager ignoring a rollback when no transaction is open; any exception before
            // the commit undoes the role map change.
            manager.rollbackTransaction();
        }
    }
    
    @Override
    public EventFeedEntry getEntry(String uniqueId, ServiceContext context) {
        // The unique id carries the category as a prefix, so ids of categories this source does
        // not store (for example tasks) yield null here instead of an error.
        FeedEntryCategory category = FeedEntryCategory.fromEntryId(uniqueId);
        if (!SUPPORTED_CATEGORIES.contains(category)) {
            return null;
        }
        
        Long entryId = category.extractNumericId(uniqueId);
        return getEvent(entryId, context);
    }
    
    private void populateEvent(EventFeedEntry event, ServiceContext sc, String username) {
        // explicitly initialize the lazily loaded feed
        Hibernate.initialize(event.getFeed());
        
        // now we need to look up information about whether or not the requesting user is following the feed.
        // we do it here because it is safe from performance perspective (1 record at most) and simpler to do here,
        // within the same tx.
        UserDao userDao = getDao(UserDao.class, sc);
        // The favorite and subscription lookups below are per requesting user, so this runs inside
        // the same transaction as the entry load and costs at most one row of each.
        User user = userDao.getByUsername(username);
        if (user == null) {
            // there is no record in the feed user table for the requesting user, which is by definition
            // not a follower of anything or anybody (this is the first event they're getting)
            event.setSubscriptionType(null);
            event.setFavorite(false);
        } else {
            // the user has records in the subscription, etc. tables.
            
            // set context for feed 
            if (event.getFeed() == null) {
                // not feed subscriptions for this entry because it's not even related to a feed
                event.setSubscriptionType(null);
            } else {
                // look up and set subscription
                FeedSubscription.Id fsId = new FeedSubscription.Id(event.getFeed(), user);
                FeedSubscriptionDao fsDao = getDao(FeedSubscriptionDao.class, sc);
                FeedSubscription sub = (FeedSubscription) fsDao.get(fsId);
                event.setSubscriptionType(sub == null ? null : sub.getType());
            }
            
            // set favorite info
            FeedEntryFavoriteDao favDao = getDao(FeedEntryFavoriteDao.class, sc);
            Set<FeedEntryFavorite> favs = favDao.getFavoritesForUser(user);
            Set<Long> favoriteEntriesIds = FeedEntryFavorite.getEntryIds(favs);
            // All favorites of the user are loaded to answer a yes or no for one entry; the cost
            // grows with how many entries the user has starred.
            event.setFavorite(favoriteEntriesIds.contains(event.getId()));
        }
    }
    
    @Override
    public EventFeedEntry getEvent(final Long entryId, final ServiceContext sc) {
        ensureUserAndMemberGroupsExist(sc);
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("retrieving entry with id " + entryId);
        }
        
        final AtomicReference<EventFeedEntry> result = new AtomicReference<EventFeedEntry>();
        // prepare() runs before the transaction opens, so the username lookup is kept out of it;
        // main() then reads only from the datasource.
        doWork(new FeedWork(ErrorCode.TEMPO_ENGINE_GET_ENTRY_FAILED, entryId, FeedWork.EXCEPTION_MESSAGE) {
            private String username; // this variable is populated in prepare() outside of tx
            
            @Override
            protected void prepare() {
                username = helper.getUser(sc);
            }
            
            @Override
            protected void main() {
                FeedEntryDao entryDao = getDao(FeedEntryDao.class, sc);
                // Throws a FeedException both when the entry is missing and when the caller is not
                // a viewer, so callers cannot distinguish a hidden entry from a non-existent one
                // by the result.
                EventFeedEntry event = validateNotNullAndCanAccess(entryDao.getEntryWithComments(entryId), entryId, sc);
                populateEvent(event, sc, username);
                result.set(event);
            }
        });
        EventFeedEntry e = result.get();
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("retrieved entry before binding: " + e);
        }
        
        // bind all id fields from rdbms to k
        bindEntryDataFromRdbmsToK(Collections.singletonList(e));
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("retrieved entry after binding:  " + e);
        }
        
        return e;
    }
    
    @Override
    public List<EventFeedEntry> getEvents(FeedQuery query, ServiceContext sc) {
        NewsFeedModel result = getEntriesWithFacets(query, sc);
        return result.getEntries();
    }
    
    @Override
    public List<EventFeedEntry> getEntries(FeedQuery query, ServiceContext context) {
        return getEvents(query, context);
    }
    
    @Override
    public NewsFeedModel getEntriesWithFacets(FeedQuery originalQuery, final ServiceContext sc) {
        // The query is copied so the category and recipient rewrites below never change the
        // caller's object.
        FeedQuery query = new FeedQuery(originalQuery);
        Set<FeedEntryCategory> categories = query.getCategories();
        // Tasks are not stored here, but a task query is widened to include social tasks, which
        // are.
        if (categories.contains(FeedEntryCategory.TASK)) {
            // Social tasks have no deadline, so a deadline facet can never match and the query is
            // answered empty without touching the database.
            if (null != originalQuery.getDeadlineFacet()) {
               return NewsFeedModel.empty(); 
            } else if (Strings.isNullOrEmpty(query.getRecipient()) && Strings.isNullOrEmpty(query.getAuthor())
                        && !query.isOnlyFavorites() && !query.isFullTextQuery()) {
                // With no recipient, author, favorite or text filter, a task query means the
                // caller's own tasks, so the caller becomes the recipient.
                String requestingUsersUsername = sc.getIdentity().getIdentity();
                query.setRecipient(requestingUsersUsername);
            }
            categories.add(FeedEntryCategory.SOCIAL_TASK);
            query.setCategories(categories);
        }
        
        if (!query.shouldInclude(SUPPORTED_CATEGORIES)) {
            return NewsFeedModel.empty();
        }
        
        ensureUserAndMemberGroupsExist(sc);
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("executing query " + query);
        }
        
        // Full-text terms such as feed, from and starred filters are pulled out into structured
        // filters first; a false result means the query can match nothing.
        boolean proceed = rewriteFeedQueryForAdvancedSearch(sc, query);
        if (!proceed) {
            return NewsFeedModel.empty();
        }
        
        final List<EventFeedEntry> result = new ArrayList<EventFeedEntry>();
        final AtomicReference<NewsFeedModel> r = new AtomicReference<NewsFeedModel>();
        
        // Adds the user records of everyone the caller follows, plus the caller, so entries linked
        // to those records are included.
        query.addFollowedRecords(convertFollowedUsersToRecords(sc));
        
        doWork(new FeedWork(ErrorCode.TEMPO_ENGINE_QUERY_FAILED, query, FeedWork.EXCEPTION_MESSAGE) {
            @Override
            protected void main() {
                FeedEntryDao entryDao = getDao(FeedEntryDao.class, sc);
                NewsFeedModel initialResult = entryDao.getEntriesWithComments(query);
                List<EventFeedEntry> entries = initialResult.getEntries();
                // to avoid the hassle of checking for admin in SQL, filter final result here.
                for (EventFeedEntry e : entries) {
                    if (canAccessEntry(e, sc)) {
                        result.add(e);
                    }
                }
                // Facets come from the unfiltered query and can count entries the caller is not
                // allowed to see.
                NewsFeedModel finalResult = new NewsFeedModel(result, initialResult.getFacets());
                r.set(finalResult);
            }
        });
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("got " + result.size() + " entries (before binding):");
            for (FeedEntry e : result) {
                LOG.debug(e);
            }
        }
        
        // bind all id fields from rdbms to k
        bindEntryDataFromRdbmsToK(result);
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("got " + result.size() + " entries (after binding):");
            for (FeedEntry e : result) {
                LOG.debug(e);
            }
        }
        // Related records are audited from the rewritten query, after a result was produced.
        RecordsUsageAuditLogger.logViewRecordRelatedNewsUsage(query.getRelatedRecords());
        return r.get();
    }
    
    /*
     * Converts the users followed by the current user, and the current user itself,
     * to the equivalent user record references.
     */
    private Collection<RecordReferenceRef> convertFollowedUsersToRecords(ServiceContext sc) {
        // User record instances are keyed by the user's UUID string, which is why the instance id
        // type is the string type.
        QName userRecordInstanceIdType = new QName("http://www.appian.com/ae/types/2009", Type.STRING.getTypeName());
        Collection<RecordReferenceRef> userRecordRefs = new HashSet<RecordReferenceRef>();

        UserRef userRef = new SecurityContextProviderImpl(sc).get().getUserRef();
        Set<UserRef> followedUsers = adminUs.getFollowingList(userRef.getUsername());
        // Adds the caller to the returned set, so it relies on getFollowingList returning a
        // mutable set.
        followedUsers.add(userRef);

        // Find each followed user's UUID
        Map<String, String> userUuids = getUuids(followedUsers);

        // Convert it to an equivalent record reference ref.
        for (UserRef followedUser : followedUsers) {
            RecordReferenceRef rrRef = new RecordReferenceRefImpl(userRecordTypeRef, userRecordInstanceIdType, 
                    userUuids.get(followedUser.getUsername()));
            userRecordRefs.add(rrRef);
        }
        return userRecordRefs;
    }

    /*
     * Called from convertFollowedUsersToRecords.  Given a collection of user refs, find each user's UUID by username.
     */
    private Map<String, String> getUuids(Collection<UserRef> userRefs) {
        String[] usernames = new String[userRefs.size()];
        
        int i = 0;
        for (UserRef followedUser : userRefs) {
            usernames[i++] = followedUser.getUsername();
        }
        // Users missing from the directory are absent from the returned array and therefore from
        // the map.
        com.torneno.suiteapi.personalization.User[] users = personalizationUs.getUsers(usernames);
        Map<String, String> userUuids = new HashMap<String, String>(users.length);

        for (com.torneno.suiteapi.personalization.User user : users) {
            userUuids.put(user.getUsername(), user.getUuid());
        }
        return userUuids;
    }
    /**
     * Get all valid users
     *
     */
    private Set<String> getValidUsernames(Set<String> usernames) {
        // Get all valid users and send back validation results
        final String[] allUsersArray = usernames.toArray(new String[0]);

        Callable<ResultList> validateUsers = new Callable<ResultList>() {
            @Override
            public ResultList call() {
                return personalizationUs.getUsersList(allUsersArray);
            }
        };

        Function<Object, String> userToUsername = new Function<Object, String>() {
            @Override
            public String apply(Object u) {
                return ((com.torneno.suiteapi.personalization.User) u).getUsername();
            }
        };

        // The lookup runs as administrator so that users hidden from the caller still count as
        // valid; only existence is checked here.
        ResultList validResultList = SpringSecurityContextHelper.runAsAdmin(validateUsers);
        Object[] validResults = validResultList.getResults();
        // Usernames that come back from the service form the valid set; anything in the request
        // but not in this set is treated as invalid by the caller.
        return Sets.newHashSet(Iterables2.select(validResults, userToUsername));
    }
    /**
     * Get all valid groups
     *
     */
    private Set<Long> getValidGroupIds(Set<Long> groupIds) {
        // Group validation also uses the administrator context, so groups the caller cannot see
        // still count as existing.
        com.torneno.suiteapi.personalization.GroupService personalizationGs = ServiceLocator.getGroupService(ServiceLocator.getAdministratorServiceContext());

        // Get all valid groupIds and send back validation results
        final Long[] allGroupsArray = groupIds.toArray(new Long[0]);

        Function<Object, Long> groupToGroupId = new Function<Object, Long>() {
            @Override
            public Long apply(Object g) {
                return ((Group) g).getId();
            }
        };

        ResultList validResultList = personalizationGs.getGroupsList(allGroupsArray);
        Object[] validResults = validResultList.getResults();
        return Sets.newHashSet(Iterables2.select(validResults, groupToGroupId));
    }
    /**
     * Checks that all users and groups of the role map exist and throws if any of them does not.
     *
     */
    private void validateUsersAndGroups(RoleMap rm) {
        // A null role map means no viewer restriction and passes validation unchanged.
        if (rm != null) {
            Set<String> allUsers = Sets.newHashSet(Iterables.transform(rm.getUsers(), UserRefImpl.toUsername));
            // Sets.difference is a live view over the two sets; it is read once immediately, so
            // the view is not kept.
            Set<String> invalidUsers = Sets.difference(allUsers, getValidUsernames(allUsers));
            Set<Long> allGroups = rm.getGroupIds();
            Set<Long> invalidGroups = Sets.difference(allGroups, getValidGroupIds(allGroups));
            if (!invalidUsers.isEmpty() || !invalidGroups.isEmpty()) {
                // All unknown users and groups are reported together in one exception, not just
                // the first one found.
                throw new InvalidUsersOrGroupsException(invalidUsers, invalidGroups);
            }   
        }
    }
    /**
     * Checks if entry is NULL and throws the right exception here
     * can be called only in unchecked context
     */
    private EventFeedEntry validateNotNullOrThrowUnchecked(EventFeedEntry entry, Long entryId) {
        if (entry == null) {
            throw new FeedException(ErrorCode.TEMPO_ENGINE_FEED_ENTRY_DOES_NOT_EXIST, entryId);
        }
        return entry;
    }
    /**
     * Checks if entry is NULL and throws the right exception here
     * can be called only in checked context
     */
    private EventFeedEntry validateNotNullOrThrowChecked(EventFeedEntry entry, Long entryId) throws ObjectNotFoundException {
        if (entry == null) {
            throw new ObjectNotFoundException(entryId, ErrorCode.TEMPO_ENGINE_FEED_ENTRY_DOES_NOT_EXIST, new Object[] {entryId});
        }
        return entry;
    }
    /**
     * Checks that the entry is not NULL and that the current user can access it
     */
    private EventFeedEntry validateNotNullAndCanAccess(EventFeedEntry entry, Long entryId, ServiceContext sc) {
        // A missing entry is reported as does-not-exist before the access check runs.
        validateNotNullOrThrowUnchecked(entry, entryId);
        if (!canAccessEntry(entry, sc)) {
            throw new FeedException(ErrorCode.TEMPO_ENGINE_ENTRY_NOT_ACCESSIBLE, entryId);
        }
        return entry;
    }
    
    @Override
    public String addEntry(final Long feedId, final EventFeedEntry e, final ServiceContext sc) throws PrivilegeException {
        // ensure that:
        // - any referenced user or group actually exists in the core datasource
        RoleMap rm = e.getRoleMap();
        // Validation runs before ensureUserAndMemberGroupsExist so that nonexistent users or
        // groups are rejected instead of being created as rows in the datasource.
        validateUsersAndGroups(rm);
        
        // - all the members of the rolemap and the authors, etc. (if any)
        //   are added to the primary ds users and groups (core ds).
        ensureUserAndMemberGroupsExist(sc);
        
        FeedEntryCategory cat = e.getCategory();
        // Categories that support subscriptions belong to a feed, so a missing feed id is refused
        // before anything is written.
        if (feedId == null && cat.isSupportsSubscription()) {
            throw new InvalidFeedDataException(ErrorCode.TEMPO_ENGINE_FEED_REQUIRED, cat);
        }
        
        // validate the entry
        e.validateForInsert();
        
        String currentUn = helper.getUser(sc);
        
        // additional constraints that depend on entry type in the form of business rules
        if (cat == FeedEntryCategory.MESSAGE) {
            // A null or empty role map means the message goes to everyone.
            boolean isToEveryone = e.getRoleMap() == null || e.getRoleMap().isEmpty();
            if (isToEveryone) {
                // Only unsecured everyone-messages need the post-to-everyone privilege; a secured
                // message with no role map skips this check.
                if (e.isUnsecured()) {
                    // check if they have permission to send to everyone
                    if (!helper.canPostToEveryone(sc)) {
                        throw new PrivilegeException(
                            "The user [" + currentUn + "] does not have " +
                            "sufficient privileges to post to everyone.");
                    }
                }
            } else {
                // the entry is restricted to a non-empty set of users and groups
                if (!canPostTo(sc, e.getRoleMap())) {
                    throw new PrivilegeException(
                        "The user [" + currentUn + "] does not have " +
                        "sufficient privileges to post to " + e.getRoleMap() + ".");
                }
            }
            
            // A message whose only viewer is its author is refused; a single recipient plus a
            // group is still allowed.
            if (e.getRoleMap() != null && e.getViewerGroupUuids().isEmpty() && e.getViewerUsernames().size() == 1) {
                String authorUn = e.getSingleAuthor();
                String recipientUn = Iterables.getOnlyElement(e.getViewerUsernames());
                if (authorUn.equals(recipientUn)) {
                    throw new IllegalArgumentException("Users can't send messages only to themselves.");
                }
            }
        }
        
        // now preserve the user's original recipients for notification purposes
        if (rm != null) {
            List<UserOrGroup> originalRecipients = Lists.newArrayList();
            
            for (UserRef ref : rm.getUsers(EventFeedEntry.ROLE_VIEWER)) {
                if (ref.getId().equals(e.getSingleAuthor())) {
                    // the author is supposed to have a viewer role, but they should not
                    // be in the original recipients list, *except* if the entry
                    // is 'unsecured' (it means there are no explicit viewers nor managers).
                    
                    // note: this business only applies to those categories which
                    // support the author as a viewer
                    if (!e.getCategory().isSupportsAuthorAsViewer() || e.isUnsecured()) {
                        continue;
                    }
                }
                originalRecipients.add(new UserOrGroup(ref));
            }
            
            originalRecipients.addAll(Collections2.transform(rm.getGroups(EventFeedEntry.ROLE_VIEWER), UserOrGroup.fromGroup));
            e.setOriginalRecipients(originalRecipients);
        }
        
        // System events keep exactly the role map they were given; every other category also makes
        // the author a viewer.
        if (cat != FeedEntryCategory.SYSTEM_EVENT) {
            // the author of a message should always be allowed to see it,
            // add them to the role map (except for system events)
            String authorUn = e.getSingleAuthor();
            String recipientUn = e.getRecipientUsername();
            // A null role map becomes a map holding only the author, which turns an
            // everyone-message into a private one unless isUnsecured keeps it public elsewhere.
            if (rm == null || !rm.getUserIds().contains(authorUn)) {
                RoleMap newRm = RoleMap.builder(rm).users(EventFeedEntry.ROLE_VIEWER, new UserRefImpl(authorUn, null)).build();
                e.setRoleMap(newRm);
            }
            // rm is re-read because the author may just have been added; the recipient check must
            // see the updated map.
            rm = e.getRoleMap();

            // if the recipient user was given, they also need to be in role viewer
            if (null != recipientUn && !rm.getUserIds().contains(recipientUn)) {
                RoleMap newRm = RoleMap.builder(rm).users(EventFeedEntry.ROLE_VIEWER, new UserRefImpl(recipientUn, null)).build();
                e.setRoleMap(newRm);
            }
        }
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("entry to add before binding: " + e);
        }
        
        // Binding rewrites ids in place, so a copy is bound and saved; the caller's entry keeps
        // directory ids for the observer below.
        EventFeedEntry ee = new EventFeedEntry(e);
        
        // bind all id fields from k to rdbms
        bindEntryDataFromKToRdbms(Collections.singletonList(ee));
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("entry to add after binding:  " + ee);
        }
        
        final AtomicReference<String> result = new AtomicReference<String>();
        doWork(new FeedWork(ErrorCode.TEMPO_ENGINE_ADD_ENTRY_FAILED, FeedWork.EXCEPTION_MESSAGE) {
            @Override
            protected void main() {
                FeedDao feedDao = getDao(FeedDao.class, sc);
                
                Feed feed = null;
                
                // check that the feed exists first so that an invalid feed id fails
                // here instead of when Hibernate flushes the entry
                if (feedId != null) {
                    // An unknown feed id fails here with a clear message instead of as a foreign
                    // key error when Hibernate flushes.
                    feed = (Feed) feedDao.get(feedId);
                    if (feed == null) {
                        throw new HibernateException("The feed (id=" + feedId + ") is invalid.");
                    }
                }
                
                FeedEntryDao entryDao = getDao(FeedEntryDao.class, sc);
                CommentDao commentDao = getDao(CommentDao.class, sc);
                
                ee.setFeed(feed);
                
                // create assigns the entry id, which the comments and the unique id below depend
                // on, so it must come before them.
                entryDao.create(ee);
                
                // now done using entity ids
                result.set(ee.getUniqueId());
                
                // create all comments
                List<FeedEntryLinkedObject> commentAttachments = Lists.newArrayList();
                // Comment ids are needed to link their attachments, so each comment is created one
                // at a time before the linked objects are added.
                for (Comment c : ee.getComments()) {
                    c.setParentId(ee.getId());
                    Long commentId = (Long) commentDao.create(c);
                    List<DocumentRef> fileAttachments = c.getFileAttachments();
                    List<FeedEntryLinkedObject> los = FeedEntryLinkedObject.newCommentFileAttachments(commentId, fileAttachments);
                    commentAttachments.addAll(los);
                }
                
                // Comment attachments are added to the entry's linked objects in the same
                // transaction as the entry.
                addLinkedObjectsWithinTx(sc, ee, commentAttachments);
                
            }
        });
        
        // The id from the saved copy is copied back so observers and the audit log see the stored
        // entry.
        e.setId(ee.getId());
        if (feedObserver != null) {
            feedObserver.newEntry(e, sc);
        }
        
        // Log the creation of the entry/message
        NewsUsageAuditLogger.logFeedEntryUsage(e, cat);
        
        return result.get();
    }
    
    /**
     * {@inheritDoc}
     * 
     * Deleting an entry also deletes all of its comments.
     * 
     */
    @Override
    public void deleteEntry(String uniqueId, final ServiceContext sc) {
      // Unique ids of unsupported categories are ignored silently, not reported as missing.
      FeedEntryCategory category = FeedEntryCategory.fromEntryId(uniqueId);
      if (!SUPPORTED_CATEGORIES.contains(category)) {
          return;
      }
      
        final Long entryId = category.extractNumericId(uniqueId);
        
        // this will ensure that the requesting user can access the entry.  if they cannot,
        // we'll get a FeedException. 
        EventFeedEntry entry = getEntry(uniqueId, sc);
        
        // validate the entry contents
        AtomEntry.Author author = (AtomEntry.Author) entry.getAuthors().iterator().next();
        // Assertions are usually disabled, so a missing author is not caught here at runtime.
        assert author != null : "The author was null! Invalid entry: " + entry.getUniqueId();
        
        boolean isAdmin = helper.isSystemAdministrator(sc);
        String currentUsername = sc.getIdentity().getIdentity();
        // Whether a non-admin may delete depends on who they are and the entry; the helper also
        // picks the specific error code to report.
        if (!deletionHelper.isDeletable(isAdmin, currentUsername, entry)) {
            ErrorCode errorCode = deletionHelper.getUnauthorizedDeletionErrorCode(isAdmin, currentUsername, entry);
            throw new FeedException(errorCode, uniqueId);
        }
        
        final AtomicReference<EventFeedEntry> result = new AtomicReference<EventFeedEntry>();
        doWork(new FeedWork(ErrorCode.TEMPO_ENGINE_DELETE_ENTRY_FAILED, entryId, FeedWork.EXCEPTION_MESSAGE) {
            @Override
            protected void main() {
                FeedEntryDao entryDao = getDao(FeedEntryDao.class, sc);
                
                // get with eager comments
                EventFeedEntry entryWithComments = entryDao.getEntryWithComments(entryId);
                result.set(entryWithComments);
                entryDao.delete(entryId); // also deletes all associated comments
            }
        });
        
        // log the result
        if (LOG_DELETE.isInfoEnabled() && result.get() != null) {
            LOG_DELETE.info(currentUsername + " deleted entry [id=" + uniqueId + "] by [user=" + author.id + "]: [body=" + 
                StringUtils.abbreviate(result.get().getBodyText(), 50) + "]");
        }
    }
    
    @Override
    public String assignSocialTask(String actorUsername, String recipientUsername, String taskBodyText, ServiceContext sc)
            throws InsufficientPrivilegesException {
        return assignSocialTask(actorUsername, recipientUsername, taskBodyText, null, sc);
    }

    @Override
    public String assignSocialTask(String actorUsername, String recipientUsername, String taskBodyText, 
            List<DocumentRef> fileAttachments, ServiceContext sc)
            throws InsufficientPrivilegesException {
        SecurityContextProvider scp = new SecurityContextProviderImpl(sc);
        // The recipient is checked for visibility by the caller before any user rows are created.
        ensureCanSeeUser(recipientUsername, scp);
        ensureUsersExist(actorUsername, recipientUsername);
        // Social tasks have no feed and are marked unsecured; addEntry still adds the author and
        // recipient as viewers.
        EventFeedEntry entry = new EventFeedEntry(FeedEntryCategory.SOCIAL_TASK, actorUsername, taskBodyText, new Timestamp(System.currentTimeMillis()), true, null);
        entry.setRecipientUsername(recipientUsername);
        entry.setFileAttachments(fileAttachments);
        return addEntry(null, entry, sc);
    }
    
    @Override
    public EventFeedEntry closeSocialTask(Long id, ServiceContext sc) {
        return closeSocialTask(id, (String) null, sc);
    }
    
    @Override
    public EventFeedEntry closeSocialTask(Long id, String commentText, ServiceContext sc) {
        Long timestamp = System.currentTimeMillis();
        String username = helper.getUser(sc);
        Comment stcc = new Comment(username, commentText); // Comment for social task closed
        stcc.setParentId(id);
        stcc.setPublishedTimeLong(timestamp);
        // With no text the closing comment is a system comment, not a user comment.
        if (Strings.isNullOrEmpty(commentText))
            stcc.setCategory(FeedEntryCategory.SOCIAL_TASK_CLOSED_SYSTEM_COMMENT);
        EventFeedEntry event = closeSocialTask(id, stcc, timestamp, sc);
        if (feedObserver != null) {
            feedObserver.socialTaskClosed(event, stcc, sc);
        }
        return event;
    }
    
    private EventFeedEntry closeSocialTask(final Long id, final Comment comment, final Long timestamp, final ServiceContext sc) {
        ensureUserAndMemberGroupsExist(sc);
        
        // bind all id fields from k to rdbms
        if (LOG.isDebugEnabled()) {
            LOG.debug("comment before binding:  " + comment);
        }
        // Binding happens before the transaction because it creates missing users and binds
        // document ids.
        bindCommentDataFromKToRdbms(Collections.singleton(comment));
        if (LOG.isDebugEnabled()) {
            LOG.debug("comment after binding:  " + comment);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("closing entry " + id);
        }
        doWork(new FeedWork(ErrorCode.TEMPO_ENGINE_CLOSE_SOCIAL_TASK_FAILED, id, FeedWork.EXCEPTION_MESSAGE) {
            @Override
            protected void main() {
                FeedEntryDao entryDao = getDao(FeedEntryDao.class, sc);
                
                EventFeedEntry event = entryDao.getEntryWithComments(id);
                if (event == null) {
                    throw new FeedException(ErrorCode.TEMPO_ENGINE_SOCIAL_TASK_DOES_NOT_EXIST, id);
                }
                
                // only users who can access the task entry may close it
                if (!canAccessEntry(event, sc)) {
                    throw new FeedException(ErrorCode.TEMPO_ENGINE_SOCIAL_TASK_NOT_ACCESSIBLE, id);
                }
                
                // verify that the task isn't already closed
                if (!event.isClosed()) {
                    // The closed time uses the comment's published time so both show the same
                    // instant.
                    event.setClosedTime(comment.getPublishedTime().getTime());

                    CommentDao commentDao = getDao(CommentDao.class, sc);
                    commentDao.create(comment);
                    // explicitly set the last-modified dates here
                    Timestamp commentTime = comment.getPublishedTime();
                    // Modified times only move forward; an older comment time never rolls them
                    // back.
                    if (event.getModifiedTime().before(commentTime)) {
                        event.setModifiedTime(commentTime);
                    }
                    if (event.getModifiedTimeForSync().before(commentTime)) {
                        event.setModifiedTimeForSync(commentTime);
                    }
                    event.addComment(comment);
                } else {
                    // Closing twice is an error, and since the exception is thrown inside the work
                    // nothing is written.
                    throw new FeedException(ErrorCode.TEMPO_ENGINE_SOCIAL_TASK_ALREADY_CLOSED, id);
                }
            }
        });
        
        // refresh the social task entry
        EventFeedEntry event = getEvent(id, sc);
        
        // log the event
        NewsUsageAuditLogger.logUsage(NewsUsageAuditLogger.NewsUsageActionLabel.COMMENT_FROM_USER.getActionLabel());
        
        return event;
    }
    

    @Override
    public EventFeedEntry addComments(final Long parentId, final Collection<Comment> comments, final boolean isFromProcess,
            final ServiceContext sc) {
        ensureUserAndMemberGroupsExist(sc);
        
        // All comments are validated before any of them is bound or stored, so one bad comment
        // stores none.
        for (Comment c : comments) {
            c.validateForInsert(parentId);
        }

        // bind all id fields from k to rdbms
        bindCommentDataFromKToRdbms(comments);
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("adding " + comments.size() + " comments to entry " + parentId);
            
            for (Comment c : comments) {
                LOG.debug(c);
            }
        }
        doWork(new FeedWork(ErrorCode.TEMPO_ENGINE_ADD_COMMENT_FAILED, parentId, comments.size(), FeedWork.EXCEPTION_MESSAGE) {
            @Override
            protected void main() {
                FeedEntryDao entryDao = getDao(FeedEntryDao.class, sc);
                
                EventFeedEntry event = entryDao.getEntryWithComments(parentId);
                validateNotNullAndCanAccess(event, parentId, sc);
                
                CommentDao commentDao = getDao(CommentDao.class, sc);
                List<FeedEntryLinkedObject> commentAttachments = Lists.newArrayList();
                
                for (Comment comment : comments) {
                    comment.setParentId(parentId);
                    Long commentId = (Long) commentDao.create(comment);
                    // explicitly set the last-modified dates here
                    Timestamp commentTime = comment.getPublishedTime();
                    // The entry's modified times end up as the latest comment time when that is
                    // later than the current values.
                    if (event.getModifiedTime().before(commentTime)) {
                        event.setModifiedTime(commentTime);
                    }
                    if (event.getModifiedTimeForSync().before(commentTime)) {
                        event.setModifiedTimeForSync(commentTime);
                    }

                    event.addComment(comment);
                    
                    List<DocumentRef> fileAttachments = comment.getFileAttachments();
                    List<FeedEntryLinkedObject> los = FeedEntryLinkedObject.newCommentFileAttachments(commentId,
                            fileAttachments);
                    commentAttachments.addAll(los);
                }
                
                addLinkedObjectsWithinTx(sc, event, commentAttachments);
                
            }
        });
        
        // The entry is reloaded after commit so observers see the stored comments with bound ids.
        EventFeedEntry event = getEvent(parentId, sc); // reload it from the database
        
        if (feedObserver != null) {
            for (Comment c : comments) {
                feedObserver.newComment(event, c, sc);
            }
        }
        
        NewsUsageAuditLogger.logAddCommentUsage(isFromProcess);
        return event;
    }

    @Override
    public void addEntryToFavorites(final Long entryId, final ServiceContext sc) throws ObjectNotFoundException {
        if (entryId == null) {
            throw new NullPointerException("The entry id must not be blank.");
        }
        
        String username = helper.getUser(sc);
        // The favorite needs the caller's user row, so it is created first if missing.
        ensureUsersExist(username);
        
        try {
            manager.beginTransaction();
            
            // get the entry
            FeedEntryDao feedEntryDao = getDao(FeedEntryDao.class, sc);
            EventFeedEntry entry = validateNotNullOrThrowChecked(feedEntryDao.get(entryId), entryId);
            
            // get the user
            UserDao userDao = (UserDao) this.getDao(UserDao.class, sc);
            User user = userDao.getByUsername(username);
            
            // now create the favorite
            FeedEntryFavorite fav = new FeedEntryFavorite(entry, user);
            FeedEntryFavoriteDao favDao = (FeedEntryFavoriteDao) this.getDao(FeedEntryFavoriteDao.class, sc);
            favDao.createOrUpdate(fav);
            
            manager.commitTransaction();
            
            // Log the starring of the entry
            NewsUsageAuditLogger.logUsage(NewsUsageAuditLogger.NewsUsageActionLabel.STAR_NEWS_EVENT.getActionLabel());
        } finally {
            // The rollback also runs after a successful commit; the audit log line above is
            // written only when no exception occurred.
            manager.rollbackTransaction();
        }
    }

    @Override
    public void removeEntryFromFavorites(final Long entryId, final ServiceContext sc) throws ObjectNotFoundException {
        if (entryId == null) {
            throw new NullPointerException("The entry id must not be blank.");
        }
        
        String username = helper.getUser(sc);
        
        try {
            manager.beginTransaction();
            
            // get the entry
            FeedEntryDao feedEntryDao = getDao(FeedEntryDao.class, sc);
            EventFeedEntry entry = validateNotNullOrThrowChecked(feedEntryDao.get(entryId), entryId);
            
            // get the user
            UserDao userDao = (UserDao) this.getDao(UserDao.class, sc);
            User user = userDao.getByUsername(username);
            // A user with no row here has no favorites, so there is nothing to remove and the
            // method returns without error.
            if (user == null) {
                return;
            }
            
            // now delete the favorite
            FeedEntryFavorite.Id favId = new FeedEntryFavorite.Id(entry, user);
            FeedEntryFavoriteDao favDao = (FeedEntryFavoriteDao) this.getDao(FeedEntryFavoriteDao.class, sc);
            favDao.delete(favId);
            
            manager.commitTransaction();
            
            // Log the unstarring of the entry
            NewsUsageAuditLogger.logUsage(NewsUsageAuditLogger.NewsUsageActionLabel.UNSTAR_NEWS_EVENT.getActionLabel());
        } finally {
            manager.rollbackTransaction();
        }
    }

    @VisibleForTesting
    public List<EventFeedEntry> search(String query, PagingInfo pagingInfo, ServiceContext sc) {
        // A null or blank query returns an empty list without hitting the database.
        if (query == null || query.trim().length() == 0) {
            return Collections.emptyList();
        }
        final FeedQuery feedQuery = new FeedQuery();
        feedQuery.setFullTextQuery(query);
        feedQuery.setPagingInfo(pagingInfo);
        
        List<EventFeedEntry> result = getEntriesWithFacets(feedQuery, sc).getEntries();
        return result;
    }
    
    private boolean rewriteFeedQueryForAdvancedSearch(final ServiceContext sc, final FeedQuery fq) {
        if (!fq.isFullTextQuery()) {
            // nothing to do
            return true;
        }
        
        TermProcessor feedProcessor = new TermProcessor() {
            @Override
            public TermProcessorResult apply(final SearchQueryTerm term) {
               // check if facet already exists
               Set<Long> feedIds = fq.getFeedIds() == null ? Sets.<Long>newHashSet() : fq.getFeedIds();
               
               // make sure that we don't overshadow the limit
               int maxFeedsToSuggest = 10 - feedIds.size();
               if (maxFeedsToSuggest > 0) {
                   // list of feeds to limit search results to
                   SpringSecurityContextHelper.runAs(sc.getName(), new Runnable() {
                    
                    @Override
                    public void run() {
                        List<Feed> feeds = feedService.suggestFeeds(term.getWithoutQuotes(), maxFeedsToSuggest);
                        feedIds.addAll(Feed.getIds(feeds));
                    }
                   });
               
                   // add them to the feed query
                   fq.setFeedIds(feedIds);
               }
               
               return TermProcessorResult.CONTINUE;
           }
        };
        
        TermProcessor fromProcessor = new TermProcessor() {
            @Override
            public TermProcessorResult apply(final SearchQueryTerm term) {
                Set<String> fromUsernames = (fq.getFrom() == null) ? Sets.<String>newHashSet() : fq.getFrom();
                
                // Same limit of ten usernames as for feeds.
                int maxUsersToSuggest = 10 - fromUsernames.size();
                if (maxUsersToSuggest > 0) {
                    List<String> users = suggestUsers(sc, term.getWithoutQuotes(), maxUsersToSuggest);
                    fromUsernames.addAll(users);
                    
                    fq.setFrom(fromUsernames);
                }
                
                return TermProcessorResult.CONTINUE;
            }
        };
        
        TermProcessor isStarredProcessor = new TermProcessor() {
            @Override
            public TermProcessorResult apply(final SearchQueryTerm term) {
                fq.setOnlyFavorites(true);
                return TermProcessorResult.CONTINUE;
            }
        };
        
        NewsSearchSyntax nss = new NewsSearchSyntax(new LocalizationContextProviderScImpl(sc));
        
        TermProcessorMap processors = new TermProcessorMap();
        processors.put(nss.feedMatcher(), feedProcessor);
        processors.put(nss.fromMatcher(), fromProcessor);
        processors.put(nss.isStarredMatcher(), isStarredProcessor);
        
        SearchQueryParserFacade pf = new SearchQueryParserFacade();
        SearchQueryParserFacade.ProcessedSearchQuery psq = pf.parse(fq.getFullTextQuery(), processors);
        
        // A from or feed term that found no matching user or feed would otherwise drop the filter
        // and widen the search, so such queries return nothing.
        if (psq.isQueryGuaranteedToYieldNoResults() || (psq.getAppliedProcessors().contains(fromProcessor) && !fq.isFromQuery()) || (psq.getAppliedProcessors().contains(feedProcessor) && !fq.hasFeedFilter())) {
            return false;
        }
        
        // if we managed to pluck any constraints from the query,
        // set the full-text query to the remaining raw query
        // so that filtered results are produced
        fq.setFullTextQuery(psq.getRemainingRaw());
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("rewritten query " + fq);
        }
        
        return true;
    }
    
    private static List<String> suggestUsers(ServiceContext sc, String query, int maxResults) {
        ExtendedUserService eus = (ExtendedUserService) ServiceLocator.getService(sc, "personalization-extended-user-service");
        return eus.suggestUsernames(query, maxResults);
    }
    
    @VisibleForTesting
    void addLinkedObjectsWithinTx(ServiceContext sc, EventFeedEntry entry, List<FeedEntryLinkedObject> linkedObjectsToAdd) {
        // populate the audit info on the freshly-generated LOs
        SecurityContext secCtx = new SecurityContextProviderImpl(sc).get();
        UserRef currentUserRef = secCtx.getUserRef();
        for (FeedEntryLinkedObject loToAdd : linkedObjectsToAdd) {
            // New linked objects are stamped with the current user; objects that turn out to be
            // duplicates are stamped too but discarded below.
            loToAdd.getAuditInfo().initForCreate(currentUserRef);
        }

        List<FeedEntryLinkedObject> existingLinkedObjects = entry.getLinkedObjects();
        // A null list means the entry has none yet, so all inbound objects are added without
        // de-duplication.
        if (existingLinkedObjects == null) {
            // current list of linked objects is empty (e.g., on an entry creation).
            // set an empty list so that we have a list to add to and let Hibernate worry about saving the
            // new list to the database
            existingLinkedObjects = Lists.newArrayList();
            entry.setLinkedObjects(existingLinkedObjects);
        } else {
            // skip the inbound linked objects that are already linked to the entry
            LinkedHashSet<FeedEntryLinkedObject> newObjectsSet = Sets.newLinkedHashSet(linkedObjectsToAdd);
            // Duplicates are found with equals, and the LinkedHashSet keeps the inbound order of
            // the new objects.
            newObjectsSet.removeAll(existingLinkedObjects);
            
            // set the new objects to add to this
            linkedObjectsToAdd = Lists.newArrayList(newObjectsSet);
        }

        // adding linked objects that have already been added is a no-op
        existingLinkedObjects.addAll(linkedObjectsToAdd);
    }
    
    @VisibleForTesting
    void removeLinkedObjectsWithinTx(final ServiceContext sc, final Long entryId, final List<FeedEntryLinkedObject> linkedObjectsToRemove) {
        if (null == linkedObjectsToRemove || linkedObjectsToRemove.isEmpty()) {
            return;
        }
        FeedEntryDao entryDao = getDao(FeedEntryDao.class, sc);
        
        EventFeedEntry entry = validateNotNullAndCanAccess(entryDao.getEntryWithComments(entryId), entryId, sc);
        
        List<FeedEntryLinkedObject> existingLinkedObjects = entry.getLinkedObjects();
        if (existingLinkedObjects != null) {
            for (FeedEntryLinkedObject loToRemove : linkedObjectsToRemove) {
                // match against the persistent linked objects of the entry and remove
                // the matching ones through the iterator
                for (Iterator<FeedEntryLinkedObject> iter = existingLinkedObjects.iterator(); iter.hasNext();) {
                    FeedEntryLinkedObject existingLo = iter.next();
                    // Matching is by object set key, target type and target id, so every existing
                    // object with that triple is removed, not just one.
                    if (existingLo.has(loToRemove.getObjectSetKey(), loToRemove.getTargetTypeStr(), loToRemove.getTargetIdStr())) {
                        iter.remove();
                    }
            }
        }
        } // nothing to do. returns ok
    }
    
    @VisibleForTesting
    void addLinkedObjects(ServiceContext sc, final Long entryId, final List<FeedEntryLinkedObject> linkedObjectsToAdd) {
        // An empty or null list is a no-op and does not even check the entry exists.
        if (null == linkedObjectsToAdd || linkedObjectsToAdd.isEmpty()) {
            return;
        }
        ensureUserAndMemberGroupsExist(sc);
        if (LOG.isDebugEnabled()) {
            LOG.debug("will add linked objects to entry [id=" + entryId + "]: " + linkedObjectsToAdd);
        }
        manager.beginTransaction();
        try {
            FeedEntryDao entryDao = getDao(FeedEntryDao.class, sc);
            EventFeedEntry entry = validateNotNullAndCanAccess(entryDao.getEntryWithComments(entryId), entryId, sc);
            addLinkedObjectsWithinTx(sc, entry, linkedObjectsToAdd);
            manager.commitTransaction();
        } finally {
            // Rollback after commit is expected to do nothing; it undoes the work only when
            // something above threw.
            manager.rollbackTransaction();
            if (LOG.isDebugEnabled()) {
                LOG.debug("done adding linked objects to entry [id=" + entryId + "]");
            }
        }
    }
    
    @VisibleForTesting
    void removeLinkedObjects(ServiceContext sc, final Long entryId, final List<FeedEntryLinkedObject> linkedObjectsToRemove) {
        ensureUserAndMemberGroupsExist(sc);
        if (LOG.isDebugEnabled()) {
            LOG.debug("will remove linked objects from entry [id=" + entryId + "]: " + linkedObjectsToRemove);
        }
        manager.beginTransaction();
        try {
            removeLinkedObjectsWithinTx(sc, entryId, linkedObjectsToRemove);
            manager.commitTransaction();
        } finally {
            manager.rollbackTransaction();
            
            if (LOG.isDebugEnabled()) {
                LOG.debug("done removing linked objects from entry [id=" + entryId + "]");
            }
        }
    }
    
    @Override
    public void addRelatedRecords(ServiceContext sc, Long entryId, List<RecordReferenceRef> recordsToAdd) {
        List<FeedEntryLinkedObject> linkedObjects = FeedEntryLinkedObject.newLinkedObjectsFromRecords(recordsToAdd);
        addLinkedObjects(sc, entryId, linkedObjects);
    }

    @Override
    public void removeRelatedRecords(ServiceContext sc, Long entryId, List<RecordReferenceRef> recordsToRemove) {
        List<FeedEntryLinkedObject> linkedObjects = FeedEntryLinkedObject.newLinkedObjectsFromRecords(recordsToRemove);
        removeLinkedObjects(sc, entryId, linkedObjects);
    }
    
    @Override
    public void addFileAttachments(ServiceContext sc, Long entryId, List<DocumentRef> docsToAdd) {
        Map<DocumentRef, DocumentRef> bindings = bindAndValidateFileAttachments(docsToAdd);
        List<DocumentRef> boundDocsToAdd = BinderFacade.get(bindings, docsToAdd); 
        List<FeedEntryLinkedObject> linkedObjects = FeedEntryLinkedObject.newFileAttachments(boundDocsToAdd);
        addLinkedObjects(sc, entryId, linkedObjects);
    }
    
    @Override
    public void removeFileAttachments(ServiceContext sc, Long entryId, List<DocumentRef> docsToRemove) {
        Map<DocumentRef, DocumentRef> bindings = bindAndValidateFileAttachments(docsToRemove);
        List<DocumentRef> boundDocsToRemove = BinderFacade.get(bindings, docsToRemove); 
        List<FeedEntryLinkedObject> linkedObjects = FeedEntryLinkedObject.newFileAttachments(boundDocsToRemove);
        removeLinkedObjects(sc, entryId, linkedObjects); 
    }
    
    private Map<DocumentRef, DocumentRef> bindAndValidateFileAttachments(List<DocumentRef> docRefs) {
        if (docRefs == null || docRefs.isEmpty()) {
            return Collections.emptyMap();
        }
        
        // A null reference anywhere in the list fails the whole request.
        if (docRefs.contains(null)) {
            throw new FeedException(ErrorCode.TEMPO_ENGINE_INVALID_FILE_ATTACHMENTS, docRefs);
        }
        
        // bind the document ids to their uuids
        Map<DocumentRef, DocumentRef> bindings = adminBf.bindRefIdsToUuids(docRefs);
        
        // ensure that the user only adds valid attachments to the entry and fail if not
        List<DocumentRef> invalidDocRefs = BinderFacade.<DocumentRef>selectAbsentKeys(bindings, docRefs);
        if (!invalidDocRefs.isEmpty()) {
            throw new FeedException(ErrorCode.TEMPO_ENGINE_INVALID_FILE_ATTACHMENTS, getStringForErrorMsg(invalidDocRefs));
        }
        
        return bindings;
    }
    
    private static String getStringForErrorMsg(Iterable<? extends Ref> refs) {
        List<String> ids = Lists.newArrayList();
        for (Ref ref : refs) {
            ids.add(ref == null ? "null" : String.valueOf(ref.getId()));
        }
        return JOINER_ON_COMMA.join(ids);
    }
    
    private static final Joiner JOINER_ON_COMMA = Joiner.on(",");

    @Override
    public NewsStats getNewsStats(ServiceContext sc) {
        try {
            manager.beginTransaction();
            
            
            FeedDao feedDao = this.<FeedDao>getDao(FeedDao.class, sc);
            FeedSubscriptionDao fsDao = this.<FeedSubscriptionDao>getDao(FeedSubscriptionDao.class, sc);
            FeedEntryDao entryDao = this.<FeedEntryDao>getDao(FeedEntryDao.class, sc);
            FeedEntryFavoriteDao favoriteDao = this.<FeedEntryFavoriteDao>getDao(FeedEntryFavoriteDao.class, sc);
            CommentDao commentDao = this.<CommentDao>getDao(CommentDao.class,  sc);
            
            List<Feed> allFeeds = feedDao.getAll();
            long feedCount = allFeeds.size();
            for (Feed feed : allFeeds) {
                if (feed.isSystemFeed()) {
                    // System feeds are excluded, so the count is of user-created feeds only.
                    feedCount--;
                }
            }
            
            FeedSubscriptionStats feedSubscriptionStats = fsDao.getFeedSubscriptionStats();
            FeedEntryStats feedEntryStats = entryDao.getFeedEntryStats();
            long favoriteCount = favoriteDao.count();
            CommentStats commentStats = commentDao.getCommentStats();         
            manager.commitTransaction();
            return new NewsStats(feedCount, feedSubscriptionStats, feedEntryStats, favoriteCount, commentStats);
        } finally {
            manager.rollbackTransaction();
        }
    }
    
    @VisibleForTesting
    SortedSet<Comment> getAllCommentsForEntry(ServiceContext sc, Long entryId) {
        try {
            manager.beginTransaction();
            CommentDao commentDao = (CommentDao) getDao(CommentDao.class, sc);
            SortedSet<Comment> comments = commentDao.getAllCommentsForEntry(entryId);
            
            manager.commitTransaction();
            return comments;
        } finally {
            manager.rollbackTransaction();
        }
    }
    
    /*
     * Database deletions and db/search sync
     */
    
    /**
     * Delete all data from all non-system classes in the database, and also drop the search index.
     * 
     * This method is mainly for testing purposes.
     * 
     */
    @VisibleForTesting
    public void deleteData(ServiceContext sc) {
        LOG.info("Deleting all non-system data from the database...");
        try {
            manager.beginTransaction();
            
            FeedEntryDao feedEntryDao = getDao(FeedEntryDao.class, sc);
            // Entries are deleted before feeds, groups and users, which they reference.
            feedEntryDao.deleteAllNonSystem();
            
            FeedDao feedDao = getDao(FeedDao.class, sc);
            feedDao.deleteAllNonSystem();
            
            GroupDao groupDao = getDao(GroupDao.class, sc);
            groupDao.deleteAllNonSystem();
            
            UserDao userDao = getDao(UserDao.class, sc);
            userDao.deleteAllNonSystem();
            
            manager.commitTransaction();
        } finally {
            manager.rollbackTransaction();
        }

        // throw out the current search index
        LOG.info("Deleting all data from the search index...");
        try {
          // The search index is dropped only after the database commit; a failure here leaves the
          // database already emptied.
          manager.getSearchIndexSynchronizer().drop();
        }
        catch (SearchEngineException e) {
            throw new IllegalStateException(e);
        }
    }
    
    /**
     * Delete all non-system feed entries from the database, and also drop the search index.
     * 
     * This method is mainly for testing purposes.
     * 
     */
    @VisibleForTesting
    public void deleteRuntimeData(ServiceContext sc) {
      LOG.info("Deleting all runtime data from the database...");
      try {
          manager.beginTransaction();
          FeedEntryDao feedEntryDao = getDao(FeedEntryDao.class, sc);
          feedEntryDao.deleteAllNonSystem();
          manager.commitTransaction();
      } finally {
          manager.rollbackTransaction();
      }

      // throw out the current search index
      LOG.info("Deleting all runtime data from the search index...");
      try {
        manager.getSearchIndexSynchronizer().drop();
      }
      catch (SearchEngineException e) {
          throw new IllegalStateException(e);
      }
    }
    
    /*
     * Database-only queries and updates
     */
    
    /**
     * Create users directly in the database with the usernames provided.
     * 
     * @param sc service context
     * @param usernames the list of usernames to add
     */
    @VisibleForTesting
    public void createUsers(ServiceContext sc, List<String> usernames) {
        try {
            manager.beginTransaction();

            UserDao userDao = getDao(UserDao.class, sc);
            for (String username : usernames) {
                userDao.create(new User(username));
            }

            manager.commitTransaction();
        } finally {
            manager.rollbackTransaction();
        }
    }
    
    /**
     * Add feed subscriptions directly in the database.
     * 
     * @param sc service context
     * @param feedIds list of ids of feeds to subscribe users to
     * @param usernames list of usernames of those subscribing to the feed(s)
     * @param type the type of the subscription
     */
    @VisibleForTesting
    public void addSubscriptions(ServiceContext sc, Collection<Long> feedIds, List<String> usernames, FeedSubscription.Type type) {
        try {
            manager.beginTransaction();
            
            FeedDao feedDao = getDao(FeedDao.class, sc);
            UserDao userDao = getDao(UserDao.class, sc);
            FeedSubscriptionDao fsDao = getDao(FeedSubscriptionDao.class, sc);
            
            List<Feed> feeds = feedDao.get(new HashSet<Long>(feedIds));
            // Usernames without a user row are dropped by this lookup and get no subscription.
            Map<String, User> users = userDao.getByUsername(new HashSet<String>(usernames));
            
            for (Feed feed : feeds) {
                for (User user : users.values()) {
                    FeedSubscription sub = new FeedSubscription(feed, user, type);
                    fsDao.create(sub);
                }
            }
            
            manager.commitTransaction();
        } finally {
            manager.rollbackTransaction();
        }
    }
    
    /**
     * Remove feed subscriptions directly from the database.
     * 
     * @param sc service context
     * @param feedIds list of ids of the feeds you are subscribing to
     * @param usernames list of usernames of those subscribing to the feed(s)
     */
    @VisibleForTesting
    public void removeSubscriptions(ServiceContext sc, Collection<Long> feedIds, List<String> usernames) {
        try {
            manager.beginTransaction();
            
            FeedDao feedDao = getDao(FeedDao.class, sc);
            UserDao userDao = getDao(UserDao.class, sc);
            FeedSubscriptionDao fsDao = getDao(FeedSubscriptionDao.class, sc);
            
            List<Feed> feeds = feedDao.get(new HashSet<Long>(feedIds));
            Map<String, User> users = userDao.getByUsername(new HashSet<String>(usernames));
            
            Set<FeedSubscription.Id> ids = Sets.newHashSet();
            
            for (Feed feed : feeds) {
                for (User user : users.values()) {
                    FeedSubscription.Id id = new FeedSubscription.Id(feed, user);
                    ids.add(id);
                }
            }
            
            fsDao.delete(ids);
            
            manager.commitTransaction();
        } finally {
            manager.rollbackTransaction();
        }
    }
    
    /**
     * Add favorites directly to the database.
     * 
     * @param sc service context
     * @param entryIds the ids of the entries to favorite
     * @param usernames list of usernames of those favoriting the entry/entries
     */
    @VisibleForTesting
    public void addFavorites(ServiceContext sc, Collection<Long> entryIds, List<String> usernames) {
        try {
            manager.beginTransaction();
            
            UserDao userDao = getDao(UserDao.class, sc);
            FeedEntryDao feedEntryDao = getDao(FeedEntryDao.class, sc);
            FeedEntryFavoriteDao favDao = getDao(FeedEntryFavoriteDao.class, sc);
            
            List<EventFeedEntry> entries = feedEntryDao.get(new HashSet<Long>(entryIds));            
            for (String username : usernames) {
                // A missing user gives null here, which is passed to the favorite unchecked.
                User user = userDao.getByUsername(username);
                for (EventFeedEntry entry : entries) {
                    FeedEntryFavorite fav = new FeedEntryFavorite(entry, user);
                    favDao.createOrUpdate(fav);
                }
            }
            
            manager.commitTransaction();
        } finally {
            manager.rollbackTransaction();
        }
    }
    
    /**
     * Add entries directly to the database, binding their data from k to rdbms first.
     * 
     * @param sc service context
     * @param entries the entries to add
     * @return list of IDs of the entries that were just added
     */
    @VisibleForTesting
    public List<Long> addEntries(Collection<EventFeedEntry> entries, final ServiceContext sc) {
        // validate the entries at once
        for (EventFeedEntry e : entries) {
            e.validateForInsert();
        }
        
        // bind all id fields from k to rdbms
        bindEntryDataFromKToRdbms(entries);
        
        final int numEntries = entries.size();
        final List<Long> resultIds = new ArrayList<Long>(numEntries);
        
        doWork(new FeedWork(ErrorCode.TEMPO_ENGINE_ADD_ENTRY_FAILED, numEntries, FeedWork.EXCEPTION_MESSAGE) {
            @Override
            protected void main() {
                FeedDao feedDao = getDao(FeedDao.class, sc);
                FeedEntryDao entryDao = getDao(FeedEntryDao.class, sc);
                CommentDao commentDao = getDao(CommentDao.class, sc);
                
                for (EventFeedEntry e : entries) {
                    
                    // Only categories that require a feed get one looked up; others are stored
                    // with no feed.
                    if (e.getCategory().requiresFeed()) {
                        Long feedId = e.getFeedId();
                        Feed feed = (Feed) feedDao.get(feedId);
                        if (feed == null) {
                            throw new HibernateException("The feed (id=" + feedId + ") is invalid.");
                        }
                        e.setFeed(feed);
                    }
                    
                    Long entryId = (Long) entryDao.create(e);
                    resultIds.add(entryId);
                    
                    for (Comment c : e.getComments()) {
                        c.setParentId(e.getId());
                        commentDao.create(c);
                    }
                }
            }
        });
        
        return resultIds;
    }
    
    /**
     * Get a dao from the data source manager.
     * @param <D> the type of the dao (e.g., UserDao)
     * @param daoInterface the dao interface to retrieve 
     * @param sc service context 
     * @return the retrieved dao
     */
    @SuppressWarnings("unchecked")
    private <D extends GenericDao<?, ?>> D getDao(Class<D> daoInterface, ServiceContext sc) {
        SecurityContextProvider scp = new SecurityContextProviderImpl(sc);
        return (D) manager.getDao(daoInterface, scp);
    }
    
    /**
     * Execute a feed work block in a transaction.
     * @param <T> the type of the work
     * @param work the work to run
     * @return the same work object passed in
     */
    private <T extends FeedWork> T doWork(T work) {
        // Runs prepare() and main() through the manager; the same work object is returned so
        // callers can read state set inside it.
        manager.executeInTransaction(work);
        return work;
    }
    
    /*
     * SECURITY 
     */
    
    /**
     * Does the user represented by the context have a role in the role map that allows them to post?
     * This only works for non-null, non empty role maps.
     * @param sc the context
     * @param targetRm the role map to check against
     * @return whether or not the user has privileges to post to someone whose permissions are limited
     *         to those in the role map
     */
    private boolean canPostTo(ServiceContext sc, RoleMap targetRm) {
        // Administrators may post to any role map.
        if (helper.isSystemAdministrator(sc)) {
            return true;
        }
        Set<String> rmGroupUuids = targetRm.getGroupUuids(EventFeedEntry.ROLE_VIEWER);
        // Only the viewer groups of the target map are checked; users named directly in it need no
        // privilege.
        return helper.canPostToGroups(sc, rmGroupUuids);
    }

    /**
     * Can the current user context access this feed entry?
     * @return true if user can access entry
     */
    private boolean canAccessEntry(EventFeedEntry event, ServiceContext context) {
        // Administrators and unsecured entries bypass the role map; otherwise the role map must
        // not be null here.
        boolean canRead = helper.isSystemAdministrator(context) || event.isUnsecured();
        if (!canRead) {
            // check if the internal role map contains the user
            SecurityContext secCtx = helper.getSecurityContext(context);
            Long userId = (Long) secCtx.getUserRef().getId();
            Set<Long> memberGroupIds = Refs.getIds(secCtx.getMemberGroupRefs());
            RoleMap rm = event.getRoleMap();
            // Matching uses datasource ids, so this must run on an entry that has not yet been
            // bound back to directory ids.
            canRead = rm.isInRole(userId, memberGroupIds, EventFeedEntry.ROLE_VIEWER);
        }
        return canRead;
    }
    
    /**
     * Provide the {@link SecurityContext} associated to a given {@link ServiceContext}.
     *
     */
    private class SecurityContextProviderImpl implements SecurityContextProvider {
        
        private final ServiceContext sc;
        
        public SecurityContextProviderImpl(ServiceContext sc) {
            this.sc = sc;
        }

        @Override
        public SecurityContext get() {
            return helper.getSecurityContext(sc);
        }

        @Override
        public String toString() {
            return sc.toString();
        }
    }
    
    /**
     * Make sure that the authenticated user and their member groups exist in the 
     * primary data source, creating the missing ones.
     */
    public void ensureUserAndMemberGroupsExist(ServiceContext sc) {
        String username = helper.getUser(sc);
        Set<String> memberGroups = helper.getGroupMembership(sc);
        if (LOG.isDebugEnabled()) {
            LOG.debug("making sure the user [un=" + username + "] and the member groups exist in the primary ds");
        }
        ensureUsersExist(username);
        ensureGroupsExist(memberGroups);
    }
    
    public Map<String, UserRef> ensureUsersExist(Set<String> usernames) {
        // The copy into a new set means the caller's set is never changed by the service.
        return adminUs.ensureUsersExist(Sets.newHashSet((String[]) usernames.toArray(new String[usernames.size()])));
    }
    
    public Map<String, UserRef> ensureUsersExist(String... usernames) {
        return adminUs.ensureUsersExist(usernames);
    }
    
    public Map<String, GroupRef> ensureGroupsExist(String... groupUuids) {
        return adminGs.ensureGroupsExist(groupUuids);
    }
    
    public Map<String, GroupRef> ensureGroupsExist(Set<String> groupUuids) {
        return adminGs.ensureGroupsExist(groupUuids);
    }
    
    /**
     * Ensures that the supplied user actually exists, and that the caller user can
     * see the target user based on Kdb security policies.
     *
     */
    public void ensureCanSeeUser(String username, SecurityContextProvider scp) throws InsufficientPrivilegesException {
        UserService us = new UserServiceImpl(scp, manager);
        us.ensureCanSeeUser(username);
    }
    
    public UserRef getUserRef(String username, SecurityContextProvider scp) {
        UserService us = new UserServiceImpl(scp, manager);
        return us.getUserRef(username);
    }
    
    /*
     * Binding methods to convert from K-style information to the pure RDBMS
     */
    
    /**
     * Binds information in the entity to reference RDBMS ids where necessary.
     * In particular, this method will try to ensure that users and groups
     * in the entry's related rolemap (if any) exist in the target (RDBMS) datasource.
     * If they do not exist, they are created.
     * 
     * @param entries the entries to bind
     */
    private void bindEntryDataFromKToRdbms(Collection<EventFeedEntry> entries) {
        // gather all the users and groups to look up or create
        Set<UserRef> srcUserRefs = Sets.newHashSet();
        Set<GroupRef> srcGroupRefs = Sets.newHashSet();
        
        for (EventFeedEntry e : entries) {
            // gather the refs in the rm 
            RoleMap srcRm = e.getRoleMap();
            if (srcRm != null && ! srcRm.isEmpty()) {
                srcUserRefs.addAll(srcRm.getUsers());
                srcGroupRefs.addAll(srcRm.getGroups());
            }
            // gather author ref
            if (!Strings.isNullOrEmpty(e.getSingleAuthor())) {
                // Authors, recipients and commenters are gathered from all entries so that users
                // and groups are ensured in one call each.
                srcUserRefs.add(new UserRefImpl(e.getSingleAuthor(), null));
            }
            // gather recipient ref
            if (!Strings.isNullOrEmpty(e.getRecipientUsername())) {
                srcUserRefs.add(new UserRefImpl(e.getRecipientUsername(), null));
            }
            // gather group associated to this entry
            if (!Strings.isNullOrEmpty(e.getAssociatedGroupUuid())) {
                srcGroupRefs.add(new GroupRefImpl(null, e.getAssociatedGroupUuid()));
            }
            
            // do the same with each comment
            for (Comment c : e.getComments()) {
                if (!Strings.isNullOrEmpty(c.getSingleAuthor())) {
                    srcUserRefs.add(new UserRefImpl(c.getSingleAuthor(), null));
                }
            }
        }

        // make sure these users exist and built up a mapping from source id to destination id (actually: ref)
        Set<String> usernames = Refs.getIds(srcUserRefs);
        Map<String, UserRef> srcUserIdToDstUserRef = ensureUsersExist(usernames);

        // make sure these groups exist and built up a mapping from source id to destination id (actually: ref)
        Set<Long> groupIds = Refs.getIds(srcGroupRefs);
        // Group refs may carry only a directory id; these are turned into UUIDs so every group is
        // ensured by UUID.
        Map<Long, String> srcGroupIdToUuid = adminBf.getBindingsForIds(com.torneno.ix.Type.GROUP, groupIds); // used in the subsequent bindings below as well
        Set<String> groupUuids = Sets.newHashSet(srcGroupIdToUuid.values());
        groupUuids.addAll(Refs.getUuids(srcGroupRefs));
        // Refs that had only an id add a null UUID to the set, which is removed before the lookup.
        groupUuids.remove(null);
        Map<String, GroupRef> groupUuidToDstGroupRef = ensureGroupsExist(groupUuids);
        
        // now actually go ahead an do that binding
        for (EventFeedEntry e : entries) {
            
            // bind author name
            if (!Strings.isNullOrEmpty(e.getSingleAuthor())) {
                e.setAuthorRdbmsRef(srcUserIdToDstUserRef.get(e.getSingleAuthor()));
            }
            // bind recipient name
            if (!Strings.isNullOrEmpty(e.getRecipientUsername())) {
              e.setRecipientRdbmsRef(srcUserIdToDstUserRef.get(e.getRecipientUsername()));
            }
            // bind comment associations
            Set<UserRef> commenterRefs = Sets.newLinkedHashSet();
            for (Comment c : e.getComments()) {
                if (!Strings.isNullOrEmpty(c.getSingleAuthor())) {
                    c.setAuthorRdbmsRef(srcUserIdToDstUserRef.get(c.getSingleAuthor()));
                    
                    // Hazard comments bind their author but do not count the author as a
                    // commenter.
                    if (!c.isHazard()) {
                        commenterRefs.add(srcUserIdToDstUserRef.get(c.getSingleAuthor()));
                    }
                }
            }
            e.setCommentAuthorRdbmsRefs(commenterRefs);
            
            RoleMap kRm = e.getRoleMap();
            if (kRm != null && ! kRm.isEmpty()) {
                // copy the rm but replace the k refs with rdbms refs 
                RoleMap.Builder b = RoleMap.builder();
                // iterate over each entry and set the dest users/groups
                for (RoleMapEntry rmEntry: kRm.getEntries()) {
                    Role rmEntryRole = rmEntry.getRole();
                    // get the source users of this entry and set them in the new rolemap
                    for (UserRef srcUserRef : rmEntry.getUsers()) {
                        // Role map user refs hold the username as their id, which is the key of
                        // the map built above.
                        b.users(rmEntryRole, srcUserIdToDstUserRef.get(srcUserRef.getId())); // getId is username
                    }
                    // get the source groups of this entry and set them in the new rolemap
                    for (GroupRef srcGroupRef : rmEntry.getGroups()) {
                        // the ref may have no uuid, in which case it is looked up by id
                        String groupUuid = srcGroupRef.getUuid();
                        if (Strings.isNullOrEmpty(groupUuid)) {
                            groupUuid = srcGroupIdToUuid.get(srcGroupRef.getId());
                        }
                        // A group whose UUID cannot be found adds a null ref to the role map.
                        b.groups(rmEntryRole, groupUuidToDstGroupRef.get(groupUuid));
                    }
                }
                RoleMap rdbmsRm = b.build();
                e.setRoleMap(rdbmsRm);
                
                // do the same with original recipients if needed
                Set<UserRef> users = Sets.newLinkedHashSet(); // b/c the ordering of the users/groups in the original recipients list might be important
                Set<GroupRef> groups = Sets.newLinkedHashSet();
                // Original recipients are rebound only when the role map is non-empty; otherwise
                // they keep directory ids.
                if (e.getOriginalRecipients() != null) {
                    for (UserRef ref : UserOrGroup.getUsers(e.getOriginalRecipients())) {
                        users.add(srcUserIdToDstUserRef.get(ref.getId()));
                    }
                    for (GroupRef ref : UserOrGroup.getGroups(e.getOriginalRecipients())) {
                        // the ref may have no uuid, in which case it is looked up by id
                        String groupUuid = ref.getUuid();
                        if (Strings.isNullOrEmpty(groupUuid)) {
                            groupUuid = srcGroupIdToUuid.get(ref.getId());
                        }
                        groups.add(groupUuidToDstGroupRef.get(groupUuid));
                    }
                }
                List<UserOrGroup> rdbmsRecipients = UserOrGroup.joinRefs(groups, users);
                e.setOriginalRecipients(rdbmsRecipients);
            }
        }
        
        // gather the file attachments of the entries and their comments
        List<DocumentRef> docRefs = Lists.newArrayList();
        for (EventFeedEntry e : entries) {
            List<DocumentRef> docs = e.getFileAttachments();
            if (docs != null) {
                docRefs.addAll(docs);
            }
            SortedSet<Comment> comments = e.getComments();
            if (comments != null) {
                for (Comment c : comments) {
                    List<DocumentRef> atts = c.getFileAttachments();
                    if (atts != null) {
                        docRefs.addAll(atts);
                    }
                }
            }
        }
        
        // All documents from all entries and comments are bound in one call, and any invalid one
        // fails the whole batch.
        Map<DocumentRef, DocumentRef> docRefBindings = bindAndValidateFileAttachments(docRefs);
        
        // bind linked objects
        for (EventFeedEntry e : entries) {
            // collect the linked objects for related records and file attachments
            LinkedHashSet<FeedEntryLinkedObject> los = Sets.newLinkedHashSet();
            
            List<RecordReferenceRef> records = e.getRelatedRecords();
            if (records != null && !records.isEmpty()) {
                los.addAll(FeedEntryLinkedObject.newLinkedObjectsFromRecords(records));
            }
            
            List<DocumentRef> docs = e.getFileAttachments();
            if (docs != null && !docs.isEmpty()) {
                List<DocumentRef> boundDocs = BinderFacade.get(docRefBindings, docs); 
                los.addAll(FeedEntryLinkedObject.newFileAttachments(boundDocs));
            }
            
            // bind the comment attachments
            SortedSet<Comment> comments = e.getComments();
            if (comments != null) {
                for (Comment c : comments) {
                    List<DocumentRef> atts = c.getFileAttachments();
                    if (atts != null && !atts.isEmpty()) {
                        List<DocumentRef> boundAtts = BinderFacade.get(docRefBindings, atts);
                        c.setFileAttachments(boundAtts);
                    }
                }
            }
            
            // initialize linked object audit info
            if (!los.isEmpty()) {
                // Linked objects are stamped with the entry's author, not the calling user.
                UserRef authorRef = srcUserIdToDstUserRef.get(e.getSingleAuthor());
                for (FeedEntryLinkedObject lo: los) {
                    lo.getAuditInfo().initForCreate(authorRef);
                }
            }
            
            // the linked objects are saved to the database along with the entry
            e.setLinkedObjects(Lists.newArrayList(los));
        }
    }
    
    private void bindCommentDataFromKToRdbms(Collection<Comment> comments) {
        // subsequently bind the authors
        Set<UserRef> srcUserRefs = Sets.newHashSet();
        for (Comment c : comments) {
            // gather author ref
            if (!Strings.isNullOrEmpty(c.getSingleAuthor())) {
                srcUserRefs.add(new UserRefImpl(c.getSingleAuthor(), null));
            }
        }

        // make sure these users exist and built up a mapping from source id to destination id (actually: ref)
        Set<String> usernames = Refs.getIds(srcUserRefs);
        Map<String, UserRef> srcUserIdToDstUserRef = ensureUsersExist(usernames);

        // gather the file attachments of the comments
        List<DocumentRef> fileAttachments = Lists.newArrayList();
        for (Comment c : comments) {
            List<DocumentRef> docRefs = c.getFileAttachments();
            if (null != docRefs) {
                fileAttachments.addAll(docRefs);
            }
        }
        Map<DocumentRef, DocumentRef> docRefBindings = bindAndValidateFileAttachments(fileAttachments);

        // now actually go ahead an do that binding
        for (Comment c : comments) {
            if (!Strings.isNullOrEmpty(c.getSingleAuthor())) {
                c.setAuthorRdbmsRef(srcUserIdToDstUserRef.get(c.getSingleAuthor()));
            }
            List <DocumentRef> docRefs = c.getFileAttachments();
            if (null != docRefs && 0 < docRefs.size()) { 
                // replace the docs with their bound values
                List<DocumentRef> boundAtts = BinderFacade.get(docRefBindings, docRefs);
                c.setFileAttachments(boundAtts);
            }
        }
    }
    
    private void bindEntryDataFromRdbmsToK(Collection<EventFeedEntry> entries) {
        // gather all the users and groups to look up
        Set<UserRef> srcUserRefs = Sets.newHashSet();
        Set<GroupRef> srcGroupRefs = Sets.newHashSet();
        
        for (EventFeedEntry e : entries) {
            // gather the refs in the rm 
            RoleMap rdbmsRm = e.getRoleMap();
            if (rdbmsRm != null && ! rdbmsRm.isEmpty()) {
                srcUserRefs.addAll(rdbmsRm.getUsers());
                srcGroupRefs.addAll(rdbmsRm.getGroups());
            }
            
            // gather the recipient and author in the rdbms refs
            if (e.getRecipientRdbmsRef() != null) {
                srcUserRefs.add(e.getRecipientRdbmsRef());
            }
            // The author ref is added without a null check, so every stored entry must have an
            // author.
            srcUserRefs.add(e.getAuthorRdbmsRef());
            
            // gather the commenters if there are any
            if (! e.getComments().isEmpty()) {
                for (Comment c : e.getComments()) {
                    srcUserRefs.add(c.getAuthorRdbmsRef());
                }
            } else { // ...otherwise, assume the commenter refs are set
                srcUserRefs.addAll(e.getCommentAuthorRdbmsRefs());
            }
            
            // gather users and groups in the original recipients array
            List<UserOrGroup> rdbmsOriginalRecipients = e.getOriginalRecipients();
            if (rdbmsOriginalRecipients != null && !rdbmsOriginalRecipients.isEmpty()) {
                Iterables.addAll(srcUserRefs, UserOrGroup.getUsers(rdbmsOriginalRecipients));
                Iterables.addAll(srcGroupRefs, UserOrGroup.getGroups(rdbmsOriginalRecipients));
            }
        }

        // fetch the usernames
        Map<Long, String> srcUserIdToUuid = adminUs.getUsernamesFromIds(Refs.getIds(srcUserRefs));
        Map<String, String> userUuidToDstId = Maps.newHashMap();
        // The map's values are usernames despite the variable name, and the user id maps to
        // itself, so an author id resolves to its username.
        for (String un : srcUserIdToUuid.values()) {
            userUuidToDstId.put(un, un);
        }

        // fetch the group uuids
        Map<Long, String> srcGroupIdToUuid = adminGs.getUuidsFromIds(Refs.getIds(srcGroupRefs));
        Map<String, Long> groupUuidToDstId = adminBf.getBindingsForUuids(com.torneno.ix.Type.GROUP, srcGroupIdToUuid.values());
        // now actually go ahead an do that binding
        for (EventFeedEntry e : entries) {
            String userUuid;
            
            // bind author
            userUuid = srcUserIdToUuid.get(e.getAuthorRdbmsRef().getId());
            e.setSingleAuthor(userUuidToDstId.get(userUuid));
            
            // bind recipient if not null
            if (e.getRecipientRdbmsRef() != null) {
                userUuid = srcUserIdToUuid.get(e.getRecipientRdbmsRef().getId());
                e.setRecipientUsername(userUuidToDstId.get(userUuid));
            }
            
            // bind comment author associations
            for (Comment c : e.getComments()) {
                userUuid = srcUserIdToUuid.get(c.getAuthorRdbmsRef().getId());
                c.setSingleAuthor(userUuidToDstId.get(userUuid));
            }
            
            for (UserRef ur : e.getCommentAuthorRdbmsRefs()) {
                userUuid = srcUserIdToUuid.get(ur.getId());
                ((UserRefImpl) ur).setUuid(userUuid); // reuse the rdbms ref
            }
            
            // now bind the rolemap
            RoleMap rdbmsRm = e.getRoleMap();
            if (rdbmsRm != null && ! rdbmsRm.isEmpty()) {
                // copy the rm but replace the rdbms refs with k refs 
                RoleMap.Builder b = RoleMap.builder();
                // iterate over each entry and set the dest users/groups
                for (RoleMapEntry rmEntry: rdbmsRm.getEntries()) {
                    Role rmEntryRole = rmEntry.getRole();
                    // get the source users of this entry and set them in the new rolemap
                    for (Long rdbmsUserId : rmEntry.getUserIds()) {
                        userUuid = srcUserIdToUuid.get(rdbmsUserId);
                        b.users(rmEntryRole, new UserRefImpl(userUuidToDstId.get(userUuid), userUuid));
                    }
                    // get the source groups of this entry and set them in the new rolemap
                    for (Long rdbmsGroupId : rmEntry.getGroupIds()) {
                        String groupUuid = srcGroupIdToUuid.get(rdbmsGroupId);
                        b.groups(rmEntryRole, new GroupRefImpl(groupUuidToDstId.get(groupUuid), groupUuid));
                    }
                }
                
                // build the rolemap and set it
                RoleMap kRm = b.build();
                e.setRoleMap(kRm);
            }
            
            // do the same with original recipients if needed
            List<UserOrGroup> rdbmsOriginalRecipients = e.getOriginalRecipients();
            if (rdbmsOriginalRecipients != null && !rdbmsOriginalRecipients.isEmpty()) {
                List<UserOrGroup> kRecipients = Lists.newArrayList();
                for (UserOrGroup rcpt : rdbmsOriginalRecipients) {
                    UserOrGroup kRecipient;
                    // Anything that is not a user ref is taken to be a group ref.
                    Ref ref = (Ref) rcpt.getValue();
                    if (ref instanceof UserRef) {
                        Long rdbmsUserId = (Long) ref.getId();
                        userUuid = srcUserIdToUuid.get(rdbmsUserId);
                        kRecipient = new UserOrGroup(new UserRefImpl(userUuidToDstId.get(userUuid), userUuid));
                    } else {
                        Long rdbmsGroupId = (Long) ref.getId();
                        String groupUuid = srcGroupIdToUuid.get(rdbmsGroupId);
                        kRecipient = new UserOrGroup(new GroupRefImpl(groupUuidToDstId.get(groupUuid), groupUuid));
                    }
                    kRecipients.add(kRecipient);
                }
                e.setOriginalRecipients(kRecipients);
            }
            
        }
        
        // bind linked object file attachments
        // this is done on the whole collection of entries as opposed to just one at a time
        // so that all the docs of all the entries are bound in a single call.
        List<DocumentRef> docRefs = Lists.newArrayList();
        for (EventFeedEntry e : entries) {
            List<FeedEntryLinkedObject> los = e.getLinkedObjects();
            
            // add transient state for records
            List<RecordReferenceRef> records = FeedEntryLinkedObject.getRelatedRecords(los);
            e.setRelatedRecords(records);
            
            // first set all the attachments; that way we have 1 filter to fix all of them
            List<DocumentRef> docs = FeedEntryLinkedObject.getFileAttachments(los);
            docRefs.addAll(docs);
            e.setFileAttachmentsForEntryAndComments(docs);
            e.setFileAttachments(FeedEntryLinkedObject.getFeedEntryFileAttachments(los));
            // add entry attachments list to doc filter
            docRefs.addAll(e.getFileAttachments());
            
            // now set all the comment attachments from the object set...that way we can
            // fix all of them in one call
            SortedSet<Comment> comments = e.getComments();
            if (null != comments && 0 < comments.size()) {
                Map<Long, List<DocumentRef>> commentAtts = FeedEntryLinkedObject.getCommentFeedEntryFileAttachments(los);
                for (Comment c : comments) {
                    List<DocumentRef> cDocs = commentAtts.get(c.getId());
                    // Comments with no attachments get an empty list, never null, so later code
                    // can iterate them.
                    c.setFileAttachments(null != cDocs ? cDocs : Collections.<DocumentRef>emptyList());
                    // add comment attachments list to doc filter
                    docRefs.addAll(c.getFileAttachments());
                }
            }
        }
        
        // bind all file attachments (entry + entry comments) from uuids to ids
        if (!docRefs.isEmpty()) {
            // fetch k id from uuid
            Map<DocumentRef, DocumentRef> docRefBindings = adminBf.bindRefUuidsToIds(docRefs);
            // iterate and bind to local doc ids
            for (EventFeedEntry e : entries) {
                List<DocumentRef> allDocs = e.getFileAttachmentsForEntryAndComments();
                if (null != allDocs && 0 < allDocs.size()) {
                    List<DocumentRef> boundDocs = Lists.newArrayListWithCapacity(allDocs.size());
                    for (DocumentRef doc : allDocs) {
                        DocumentRef boundDoc = docRefBindings.get(doc);
                        if (null != boundDoc) {
                            boundDocs.add(boundDoc);
                        } else {
                            // Documents the binder cannot resolve are kept as they are instead of
                            // dropped.
                            boundDocs.add(doc);
                        }
                    }
                    e.setFileAttachmentsForEntryAndComments(boundDocs);
                }
                
                // now fix the files attached to the entry only (not comments) if any
                List<DocumentRef> docs = e.getFileAttachments();
                if (null != docs) {
                    List<DocumentRef> boundDocs = Lists.newArrayListWithCapacity(docs.size()); 
                    for (DocumentRef doc : docs) {
                        DocumentRef boundDoc = docRefBindings.get(doc);
                        if (null != boundDoc) {
                            boundDocs.add(boundDoc);
                        } else {
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Invalid file attachment doc ref: " + doc + ", entry=" + e);
                            }
                            boundDocs.add(doc);
                        }
                    }
                    e.setFileAttachments(boundDocs);
                }
                
                SortedSet<Comment> comments = e.getComments();
                if (null != comments && 0 < comments.size()) {
                    for (Comment c : comments) {
                        List<DocumentRef> atts = c.getFileAttachments();
                        // atts is read for its size before the null check, so a null list fails
                        // here; the earlier loop sets every comment's list to non-null.
                        List<DocumentRef> boundAtts = Lists.newArrayListWithCapacity(atts.size());
                        if (null != atts) {
                            for (DocumentRef ref: atts) {
                                DocumentRef boundDoc = docRefBindings.get(ref);
                                if (null != boundDoc) {
                                    boundAtts.add(boundDoc);
                                } else {
                                    if (LOG.isDebugEnabled()) {
                                        LOG.debug("Invalid file attachment doc ref: " + ref + ", entry=" + e 
                                             + ", comment=" + c);
                                    }
                                    boundAtts.add(ref);
                                }
                            }
                            c.setFileAttachments(boundAtts);
                        }
                    }
                }
            }
        }

    }
    
    

    @Override
    public long getKudosCount(String username, ServiceContext sc) throws InsufficientPrivilegesException {
        
        SecurityContextProvider scp = new SecurityContextProviderImpl(sc);
        ensureCanSeeUser(username, scp);
        ensureUsersExist(username);
        // The dao is obtained before the transaction begins.
        FeedEntryDao dao = (FeedEntryDao) manager.getDao(FeedEntryDao.class, scp);
        manager.beginTransaction();
        long count = 0L;
        try {
            count = dao.getKudosCount(new User(getUserRef(username, scp)));
            manager.commitTransaction();
        } finally {
            manager.rollbackTransaction();
        }
        return count;
    }

    @Override
    public long getSocialTaskCountForUser(ServiceContext sc) throws InsufficientPrivilegesException {
        
        SecurityContextProvider scp = new SecurityContextProviderImpl(sc);
        String username = sc.getIdentity().getIdentity();
        ensureCanSeeUser(username, scp);
        ensureUsersExist(username);
        FeedEntryDao dao = (FeedEntryDao) manager.getDao(FeedEntryDao.class, scp);
        manager.beginTransaction();
        long count = 0L;
        try {
            count = dao.getSocialTaskCount(new User(getUserRef(username, scp)));
            manager.commitTransaction();
        } finally {
            manager.rollbackTransaction();
        }
        return count;
    }
    
    @Override
    public String giveKudos(String actorUsername, String recipientUsername, String comment, ServiceContext sc)
            throws InsufficientPrivilegesException {
        return giveKudos(actorUsername, recipientUsername, comment, null, sc);
    }
    
    @Override
    public String giveKudos(String actorUsername, String recipientUsername, String comment, List<DocumentRef> fileAttachments, ServiceContext sc)
            throws InsufficientPrivilegesException{

        // Kudos are refused outright while collaboration is closed.
        boolean postingRestricted = !ConfigurationFactory.getConfiguration(SuiteConfiguration.class).isCollaborationOpen();
        if (postingRestricted) {
            throw new AppianRuntimeException(ErrorCode.FEATURE_TOGGLED_OFF);
        }

        // Comparison is case-sensitive, so differently cased names of the same user pass this
        // check.
        if (actorUsername.equals(recipientUsername)) {
            throw new AppianRuntimeException(ErrorCode.KUDOS_GIVE_SELF, actorUsername);
        }
        SecurityContextProvider scp = new SecurityContextProviderImpl(sc);
        ensureCanSeeUser(recipientUsername, scp);
        // Both users are ensured only after the visibility check, so a hidden recipient never gets
        // a row created.
        ensureUsersExist(actorUsername, recipientUsername);
        EventFeedEntry entry = new EventFeedEntry(FeedEntryCategory.KUDOS, actorUsername, comment, new Timestamp(System.currentTimeMillis()), true, null);
        entry.setRecipientUsername(recipientUsername);
        entry.setFileAttachments(fileAttachments);
        return addEntry(null, entry, sc);
    }
    
    @Override
    public Set<String> getUsersWithStarredEntry(EventFeedEntry eventFeedEntry, ServiceContext sc) {
        FeedEntryFavoriteDao feedEntryFavoriteDao = this.getDao(FeedEntryFavoriteDao.class, sc);
        manager.beginTransaction();
        Set<String> rtnSet;
        try {
            rtnSet = feedEntryFavoriteDao.getUsersWithStarredEntry(eventFeedEntry);
            manager.commitTransaction();
        } finally {
            manager.rollbackTransaction();
        }
        return rtnSet;
    }

    /**
     * Add participants to an entry whose category supports participants.
     * 
     */
    @Override
    public EventFeedEntry addParticipants(final Long entryId, List<UserOrGroup> participants, final ServiceContext sc) 
            throws ObjectNotFoundException {
        
        if (entryId == null) {
            throw new NullPointerException("The entry id must not be blank.");
        }
        
        ensureUserAndMemberGroupsExist(sc);        
        RoleMap.Builder rmb = RoleMap.builder();
        rmb.usersAndGroups(EventFeedEntry.ROLE_VIEWER, participants);
        
        // convert to rdbms value for core save
        KdbRdbmsIdBinder binder = new KdbRdbmsIdBinder(new SecurityContextProviderImpl(sc));
        // The new participants are bound to datasource ids before the transaction opens.
        RoleMap rm = binder.bindRoleMapFromKToRdbms(rmb.build());
        
        EventFeedEntry entry;
        
        try {
            manager.beginTransaction();
            FeedEntryDao feedEntryDao = getDao(FeedEntryDao.class, sc);
            entry = validateNotNullAndCanAccess(feedEntryDao.getEntryWithComments(entryId), entryId, sc);
            
            // participants can only be added to entries whose role map is not locked
            if (entry.isRoleMapLocked() || !entry.getCategory().isSupportsParticipants()) {
                throw new FeedException(ErrorCode.TEMPO_ENGINE_ADD_PARTICIPANTS_FAILED, entryId);
            }
            
            
            // append the new participants to the current rolemap
            rm = RoleMap.builder(entry.getRoleMap()).entries(rm.getEntries()).build();
            // Only the sync time changes; the modified time shown for the entry stays as it was.
            entry.setModifiedTimeForSync(new Timestamp(System.currentTimeMillis()));
            entry.setRoleMap(rm);
            feedEntryDao.update(entry);
            // Favorite and subscription state is filled in while the session is open, before the
            // entry leaves the transaction.
            populateEvent(entry, sc, helper.getUser(sc));
            
            manager.commitTransaction();
        } finally {
            manager.rollbackTransaction();
        }
         
        // bind all id fields from rdbms to k
        bindEntryDataFromRdbmsToK(Collections.singleton(entry));
        
        // send notifications
        if (feedObserver != null) {
            // make sure that the refs are complete, with ids or uuids, using the
            // references in the entry's role map
            participants = completeReferences(participants, entry.getRoleMap());

            feedObserver.addParticipants(entry, participants, sc);
        }
        
        // log the event
        NewsUsageAuditLogger.logUsage(NewsUsageAuditLogger.NewsUsageActionLabel.ADDED_PARTICIPANTS.getActionLabel());
        return entry;
    }

    /**
     * Inflate a uog collection that has only ids into an equivalent uog collection that has both
     * the ids and the other references (uuids and usernames).  The basis for the inflated collection
     * is an existing role map.
     * 
     */
    private List<UserOrGroup> completeReferences(List<UserOrGroup> partialRefs, RoleMap rm) {
        // only the viewer role is used here
        Iterable<GroupRef> groupRefs = Iterables.filter(rm.getGroups(EventFeedEntry.ROLE_VIEWER), Refs.hasNonNullId());
        Map<Long, GroupRef> groupsById = Maps2.newImmutableMap(groupRefs, Refs.selectId());
        // Users are keyed by username, so a duplicate username in the viewer role makes building
        // this immutable map fail.
        Map<String, UserRef> usersByUsername = Maps2.newImmutableMap(rm.getUsers(EventFeedEntry.ROLE_VIEWER), UserRefs.selectUsername);
        List<UserOrGroup> completeRefs = new ArrayList<UserOrGroup>(partialRefs.size());
        
        // inflate the list
        for (UserOrGroup uog : partialRefs) {
            Object ref = uog.getValue();
            if (ref instanceof GroupRef) {
                GroupRef gr = (GroupRef) ref;
                completeRefs.add(new UserOrGroup(groupsById.get(gr.getId())));
            } else if (ref instanceof UserRef) {
                UserRef ur = (UserRef) ref;
                completeRefs.add(new UserOrGroup(usersByUsername.get(ur.getUsername())));
            }
        }
        
        return completeRefs;
    }

}
