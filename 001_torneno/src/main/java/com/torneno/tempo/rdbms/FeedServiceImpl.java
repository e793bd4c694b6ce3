/*
 * Provides transactional feed operations over FeedDao, FeedSubscriptionDao and UserDao. Each call
 * reads the caller's user UUID, group UUIDs, name and sysadmin flag from the security context.
 * Updates, deletes and role-map changes first pass through ensureSufficientPrivilegesToFeeds. That
 * method asks the DAO for each feed's role as seen by the current user and throws on the first
 * feed that falls short. Role maps are stored with RDBMS ids but are read, set and audited with K
 * ids, and KdbRdbmsIdBinder converts between the two. Adding and removing a subscription runs
 * inside a FeedWork built with a subscription-specific error code.
 */
package com.torneno.tempo.rdbms;

import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.query.Query;
import com.torneno.core.expr.portable.Type;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.ix.data.RoleUtils;
import com.torneno.rdbms.hb.Work;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.EntityRoleMapUpdateResult;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.User;
import com.torneno.security.user.persistence.UserDao;
import com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.transaction.annotation.Transactional;

public class FeedServiceImpl implements FeedService {
  private final SecurityContextProvider secCtxProvider;
  private final KdbRdbmsIdBinder kToRdbmsIdBinder;
  private final UserDao userDao;
  private final FeedDao feedDao;
  private final FeedSubscriptionDao feedSubscriptionDao;
  private final SecurityAuditLogger securityAuditLogger;

  public FeedServiceImpl(final SecurityContextProvider secCtxProvider, KdbRdbmsIdBinder kToRdbmsIdBinder, UserDao userDao, FeedDao feedDao,
      FeedSubscriptionDao feedSubscriptionDao, SecurityAuditLogger securityAuditLogger) {
    this.secCtxProvider = secCtxProvider;
    this.kToRdbmsIdBinder = kToRdbmsIdBinder;
    this.userDao = userDao;
    this.feedDao = feedDao;
    this.feedSubscriptionDao = feedSubscriptionDao;
    this.securityAuditLogger = securityAuditLogger;
  }

  @Transactional
  @Override
  public Map<Long, String> getFeedUuidsFromIds(Long... feedIds) {
    Map<Long, String> idsToUuids = feedDao.getUuidsFromIds(feedIds);
    return idsToUuids;
  }

  @Transactional
  @Override
  public Map<String, Long> getIdsFromUuids(String... feedUuids) {
    Map<String, Long> uuidsToIds = feedDao.getIdsFromUuids(feedUuids);
    return uuidsToIds;
  }

  @Transactional
  @Override
  public Feed getFeed(final Long id) throws ObjectNotFoundException {
    Feed f = feedDao.get(id);
    if (f != null)
      return f;
    // A missing id becomes a checked ObjectNotFoundException here, while getFeed(String) returns
    // whatever the DAO returns.
    throw new ObjectNotFoundException(id, ErrorCode.TEMPO_ENGINE_FEED_NOT_FOUND, id); 
  }

  @Transactional
  @Override
  public List<Feed> suggestFeeds(String searchStr, int limit) {
    List<Feed> feeds = feedDao.suggest(searchStr, limit);
    return feeds;
  }
  
  @Transactional
  @Override
  public List<Feed> getAllFeeds() {
    List<Feed> feeds = feedDao.getAll();
    return feeds;
  }
  
  @Transactional
  @Override
  public long count() {
    return feedDao.count();
  }

  @Transactional
  @Override
  public List<Feed> getFeedsByIds(Collection<Long> ids)  {
    // Copying into a HashSet drops duplicate ids before the query, so [5, 5, 7] queries {5, 7} and
    // the result can be shorter than the input.
    List<Feed> feeds = feedDao.get(new HashSet<Long>(ids));
    return feeds;
  }
  
  @Transactional
  @Override
  public List<Feed> getFeedsByUuids(Collection<String> uuids)  {
    List<Feed> feeds = feedDao.getByUuid(new HashSet<String>(uuids));
    return feeds;
  }

