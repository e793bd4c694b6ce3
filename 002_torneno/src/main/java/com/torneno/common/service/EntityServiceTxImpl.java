/*
 * Abstract base for transactional services that create, read, update and delete role-protected
 * entities through a DAO. Each public operation wraps a matching *WithoutMetrics method: it starts
 * a Stopwatch, keeps status false until the delegate returns, and records a metric in finally, so
 * failures are logged as unsuccessful. Before touching the DAO, the delegates check the current
 * user's role on the stored entity, with sysadmins bypassing every check. Role maps are held with
 * RDBMS ids while persisted; internalize converts to that form before writes and externalize
 * converts back to KDB ids after reads. Subclasses supply the required role per Action, the full
 * role set, the exception builders, the type id and the metric subsystem name.
 */
package com.torneno.common.service;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.monitoring.Stopwatch;
import com.torneno.common.persistence.GenericDaoWithRoleMap;
import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.query.Query;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.monitoring.MdoMetricName;
import com.torneno.monitoring.MdoMetricsCollector;
import com.torneno.object.locking.DesignObjectLockService;
import com.torneno.object.locking.NeedsLockValidation;
import com.torneno.security.acl.HasRoleMap;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.security.acl.Roles;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.changelog.EntityRoleMapUpdateResult;
import com.torneno.security.changelog.SecurityAuditLogger;
import com.torneno.security.user.service.EnsureCurrentUserIsInPrimaryDataSourceAspect.RequiresCurrentUserInPrimaryDataSource;
import com.torneno.security.user.service.KdbRdbmsIdBinder;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.type.Id;
import com.torneno.type.Name;
import com.torneno.type.Uuid;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.Ref;
import com.torneno.type.refs.UserRef;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.transaction.annotation.Transactional;

/**
 * EntityService implementation for entity classes.
 * 
 * @param <T> Entity class
 * @param <DAO> DAO class
 * @param <ID> Identifier for Entity
 */