  @Transactional
  @Override
  public Feed getFeed(final String feedUuid) {
    // Blank covers null, empty and whitespace-only UUIDs, which are rejected with a
    // NullPointerException rather than IllegalArgumentException.
    if (StringUtils.isBlank(feedUuid)) {
      throw new NullPointerException("The feed UUID cannot be blank.");
    }
    Feed feed = feedDao.getByUuid(feedUuid);
    return feed;
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  @Override
  public List<Feed> getAllFeedsCreatedByMe() {
    List<Feed> feeds = feedDao.getAllCreatedByMe();
    return feeds;
  }
  
  @Transactional 
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  @Override
  public List<FeedWithContext> getAllFeedsWithContext() {
    SecurityContext secCtx = secCtxProvider.get();
    String userUuid = secCtx.getUserRef().getUuid();
    Set<String> memberGroupUuids = secCtx.getMemberGroupUuids();
    boolean isSysAdmin = secCtx.isSysAdmin();
    // The DAO fills in each feed's role name for this user, matched by the user UUID and the UUIDs
    // of the groups the user belongs to.
    List<FeedWithContext> feeds = feedDao.getAllFeedsWithContext(userUuid, memberGroupUuids);
    
    // Sysadmins are reported as feed admins on every feed
    if (isSysAdmin) {
      for(FeedWithContext f : feeds) {
        // Overwrites the DAO-computed role name in place on the returned objects.
        f.setUserRoleName(Roles.TEMPO_FEED_ADMIN.getName());
      }
    }

    return feeds;
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  @Override
  public PropertiesSubset getColumnsByUuid(Set<String> feedUuids, PagingInfo pagingInfo, List<String> rdbmsPropertyNames) {
    return feedDao.getColumnsByUuid(feedUuids, pagingInfo, rdbmsPropertyNames);
  }
  
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public PropertiesSubset getColumnsById(Set<Long> feedIds, PagingInfo pagingInfo, List<String> rdbmsPropertyNames) {
    // Ids are first translated to UUIDs, and ids with no entry in the returned map drop out before
    // the column query.
    Collection<String> feedUuids = this.getFeedUuidsFromIds(feedIds.toArray(new Long[feedIds.size()])).values();
    return getColumnsByUuid(new HashSet<String>(feedUuids), pagingInfo, rdbmsPropertyNames);
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public PropertiesSubset query(Query query) {
    return feedDao.query(query);
  }

  @Transactional 
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  @Override
  public Long createFeed(Feed f) {
    // Validated before anything is persisted, so a blank name creates no row.
    if (StringUtils.isBlank(f.getName())) {
      throw new IllegalArgumentException("The feed name must not be blank.");
    }
    Long id = feedDao.create(f);
    // reload the persisted feed before attaching the creator's role map
    f = this.feedDao.get(id);

    // The creator is looked up by the security context's username and becomes the only user in a
    // TEMPO_FEED_ADMIN entry, set on the reloaded instance rather than on the argument.
    String username = secCtxProvider.get().getName();
    User creator = userDao.getByUsername(username);
    Map<Role, RoleMapEntry> roleMap = Maps.newHashMap();
    RoleMapEntry rme = new RoleMapEntry(Roles.TEMPO_FEED_ADMIN, Arrays.asList(new User[] { creator }), null);
    roleMap.put(rme.getRole(), rme);
    f.setRoleMap(roleMap);

    return id;
  }

  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public void updateFeed(final Feed f) throws ObjectNotFoundException, InsufficientPrivilegesException {
    // The id is checked before the privilege lookup, which needs it to find the feed.
    if (f.getId() == null) {
      throw new NullPointerException("The feed id must not be blank.");
    }
    if (StringUtils.isBlank(f.getName()))
      throw new IllegalArgumentException("The feed name must not be blank.");

    // The privilege check runs before any write, so a caller without the editor role changes
    // nothing.
    ensureSufficientPrivilegesToFeed(f.getId(), Roles.TEMPO_FEED_EDITOR);
    try {
      feedDao.update(f);
    } catch (org.hibernate.ObjectNotFoundException e) {
      Long id = f.getId();
      throw new ObjectNotFoundException(id, e, ErrorCode.TEMPO_ENGINE_FEED_NOT_FOUND, id);
    }
  }
  
  @Transactional
  @Override
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public void deleteFeeds(Collection<Long> feedIds) throws InsufficientPrivilegesException {
    // The deduplicated set is used for both the check and the delete, so both act on exactly the
    // same ids.
    Set<Long> feedIdsSet = new HashSet<Long>(feedIds);
    ensureSufficientPrivilegesToFeeds(feedIdsSet, Roles.TEMPO_FEED_ADMIN);
      feedDao.delete(feedIdsSet);
  }
  
  @Transactional
  @Override
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public void deleteAllNonSystemFeeds() throws InsufficientPrivilegesException {
    Set<Long> nonSystemFeedIds = new HashSet<Long>();
    // Only non-system feeds are collected, since those are the ones deleteAllNonSystem removes.
    for (Feed f : feedDao.getAll()) {
      if (!f.isSystemFeed()) {
        nonSystemFeedIds.add(f.getId());
      }
    }
    // With no non-system feeds there is nothing to check, so the privilege lookup is skipped.
    if (!nonSystemFeedIds.isEmpty()) {
      ensureSufficientPrivilegesToFeeds(nonSystemFeedIds, Roles.TEMPO_FEED_ADMIN);
    }
      feedDao.deleteAllNonSystem();
  }
  
  @Transactional
  @Override
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public Set<com.torneno.suiteapi.common.Role> getFeedRoleMap(Long feedId) throws ObjectNotFoundException {
    Feed f = feedDao.get(feedId);
    if (f == null)
      throw new ObjectNotFoundException(feedId, ErrorCode.TEMPO_ENGINE_FEED_NOT_FOUND, feedId);
    Map<Role,RoleMapEntry> entries = f.getRoleMap();
    // Forces the lazily loaded role-map collection to load while the transaction's session is
    // still open.
    Hibernate.initialize(entries);
    if (entries == null)
      return Sets.newHashSet();
    // The stored entries are rebuilt into a RoleMap, rebound from RDBMS ids to K ids, and then
    // converted to the API's role set.
    RoleMap rm = RoleMap.builder().entries(entries.values()).build();
    RoleMap boundRm = kToRdbmsIdBinder.bindRoleMapFromRdbmsToK(rm);
    return RoleUtils.toRoleSet(boundRm);
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public Map<Long, String> getUserRoleNames(Set<Long> ids) {
    SecurityContext secCtx = secCtxProvider.get();
    String userUuid = secCtx.getUserRef().getUuid();
    Set<String> memberGroupUuids = secCtx.getMemberGroupUuids();
    // Feeds the DAO returns no row for are simply absent from the resulting map.
    List<FeedWithContext> feeds = feedDao.getFeedsWithContext(ids, userUuid, memberGroupUuids);
    Map<Long, String> idsToUserRoles = Maps.newHashMap();
    for (FeedWithContext f : feeds) {
      idsToUserRoles.put(f.getId(), f.getUserRoleName());
    }
    return idsToUserRoles;
  }

  private void ensureSufficientPrivilegesToFeed(Long targetFeedId, Role requiredRole)
      throws InsufficientPrivilegesException, ObjectNotFoundException {
    // Wraps the single id so the one-feed and many-feed checks share the same logic.
    ensureSufficientPrivilegesToFeeds(new HashSet<Long>(Arrays.asList(targetFeedId)), requiredRole);
  }

  private void ensureSufficientPrivilegesToFeeds(Set<Long> targetFeedIds, Role requiredRole) throws InsufficientPrivilegesException {
    SecurityContext secCtx = secCtxProvider.get();
    boolean isSysAdmin = secCtx.isSysAdmin();
    if (isSysAdmin) return;  // Sys admins have full access to all feeds.

    String userUuid = secCtx.getUserRef().getUuid();
    Set<String> memberGroupUuids = secCtx.getMemberGroupUuids();
    List<FeedWithContext> feeds = feedDao.getFeedsWithContext(targetFeedIds, userUuid, memberGroupUuids);

    for (FeedWithContext f : feeds) {
      // A system feed fails the check whatever role the user holds. Only the sysadmin early return
      // above lets it through.
      if (!f.isSystemFeed() && Role.hasSufficientPrivileges(f.getUserRoleName(), requiredRole, Feed.ALL_ROLES)) 
        continue;
      Long id = f.getId();
      throw new InsufficientPrivilegesException(userUuid, id, ErrorCode.TEMPO_ENGINE_FEED_INSUFFICIENT_PRIVILEGES, id);
    }
  }

  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public void setFeedRoleMap(final Long feedId, final Set<com.torneno.suiteapi.common.Role> roleSet)
      throws ObjectNotFoundException, InsufficientPrivilegesException {
    // Replacing a role map requires the admin role.
    ensureSufficientPrivilegesToFeed(feedId, Roles.TEMPO_FEED_ADMIN);
    // The incoming set is converted to a RoleMap with K ids, which is kept for the audit entry,
    // and a copy bound to RDBMS ids is made for storage.
    RoleMap rmWithKIds = RoleUtils.toRoleMap(roleSet);
    RoleMap rmWithRdbmsIds = kToRdbmsIdBinder.bindRoleMapFromKToRdbms(rmWithKIds);
    Feed feed = feedDao.get(feedId);
    // The previous map is read before setFeedRoleMap overwrites it, and prevRm holds it in K ids
    // for the audit record.
    Map<Role, RoleMapEntry> prevRoleMapMap= feed == null ? null : feed.getRoleMap();
    RoleMap prevRdbmsRm = null;
    RoleMap prevRm = null;
    if (prevRoleMapMap != null) {
      prevRdbmsRm = RoleMap.builder().entries(prevRoleMapMap.values()).build();
      prevRm = kToRdbmsIdBinder.bindRoleMapFromRdbmsToK(prevRdbmsRm);
    }
    feedDao.setFeedRoleMap(feedId, rmWithRdbmsIds.getEntriesByRole());
    
    // The previous K-id map is bound back to RDBMS ids so that both sides of the comparison use
    // the same id space as rmWithRdbmsIds.
    prevRdbmsRm = prevRm == null ? null : kToRdbmsIdBinder.bindRoleMapFromKToRdbms(prevRm);
    boolean hasUpdated = !RoleMap.equalDataCheck().equivalent(prevRdbmsRm, rmWithRdbmsIds);
    // An audit entry is written only when the stored content actually changed, so re-saving an
    // identical map logs nothing.
    if (hasUpdated) {
      EntityRoleMapUpdateResult updateResult = new EntityRoleMapUpdateResult();
      updateResult.setHasUpdated(true);
      updateResult.setPreviousRoleMap(prevRm);
      updateResult.setNewRoleMap(rmWithKIds);
      updateResult.setName(feed.getName());
      updateResult.setObjectUuid(feed.getUuid());
      // Recorded as non-system without consulting the feed's own flag.
      updateResult.setIsSystem(false);
      updateResult.setType(Type.TEMPO_FEED.getTypeId());
      updateResult.setUser(secCtxProvider.get().getName());
      updateResult.setTimestamp(new Timestamp(System.currentTimeMillis()));
      securityAuditLogger.logUpdate(updateResult);
    }
  }

  @Transactional
  @Override
  public Set<FeedSubscription> getSubscriptions() {
    String username = secCtxProvider.get().getName();
    User user = userDao.getByUsername(username);
    // A caller with no user record gets an empty set instead of an exception.
    if (user == null) {
      return Collections.emptySet();
    }
    Set<FeedSubscription> subs = feedSubscriptionDao.getSubscriptionsWithFeedsForUser(user);
    return subs;
  }

  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  @Override
  public void addSubscription(final Long feedId, final FeedSubscription.Type type) {
    if (feedId == null)
      throw new NullPointerException("The feed id must not be blank.");
    
    final String username = secCtxProvider.get().getName();
    // The id is turned into a string for FeedWork, and the anonymous main() body runs only when
    // execute() is called below.
    Work w = new FeedWork(ErrorCode.TEMPO_ENGINE_ADD_SUBSCRIPTION_FAILED, username, feedId+"", FeedWork.EXCEPTION_MESSAGE) {
      @Override
      protected void main() {
        Feed feed = feedDao.get(feedId);
        if (feed == null) 
          throw new AppianRuntimeException(new ObjectNotFoundException(feedId, ErrorCode.TEMPO_ENGINE_FEED_NOT_FOUND, feedId));
        User user = userDao.getByUsername(username);
        FeedSubscription sub = new FeedSubscription(feed, user, type);
        // The subscription pairs the feed with the caller's user record and the requested type.
        feedSubscriptionDao.createOrUpdate(sub);
      }
    };
    w.execute();
  }
  
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  @Override
  public void removeSubscription(final Long feedId) {
    if (feedId == null)
      throw new NullPointerException("The feed id must not be blank.");
    final String username = secCtxProvider.get().getName();
    Work w = new FeedWork(ErrorCode.TEMPO_ENGINE_REMOVE_SUBSCRIPTION_FAILED, username, feedId+"", FeedWork.EXCEPTION_MESSAGE) {
      @Override
      protected void main() {
        Feed feed = feedDao.get(feedId);
        if (feed == null) {
          throw new AppianRuntimeException(new ObjectNotFoundException(feedId, ErrorCode.TEMPO_ENGINE_FEED_NOT_FOUND, feedId)); 
        }
        // System feeds cannot be unsubscribed from, and the attempt is reported as insufficient
        // privileges.
        if (feed.isSystemFeed()) {
          throw new AppianRuntimeException(new InsufficientPrivilegesException(username, feedId, ErrorCode.TEMPO_ENGINE_FEED_INSUFFICIENT_PRIVILEGES, feedId));
        }
        User user = userDao.getByUsername(username);
        // With no user record there can be no subscription row, so the method returns quietly.
        if (user == null) return;
        // The key combines the feed id with the user's database id, matching the feedId/userId
        // pair that the delete query matches on.
        FeedSubscription.Id fsId = new FeedSubscription.Id(feedId, user.getId());
        feedSubscriptionDao.delete(Collections.singleton(fsId));
      }
    };
    
    w.execute();
  }

  @Override
  @Transactional
  @EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource
  public void removeSubscriptions() {
    // Deletes every subscription row keyed by the current user's id in one statement, with no
    // per-feed lookup.
    feedSubscriptionDao.deleteSubscriptionsForCurrentUser();
  }
}