public abstract class EntityServiceTxImpl<T extends HasRoleMap
                                            & Id<ID>
                                            & Name
                                            & Uuid<String>,
                                            DAO extends GenericDaoWithRoleMap<T, ID>,
                                            ID>
        implements EntityService<T, ID> {

    /**
     * Used for the subsystem name in metrics, indicates the type of entity this service deals with
     *
     * @return a description for the entity
     */
    protected abstract String getMetricSubsystemName();

    /**
     * Operations that subclasses map to a required Role through requiredRoleFor; getRoleMap and
     * setRoleMap guard reads and writes of an entity's role map rather than of the entity itself.
     */
    public enum Action {
        create,
        get,
        update,
        delete,
        getRoleMap,
        setRoleMap
    }

    /**
     * Consulted for every privilege check here, and on create it also picks the role that the
     * creating user is granted.
     */
    @Override
    public abstract Role requiredRoleFor(Action action);

    /**
     * Passed to the DAO together with the required get role for column and query reads, which
     * filter by privilege inside the DAO.
     */
    protected abstract LinkedHashSet<Role> getAllRoles();

    protected final SecurityContextProvider scp;
    private final KdbRdbmsIdBinder binder;
    private final SecurityAuditLogger securityAuditLogger;
    private final DAO dao;
    /**
     * Not final because getDesignObjectLockService fills it lazily when the constructor received
     * null.
     */
    private DesignObjectLockService designObjectLockService;

    /**
     * Use other constructor with lockService.
     */
    @Deprecated
    protected EntityServiceTxImpl(DAO dao,
                               SecurityContextProvider scp,
                               KdbRdbmsIdBinder binder,
                               SecurityAuditLogger securityAuditLogger) {
        // Passes a null lock service, so the first update that needs lock validation fetches the
        // bean from the application context.
        this(dao, scp, binder, securityAuditLogger, null);
    }

    protected EntityServiceTxImpl(DAO dao,
            SecurityContextProvider scp,
            KdbRdbmsIdBinder binder,
            SecurityAuditLogger securityAuditLogger,
            DesignObjectLockService designObjectLockService) {
        // Only the DAO is checked for null here; a null security context provider, binder or audit
        // logger surfaces later, on first use.
        this.dao = Preconditions.checkNotNull(dao);
        this.scp = scp;
        this.binder = binder;
        this.securityAuditLogger = securityAuditLogger;
        this.designObjectLockService = designObjectLockService;
    }

    protected DAO getDao() {
        return this.dao;
    }

    /**
     * Evicts entity and translates roleMap from RDBMS ids to KDB ids
     */
    protected void externalize(T r) {
        // Evicting before the role map is replaced detaches the entity, so the KDB-id copy handed
        // to callers is not tracked as a change to the stored entity.
        dao.evict(r);
        r.setRoleMap(binder.bindRoleMapFromRdbmsToK(r.getRoleMap()));
    }

    /**
     * Must run before an entity is persisted so its role map holds RDBMS ids, as
     * createWithoutMetrics does first.
     */
    protected void internalize(T r) {
        r.setRoleMap(binder.bindRoleMapFromKToRdbms(r.getRoleMap()));
    }

    protected abstract Long getTypeId(T entity);

    /**
     * One static collector shared by every subclass; entries are told apart by
     * getMetricSubsystemName and the operation label.
     */
    protected static final MdoMetricsCollector METRICS_COLLECTOR = MdoMetricsCollector.getMetricsCollector();

    /**
     * Caches the bean after the first lookup, so the application context is queried at most once
     * while the field stays set.
     */
    private DesignObjectLockService getDesignObjectLockService() {
        if (designObjectLockService == null) {
            designObjectLockService = ApplicationContextHolder.getBean(DesignObjectLockService.class);
        }
        return designObjectLockService;
    }

    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public T get(ID id) throws InsufficientPrivilegesException, ObjectNotFoundException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            // Privileges are checked before existence, so a missing id is reported as
            // ObjectNotFoundException only after the privilege check passes.
            T r = getIdWithoutMetrics(id);
            status = true;
            return r;
        } finally {
            METRICS_COLLECTOR.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "get", status, false);
        }
    }

    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public List<T> get(Set<ID> ids) {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            // Unlike the single-id get, ids the user cannot see are dropped from the result
            // silently instead of raising an exception.
            List<T> objects = getWithoutMetrics(ids);
            status = true;
            return objects;
        } finally {
            METRICS_COLLECTOR.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "get", status, true);
        }
    }

    /**
     * Gets entities with their expressions in stored form.
     * Unsupported by default; services that need it must override this method.
     *
     * @param ids ids of a specific design object
     * @return List<T> list of design objects
     */
    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public List<T> getForIa(Set<ID> ids) {
        // Always throws in this base class; only overriding subclasses support this read.
        throw new UnsupportedOperationException("If the service needs to fetch expressions in stored form, override this method");
    }

    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public PropertiesSubset getColumnsByUuid(Set<String> uuids, PagingInfo pagingInfo, List<String> propertyNames) {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            // No check happens in this class; privilege filtering is left to the DAO through the
            // required get role and the full role set.
            PropertiesSubset propertiesSubset = getColumnsByUuidWithoutMetrics(uuids, pagingInfo, propertyNames);
            status = true;
            return propertiesSubset;
        } finally {
            METRICS_COLLECTOR.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "getColumnsByUuid", status, true);
        }
    }

    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public PropertiesSubset query(Query query) {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            PropertiesSubset propertiesSubset = queryWithoutMetrics(query);
            status = true;
            return propertiesSubset;
        } finally {
            METRICS_COLLECTOR.recordMetric(MdoMetricName.READ, stopwatch, getMetricSubsystemName(), "query", status, true);
        }
    }

    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public ID create(T entity) {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            // Create performs no privilege check; instead the creating user is added to the role
            // map with the create role.
            ID id = createWithoutMetrics(entity);
            status = true;
            return id;
        } finally {
            METRICS_COLLECTOR.recordMetric(MdoMetricName.CREATE, stopwatch, getMetricSubsystemName(), "create", status, false);
        }
    }

    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public T update(T entity) throws InsufficientPrivilegesException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            // Succeeds only if the stored entity grants the update role, and lock validation
            // passes when the entity asks for it.
            T updatedEntity = updateWithoutMetrics(entity);
            status = true;
            return updatedEntity;
        } finally {
            METRICS_COLLECTOR.recordMetric(MdoMetricName.UPDATE, stopwatch, getMetricSubsystemName(), "update", status, false);
        }
    }

    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public void delete(ID id) throws InsufficientPrivilegesException, ObjectNotFoundException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            // The stored entity must grant the delete role before the DAO removes it.
            deleteWithoutMetrics(id);
            status = true;
        } finally {
            METRICS_COLLECTOR.recordMetric(MdoMetricName.DELETE, stopwatch, getMetricSubsystemName(), "delete", status, false);
        }
    }

    @VisibleForTesting
    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public void deleteAllNonSystem() {
        // Skips metrics and privilege checks; flush sends the pending deletes to the database
        // within the current transaction.
        dao.deleteAllNonSystem();
        dao.flush();
    }

    @VisibleForTesting
    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public void deleteAll() {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            // No privilege check is made here either; every entity the DAO holds is removed.
            deleteAllWithoutMetrics();
            status = true;
        } finally {
            METRICS_COLLECTOR.recordMetric(MdoMetricName.DELETE, stopwatch, getMetricSubsystemName(), "deleteAll", status, true);
        }
    }

    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public RoleMap getRoleMap(ID id) throws ObjectNotFoundException, InsufficientPrivilegesException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            // The returned map uses KDB ids and shows auditor roles as the matching viewer roles.
            RoleMap roleMap = getRoleMapWithoutMetrics(id);
            status = true;
            return roleMap;
        } finally {
            METRICS_COLLECTOR.recordMetric(MdoMetricName.SECURITY, stopwatch, getMetricSubsystemName(), "getRoleMap", status, false);
        }
    }

    @Override
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public void setRoleMap(ID id, RoleMap roleMap) throws ObjectNotFoundException, InsufficientPrivilegesException {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            // Audit logging happens only when the DAO reports that the role map actually changed.
            setRoleMapWithoutMetrics(id, roleMap);
            status = true;
        } finally {
            METRICS_COLLECTOR.recordMetric(MdoMetricName.SECURITY, stopwatch, getMetricSubsystemName(), "setRoleMap", status, false);
        }
    }

    /**
     * An item is visible when it is public or the user's role on it meets the get role.
     * requiredRoleFor is resolved inside apply, not when this field is initialized during the base
     * constructor, before subclass fields are set.
     */
    private final Function<T, Boolean> isVisibleFunction = new Function<T, Boolean>() {
        @Override
        public Boolean apply(T item) {
            boolean isPublic = item.isPublic();
            Function<T, Boolean> inViewerRoleFunction
                    = inRequiredRoleFunction(requiredRoleFor(Action.get));
            boolean inViewerRole = inViewerRoleFunction.apply(item);
            return isPublic || inViewerRole;
        }
    };

    @Override
    public Function<T, Boolean> inRequiredRoleFunction(final Role requiredRole) {
        return new Function<T, Boolean>() {
            @Override
            public Boolean apply(T item) {
                // The check uses only the item's own user role name and role list; no lookup of
                // the current user happens here.
                return Role.hasSufficientPrivileges(
                        item.getUserRoleName(),
                        requiredRole,
                        item.getRoles());
            }
        };
    }

    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    public Map<ID, String> getUserRoleNames(Set<ID> ids) {
        Stopwatch stopwatch = new Stopwatch();
        boolean status = false;
        try {
            List<T> list = getWithoutMetrics(ids);
            Map<ID, String> idsToUserRoleNames = Maps.newHashMap();
            for (T item : list) {
                ID id = item.getId();
                String userRoleName = item.getUserRoleName();
                if (userRoleName != null) {
                    idsToUserRoleNames.put(id, userRoleName);
                } else {
                    idsToUserRoleNames.put(id, item.getFallbackRoleName());
                }
            }
            status = true;
            return idsToUserRoleNames;
        } finally {
            METRICS_COLLECTOR.recordMetric(MdoMetricName.SECURITY, stopwatch, getMetricSubsystemName(), "getUserRoleNames", status, true);
        }
    }

    /**
     * @return The matching objects that are visible, with meta data, with configurable info externalized.
     */
    @Transactional
    @RequiresCurrentUserInPrimaryDataSource
    protected List<T> getWithFilter(Set<ID> ids, Function<T, Boolean> filter) {
        // Ids with no stored entity just yield no element, so the result may be shorter than ids.
        List<T> list = dao.getWithContext(ids);
        List<T> filtered = filterPrivileged(list, filter);
        for (T t : filtered) {
            // Each returned entity is evicted and carries KDB ids, so changing it does not alter
            // the stored entity.
            externalize(t);
        }
        return filtered;
    }

    /**
     * Turns a null lookup into the subclass-built ObjectNotFoundException for the given
     * identifier.
     */
    protected T validateExists(T object, Object identifier) throws ObjectNotFoundException {
        if (object == null) {
            throw buildObjectNotFoundException(identifier);
        }
        return object;
    }

    protected T validateExists(Optional<T> objectOption, Object identifier) throws ObjectNotFoundException {
        if (!objectOption.isPresent()) {
            throw buildObjectNotFoundException(identifier);
        }
        return objectOption.get();
    }

    @Override
    @Transactional
    public void ensureSufficientPrivileges(ID id, Role requiredRole) throws InsufficientPrivilegesException {
        // Delegates to the bulk check with a one-element set.
        ensureSufficientPrivileges(Collections.singleton(id), requiredRole);
    }

    /**
     * Bulk privilege checks
     */
    @Transactional
    private void ensureSufficientPrivileges(Set<ID> ids, Role requiredRole) throws InsufficientPrivilegesException {
        // Sysadmins skip loading entirely, so even nonexistent ids pass.
        if (scp.get().isSysAdmin()) {
            return;
        }

        DAO dao = getDao();

        // Only entities that exist are checked; an unknown id produces no item and passes, leaving
        // callers such as getIdWithoutMetrics to report it through validateExists.
        List<T> list = dao.getWithContext(ids);
        // Used only to build the exception when an item fails the check.
        String userUuid = scp.get().getUserRef().getUuid();
        for (T item: list) {
            checkSufficientPrivilegesForItem(item, requiredRole, userUuid);
        }
    }

    protected void ensureSufficientPrivilegesForItem(T item, Role requiredRole) throws InsufficientPrivilegesException {
        // Checks an entity already in hand, without reloading it from the DAO.
        ensureSufficientPrivilegesForItems(Collections.singleton(item), requiredRole);
    }

    private void ensureSufficientPrivilegesForItems(Set<T> items, Role requiredRole) throws InsufficientPrivilegesException {
        if (scp.get().isSysAdmin()) {
            return;
        }

        String userUuid = scp.get().getUserRef().getUuid();
        for (T item: items) {
            checkSufficientPrivilegesForItem(item, requiredRole, userUuid);
        }
    }

    protected void checkSufficientPrivilegesForItem(T item, Role requiredRole, String userUuid)
            throws InsufficientPrivilegesException {
        // The first failing item throws, so later items in the loop are not checked.
        if (!Role.hasSufficientPrivileges(item.getUserRoleName(), requiredRole, item.getRoles())) {
            ID id = item.getId();
            throw buildInsufficientPrivilegesException(userUuid, id);
        }
    }

    protected void checkSufficientPrivilegesInRoleMap(RoleMap roleMap, Role requiredRole)
            throws InsufficientPrivilegesException {
        // Unlike the item checks, this one reads the granted users and groups straight from a role
        // map instead of the item's user role name.
        if (scp.get().isSysAdmin()) {
            return;
        }

        UserRef userRef = scp.get().getUserRef();
        // A null role map denies every non-sysadmin, and the exception carries the username with
        // no identifier.
        if (roleMap == null) {
            throw buildInsufficientPrivilegesException(userRef.getUsername(), null);
        }
        RoleMapEntry rmEntry = roleMap.getEntriesByRole().get(requiredRole);
        // The current user's group refs are converted through the binder and reduced to their ids,
        // so that membership can be matched against entries in the role map.
        Map<Long, GroupRef> kGroupIds = binder.fromRdbmsGroupRefToK(scp.get().getMemberGroupRefs());
        Set<Long> memberGroupIds = kGroupIds.values().stream().map(Ref::getId).collect(Collectors.toSet());
        // Access is granted when the entry for the required role lists the username or any of
        // those group ids; a role with no entry denies access.
        if ((rmEntry == null) || !rmEntry.hasPermissionInRole(userRef.getUsername(),  memberGroupIds)) {
            throw buildInsufficientPrivilegesException(userRef.getUsername(), null);
        }
    }

    /**
     * This gives child implementations a chance to add additional data to the exception
     */
    protected abstract InsufficientPrivilegesException buildInsufficientPrivilegesException(String userName, Object identifier);

    /**
     * This gives child implementations a chance to add additional data to the exception
     */
    protected abstract ObjectNotFoundException buildObjectNotFoundException(final Object identifier);

    /**
     * Return a filtered list containing only objects with sufficient privileges
     * @return a new list with only objects with sufficient privileges.
     */
    protected List<T> filterPrivileged(List<T> list, Function<T, Boolean> filter) {
        // Always returns a new list, even for sysadmins, who get every item; an empty input gives
        // an empty list.
        List<T> filtered = Lists.newArrayListWithCapacity(list.size());
        if (scp.get().isSysAdmin()) {
            for (T item: list) {
                filtered.add(item);
            }
            return filtered;
        }

        for (T item: list) {
            if (filter.apply(item)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Converts all auditor entries in the role map to the corresponding viewer roles.
     */
    private RoleMap updateAuditorToViewer(RoleMap kRm) {
        // Entries are changed in place, so the passed map is altered as well; for example, a
        // SITE_AUDITOR entry becomes SITE_VIEWER, and roles outside the four auditor roles stay
        // unchanged.
        for (RoleMapEntry entry : kRm.getEntries()) {
            if (Roles.SITE_AUDITOR.equals(entry.getRole())) {
                entry.setRole(Roles.SITE_VIEWER);
            } else if (Roles.WEB_API_AUDITOR.equals(entry.getRole())) {
                entry.setRole(Roles.WEB_API_VIEWER);
            } else if (Roles.RECORD_TYPE_AUDITOR.equals(entry.getRole())) {
                entry.setRole(Roles.RECORD_TYPE_VIEWER);
            } else if (Roles.REPORT_AUDITOR.equals(entry.getRole())) {
                entry.setRole(Roles.REPORT_VIEWER);
            }
        }
        // The returned map is built from the same, already rewritten entry objects.
        return RoleMap.builder().entries(kRm.getEntries()).build();
    }

    protected final PropertiesSubset getColumnsByUuidWithoutMetrics(Set<String> uuids,
                                                                    PagingInfo pagingInfo,
                                                                    List<String> propertyNames) {
        // Reads are filtered with the get role, the same role the single-id get requires.
        Role requiredRole = requiredRoleFor(Action.get);
        return this.getDao().getColumnsByUuid(requiredRole, getAllRoles(), uuids, pagingInfo, propertyNames);
    }

    protected PropertiesSubset queryWithoutMetrics(Query query) {
        Role requiredRole = requiredRoleFor(Action.get);
        return this.getDao().query(requiredRole, getAllRoles(), query);
    }

    protected T updateWithoutMetrics(T entity) throws InsufficientPrivilegesException {
        // The check loads the stored entity, so its stored role map decides, not the incoming one.
        // If no stored entity has this id, nothing is rejected and createOrUpdate goes ahead.
        ensureSufficientPrivileges(entity.getId(), requiredRoleFor(Action.update));

        // Only entities that ask for it are validated against the design object lock.
        if (entity instanceof NeedsLockValidation && ((NeedsLockValidation)entity).needsLockValidationOnUpdate()) {
            // Only reached for entities implementing NeedsLockValidation that ask for it; the uuid
            // is passed as a string along with the name.
            getDesignObjectLockService().validateForLock(entity.getUuid().toString(), entity.getName());
        }

        // Flushing comes before externalize because externalize evicts the entity and replaces its
        // role map.
        T t = dao.createOrUpdate(entity);
        dao.flush();
        this.externalize(t);
        return t;
    }

    protected ID createWithoutMetrics(T entity) {
        // Converts the role map to RDBMS ids first, so the current user's ref from the security
        // context joins a map that uses the same id form.
        this.internalize(entity);

        UserRef rdbmsUser = scp.get().getUserRef();
        // Starts from the entity's own role map and adds the creator under the create role, so the
        // creator always holds that role on the new entity.
        RoleMap rm = RoleMap.builder()
                .from(entity.getRoleMap())
                .users(requiredRoleFor(Action.create), rdbmsUser)
                .build();
        entity.setRoleMap(rm);

        // Persist entity and obtain its id
        ID id = dao.create(entity);

        // No flush here, unlike update and delete; the entity is evicted and handed back with KDB
        // ids.
        this.externalize(entity);
        return id;
    }

    protected void deleteWithoutMetrics(ID id) throws InsufficientPrivilegesException {
        // Privileges are checked against the stored entity before the DAO deletes it, and the
        // flush sends the delete at once.
        ensureSufficientPrivileges(id, requiredRoleFor(Action.delete));
        dao.delete(id);
        dao.flush();
    }

    protected void deleteAllWithoutMetrics() {
        // Removes all entities through the DAO without any privilege check, then flushes.
        dao.deleteAll();
        dao.flush();
    }

    protected List<T> getWithoutMetrics(Set<ID> ids) {
        // Uses the visibility filter: public items, or items where the user meets the get role.
        return this.getWithFilter(ids, isVisibleFunction);
    }

    protected T getIdWithoutMetrics(ID id) throws InsufficientPrivilegesException, ObjectNotFoundException {
        // For a missing id the privilege check passes, since nothing is loaded, so validateExists
        // is what raises ObjectNotFoundException.
        ensureSufficientPrivileges(id, requiredRoleFor(Action.get));
        T r = validateExists(dao.get(id), id);
        this.externalize(r);
        return r;
    }

    protected RoleMap getRoleMapWithoutMetrics(ID id)
            throws ObjectNotFoundException, InsufficientPrivilegesException {
        ensureSufficientPrivileges(id, requiredRoleFor(Action.getRoleMap));
        // The stored role map uses RDBMS ids; it is converted to KDB ids before auditor roles are
        // shown as viewer roles.
        RoleMap rdbmsRm = validateExists(dao.get(id), id).getRoleMap();
        RoleMap kRm = binder.bindRoleMapFromRdbmsToK(rdbmsRm);
        return updateAuditorToViewer(kRm);
    }

    protected void setRoleMapWithoutMetrics(ID id, RoleMap roleMap)
            throws ObjectNotFoundException, InsufficientPrivilegesException {
        ensureSufficientPrivileges(id, requiredRoleFor(Action.setRoleMap));
        T rt = validateExists(dao.get(id), id);
        // A null role map goes to the DAO unconverted; any other map is converted to RDBMS ids
        // first.
        RoleMap rdbmsRm = roleMap == null? null : binder.bindRoleMapFromKToRdbms(roleMap);
        EntityRoleMapUpdateResult updateResult = dao.setRoleMap(rt, rdbmsRm);
        // The update result is filled in with name, uuid, type id, the acting user's name and a
        // non-system flag only when a change happened, then passed to the audit logger.
        if (updateResult.hasUpdated()) {
            updateResult.setName(rt.getName());
            updateResult.setObjectUuid(rt.getUuid());
            updateResult.setIsSystem(false);
            updateResult.setUser(this.scp.get().getName());
            updateResult.setType(getTypeId(rt));
            securityAuditLogger.logUpdate(updateResult);
        }
    }
}
