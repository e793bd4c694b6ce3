/*
 * Wraps a delegate extended type service: each call is forwarded to it, and this class adds
 * datatype cache upkeep, lock and delete logging, and design work queue runs around the calls that
 * change types. The delegate is stored by setKougarService, which also hands it to the superclass,
 * so any method that reaches the delegate needs that call first. Methods that change types take
 * the TypeModificationImpacts the delegate returns, use it to evict or refresh entries in the
 * inherited datatype cache, and then run the work queue when the impacts ask for it.
 * Latest-version lookups read the shared cache first, fall back to the delegate, and write what
 * they find back into the cache.
 */
package com.torneno.type;

import com.torneno.cache.CoupledKey;
import com.torneno.cache.CoupledKeyIndependent;
import com.torneno.common.ProcessWorkQueue;
import com.torneno.common.logging.DeleteLogger;
import com.torneno.common.paging.IdBookmark;
import com.torneno.common.paging.ResultPageWithBookmark;
import com.torneno.core.expr.portable.CoupledValuesForType;
import com.torneno.core.expr.portable.LatestType;
import com.torneno.core.expr.portable.LatestVersionOfType;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.object.versions.DataTypeIxWrapper;
import com.torneno.object.versions.DesignObjectVersion;
import com.torneno.process.design.TypeStats;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidNamespaceException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.util.DatatypeUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The wrapper class around the kougar type service and provides method to manage the
 * cache and logging for {@link Datatype}s.
 *
 */
public class ExtendedTypeServiceJavaImpl extends TypeServiceJavaImpl implements ExtendedTypeService
{
    /**
     * The same delegate the superclass holds, typed as ExtendedTypeService so the extended calls
     * can reach it; it stays null until setKougarService has run.
     */
    private ExtendedTypeService _kougarImpl;

    @Override
    public void setKougarService(TypeService kougarImpl_) {
        super.setKougarService(kougarImpl_);
        // The superclass receives the service before this cast, so a service that is not an
        // ExtendedTypeService makes the cast throw ClassCastException after the base class already
        // holds it, and this field stays unset.
        _kougarImpl = (ExtendedTypeService)kougarImpl_;
    }

    @Override
    public ResultPageWithBookmark getTrackedDatatypes(IdBookmark bookmark, int batchSize) {
        ResultPageWithBookmark rp = _kougarImpl.getTrackedDatatypes(bookmark, batchSize);
        // The page results are cast to Datatype[] and added to the inherited cache to warm it; a
        // null result array skips caching, and the page is returned unchanged either way.
        Datatype[] dts = (Datatype[]) rp.getResults();
        if (dts != null) {
            super.addToCache(dts);
        }
        return rp;
    }

    @Override
    public TypeModificationImpacts updateType(Datatype type_) throws InvalidTypeException, InvalidNamespaceException {
        // The one-argument form passes updateAuditInfo as false.
        return updateType(false, type_);
    }

    @Override
    public TypeModificationImpacts updateType(boolean updateAuditInfo, Datatype type_) throws InvalidTypeException, InvalidNamespaceException {
        TypeModificationImpacts typeModificationImpacts = _kougarImpl.updateType(updateAuditInfo, type_);

        // Updates go through handleCachesWhenDatatypeIsModified instead of clearCache;
        // updateSystemType and setExternalTypeIdForTypes do the same, while the create, delete and
        // mark methods use clearCache.
        handleCachesWhenDatatypeIsModified(typeModificationImpacts);

        if (typeModificationImpacts.shouldProcessWorkQueue()) {
            processWorkQueue();
        }

        return typeModificationImpacts;
    }

    @Override
    public TypeModificationImpacts updateSystemType(Datatype type) throws InvalidTypeException, InvalidNamespaceException {
        // Same sequence as updateType (cache handling first, then the optional work queue run),
        // but it calls the delegate's system-type update, which takes no audit flag.
        TypeModificationImpacts typeModificationImpacts = _kougarImpl.updateSystemType(type);

        handleCachesWhenDatatypeIsModified(typeModificationImpacts);

        if (typeModificationImpacts.shouldProcessWorkQueue()) {
            processWorkQueue();
        }

        return typeModificationImpacts;
    }

    @Override
    public TypeModificationImpactsWithResultIds markTypesPermanent(Long[] typeIds_) throws InvalidTypeException {
        // Exceptions from the delegate propagate before the cache is touched, so a failed call
        // clears nothing and runs no queue.
        TypeModificationImpactsWithResultIds typeModificationImpacts = _kougarImpl.markTypesPermanent(typeIds_);

        clearCache(typeModificationImpacts);

        if (typeModificationImpacts.shouldProcessWorkQueue()) {
            processWorkQueue();
        }

        return typeModificationImpacts;
    }

    @Override
    public TypeModificationImpactsWithResultIds finishTypeImport(Datatype[] updatedDatatypes,
                                                                 Long[] typeIdsToMarkComplete,
                                                                 Long[] typeIdsToMarkPermanent)
            throws InvalidTypeException,
            InvalidNamespaceException {
        TypeModificationImpactsWithResultIds typeModificationImpacts =
            _kougarImpl.finishTypeImport(updatedDatatypes, typeIdsToMarkComplete, typeIdsToMarkPermanent);
        // The lock log is written only after the delegate returns normally and before the cache is
        // cleared; it records the updated types and the ids marked complete, not the ids marked
        // permanent.
        DataTypeLockLog.logFinishTypeImport(updatedDatatypes, typeIdsToMarkComplete);

        clearCache(typeModificationImpacts);

        if (typeModificationImpacts.shouldProcessWorkQueue()) {
            processWorkQueue();
        }

        return typeModificationImpacts;
    }

    @Override
    public TypeModificationImpacts deleteType(Long typeId_) {
        TypeModificationImpacts typeModificationImpacts = _kougarImpl.deleteType(typeId_);

        clearCache(typeModificationImpacts);

        if (typeModificationImpacts.shouldProcessWorkQueue()) {
            processWorkQueue();
        }

        return typeModificationImpacts;
    }

    @Override
    public TypeModificationImpacts deleteTypes(Long[] typeIds_) {
        // An empty array returns a fresh, empty TypeModificationImpacts without calling the
        // delegate, clearing the cache or running the queue; a null array throws
        // NullPointerException when its length is read.
        if (typeIds_.length > 0) {
            TypeModificationImpacts typeModificationImpacts = _kougarImpl.deleteTypes(typeIds_);

            clearCache(typeModificationImpacts);

            if (typeModificationImpacts.shouldProcessWorkQueue()) {
                processWorkQueue();
            }

            return typeModificationImpacts;
        }

        return new TypeModificationImpacts();
    }

    @Override
    public TypeModificationImpacts deleteIncompleteType(Long typeId) {
        TypeModificationImpacts typeModificationImpacts = _kougarImpl.deleteIncompleteType(typeId);

        clearCache(typeModificationImpacts);

        if (typeModificationImpacts.shouldProcessWorkQueue()) {
            processWorkQueue();
        }

        return typeModificationImpacts;
    }

    @Override
    public TypeModificationImpacts deleteIncompleteTypes(Long[] typeIds) {
        // Same empty-array shortcut as deleteTypes: zero ids means no delegate call and an empty
        // impacts object.
        if (typeIds.length > 0) {
            TypeModificationImpacts typeModificationImpacts = _kougarImpl.deleteIncompleteTypes(typeIds);

            clearCache(typeModificationImpacts);

            if (typeModificationImpacts.shouldProcessWorkQueue()) {
                processWorkQueue();
            }

            return typeModificationImpacts;
        }

        return new TypeModificationImpacts();
    }

    @Override
    public TypeModificationImpactsWithResultIds deleteTypesByNamespace(String namespace_, TypedValue parent_) {
        TypeModificationImpactsWithResultIds typeModificationImpacts = _kougarImpl.deleteTypesByNamespace(namespace_, parent_);

        clearCache(typeModificationImpacts);

        if (typeModificationImpacts.shouldProcessWorkQueue()) {
            processWorkQueue();
        }

        return typeModificationImpacts;
    }

    @Override
    public TypeModificationImpacts migrateInstancePropertyType(Long migratingTypeId, String instancePropertyName, Long newInstanceTypeId) {
        TypeModificationImpacts typeModificationImpacts =
            _kougarImpl.migrateInstancePropertyType(migratingTypeId, instancePropertyName, newInstanceTypeId);

        // The cache is cleared, but this method never runs the work queue, even when the impacts
        // would ask for it.
        clearCache(typeModificationImpacts);

        return typeModificationImpacts;
    }

    @Override
    public TypeModificationImpactsWithResultIds createType(Datatype type) throws InvalidTypeException, InvalidNamespaceException {
        TypeModificationImpactsWithResultIds typeModificationImpactsWithResultIds = _kougarImpl.createType(type);

        clearCache(typeModificationImpactsWithResultIds);

        if (typeModificationImpactsWithResultIds.shouldProcessWorkQueue()) {
            processWorkQueue();
        }

        return typeModificationImpactsWithResultIds;
    }

    @Override
    public TypeModificationImpacts markTypeImportsComplete(Long[] typeIds) throws InvalidTypeException {
        // Zero ids return an empty impacts object before the delegate call and before anything is
        // logged.
        if (typeIds.length == 0) {
            return new TypeModificationImpacts();
        }

        TypeModificationImpacts typeModificationImpacts = _kougarImpl.markTypeImportsComplete(typeIds);
        DataTypeLockLog.logMarkTypeImportsComplete(typeIds);

        // Only the impacted types are evicted, through clearCacheOfTypes, and the work queue is
        // not consulted here.
        clearCacheOfTypes(typeModificationImpacts);

        return typeModificationImpacts;
    }

    @Override
    public ResultPage getAllSystemTypesFilteredPaging(int excludeFlags,
                                int listsFilteringMode, boolean filterAnonymousTypes, boolean filterExternalTypes,
                                int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
        // Paged listings go straight to the delegate; unlike getTrackedDatatypes, nothing they
        // return is added to the cache.
        return _kougarImpl.getAllSystemTypesFilteredPaging(excludeFlags, listsFilteringMode,
            filterAnonymousTypes, filterExternalTypes, startIndex, batchSize, sortProperty, sortOrder);
    }
    @Override
    public ResultPage getTypesIncludeRecordFiltered(int excludeFlags, int listsFilteringMode,
                                                    Integer sortProperty, Integer sortOrder) {
        return _kougarImpl.getTypesIncludeRecordFiltered(excludeFlags, listsFilteringMode, sortProperty, sortOrder);
    }
    @Override
    public DataTypeIxWrapper updateDtHistoryForExport(Long id) throws InvalidTypeException {
        // Export history and version-uuid reads pass through without any cache or log work.
        return _kougarImpl.updateDtHistoryForExport(id);
    }

    @Override
    public String getDtVersionUuid(Long id) throws InvalidTypeException {
        return _kougarImpl.getDtVersionUuid(id);
    }
    @Override
    public DataTypeIxWrapper getDataTypeWithHistory(Long id) {
        return _kougarImpl.getDataTypeWithHistory(id);
    }

    @Override
    public TypeStats getTypeStats() {
        // Statistics come from the delegate directly; no cached data is used.
        return _kougarImpl.getTypeStats();
    }

    @Override
    public ResultPage getAllTypesFilteredPaging(int excludeFlags,
            int listsFilteringMode, boolean filterAnonymousTypes, boolean filterExternalTypes,
            int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
        return _kougarImpl.getAllTypesFilteredPaging(excludeFlags, listsFilteringMode,filterAnonymousTypes,filterExternalTypes, startIndex, batchSize, sortProperty, sortOrder);
    }

    @Override
    public Datatype[] getPrimitiveTypes() {
        return _kougarImpl.getPrimitiveTypes();
    }

    @Override
    public Long[] getAllDeactivatedNonSystemTypeIds() {
        // Deactivation queries pass through, so recent changes made through this class are visible
        // only once the delegate reflects them.
        return _kougarImpl.getAllDeactivatedNonSystemTypeIds();
    }

    @Override
    public Long[] getDeactivatedVersions(Long typeId) {
        return _kougarImpl.getDeactivatedVersions(typeId);
    }

    @Override
    public boolean isDTEEnabledForDataStores() {
        // The three DTE flags below are each read from the delegate on every call; none is cached
        // here.
        return _kougarImpl.isDTEEnabledForDataStores();
    }

    @Override
    public boolean isDTEEnabledForProcessModels() {
        return _kougarImpl.isDTEEnabledForProcessModels();
    }

    @Override
    public boolean isDTEEnabledForRules() {
        return _kougarImpl.isDTEEnabledForRules();
    }


    @Override
    public void deleteVersionHistory(Long[] ids) throws InvalidTypeException {
        // History deletion passes through with no cache eviction.
        _kougarImpl.deleteVersionHistory(ids);
    }

    @Override
    public Long[] getReferencingTypeIds(Long typeId, int flag) {
        return _kougarImpl.getReferencingTypeIds(typeId, flag);
    }

    @Override
    public TypeModificationImpactsWithResultIds createSystemType(Datatype type) throws InvalidTypeException, InvalidNamespaceException {
        // Unlike createType, the result is returned without clearing the cache or running the work
        // queue.
        return _kougarImpl.createSystemType(type);
    }

    @Override
    public Datatype getLastVersionOfDeactivatedTypeByQualifiedName(QName qName) {
        String namespace = qName.getNamespaceURI();

        // A namespace that is null, empty or equal to "!WILDCARD!" returns null at once, with no
        // cache or delegate lookup.
        if (namespace == null || namespace.length() == 0 || "!WILDCARD!".equals(namespace)) {
            return null;
        }

        // The cache entry for this name is found with the key lookupKeyByQName builds from the
        // qualified name.
        Map<CoupledKey, CoupledValuesForType> cache = getDatatypeCache();
        CoupledKey key = lookupKeyByQName(qName);
        CoupledValuesForType cachedCoupledValuesForType = cache.get(key);

        if (cachedCoupledValuesForType != null) {
            // Element 5 of the cached entry is read as a LatestVersionOfType, which holds the id
            // of the newest known version for this name.
            LatestVersionOfType latestVersionDtId =
                (LatestVersionOfType) cachedCoupledValuesForType.getElement(5);

            if (latestVersionDtId != null) {
                Datatype latestVersionDt = getType(latestVersionDtId.getLatestTypeId());
                // On a cache hit the type is fetched by that id and returned only when
                // DatatypeUtils reports it deactivated; an active latest version yields null
                // without asking the delegate.
                return DatatypeUtils.isDeactivated(latestVersionDt) ? latestVersionDt : null;
            }
        }

        // Didn't find it in the cache, so need to query the database
        Datatype latestDt = _kougarImpl.getLastVersionOfDeactivatedTypeByQualifiedName(qName);
        // Set to true only when no deactivated version exists and the active lookup had to be used
        // instead.
        boolean typeIsActive = false;

        // If a deactivated type could not be found, try to find a latest active type
        if (latestDt == null) {
            // The fallback uses this class's inherited qualified-name lookup, not the delegate's;
            // if that also finds nothing, the method returns null and caches nothing.
            latestDt = getTypeByQualifiedName(qName);
            if (latestDt == null) {
                return null;
            }
            typeIsActive = true;
        }

        // Cache the latest type found so later lookups can tell whether it is deactivated.
        new LatestVersionOfType(qName, latestDt.getId()).addToCache(getDatatypeCache());
        // After caching, the delegate is asked again and the ids are compared; for example a
        // cached id 42 against a fresh result of 43, or a null result, removes the entry under key
        // so the cached pointer is not trusted on the next call.
        if (typeIsActive) {
            // If the type in DB is active, and the latest cached version is also active, then we are good.
            Datatype newLatestDt = _kougarImpl.getTypeByQualifiedName(qName);
            if (newLatestDt == null || !newLatestDt.getId().equals(latestDt.getId())) {
                // If there is a difference, it is possible that a new version of the type has been imported. Remove
                // the latest version from cache so we don't use it again.
                cache.remove(key);
            }
            // The active branch always returns null, just as a cache hit on an active latest
            // version does.
            return null;
        } else {
            // If the deactivated type in DB matches the latest cached version, then we are good.
            Datatype newLatestDt = _kougarImpl.getLastVersionOfDeactivatedTypeByQualifiedName(qName);
            if (newLatestDt == null || !newLatestDt.getId().equals(latestDt.getId())) {
                // If there is a difference, it is possible that a new version of the type has been imported. Remove
                // the latest version from cache so we don't use it again.
                cache.remove(key);
            }
            // The value returned is the delegate's second answer, not latestDt, so a newer
            // deactivated version, or null, wins over what was just cached.
            return newLatestDt;
        }
    }

    /**
     * Returns null when the cache has no entry for the key; otherwise whatever is stored at
     * element 4 of the entry, cast to LatestType.
     */
    private LatestType getLatestType(CoupledKey coupledKey) {
        Map<CoupledKey, CoupledValuesForType> cache = getDatatypeCache();
        CoupledValuesForType coupledValuesForType = cache.get(coupledKey);
        if (coupledValuesForType == null) {
            return null;
        }
        return (LatestType)coupledValuesForType.getElement(4);
    }

    /**
     * Accepts an array of type IDs and returns an array
     * of the latest Datatypes for those type IDs.
     * @param typeIds The type IDs to get the latest versions of
     * @return An array of Datatypes corresponding to the type IDs input
     */
    @Override
    public Datatype[] getLastVersionOfTypes(Long[] typeIds) {
        int length = typeIds.length;
        // The result array lines up index for index with typeIds; a slot stays null until the
        // cache or the delegate fills it.
        Datatype[] latestTypes = new Datatype[length];
        List<Long> missingTypeIds = new ArrayList<>();

        // First pass, cache only: an id counts as missing when it has no cached LatestType link or
        // when the datatype that link points to is not cached itself, and missing ids are
        // collected in input order.
        for (int i = 0; i < length; i++) {
            Long typeId = typeIds[i];
            CoupledKey typeIdKey = lookupKeyByTypeId(typeId);
            LatestType latestType = getLatestType(typeIdKey);
            if (latestType == null) {
                missingTypeIds.add(typeId);
            }
            else {
                CoupledKey latestTypeKey = lookupKeyByTypeId(latestType.getLatestTypeId());
                Datatype latestDatatype = getCachedDatatype(latestTypeKey);
                if (latestDatatype == null) {
                    missingTypeIds.add(typeId);
                }
                else {
                    latestTypes[i] = latestDatatype;
                }
            }
        }

        // When every id was served from the cache, the delegate is never called.
        if (missingTypeIds.isEmpty()) {
            return latestTypes;
        }

        Long[] missingTypeIdArray = missingTypeIds.toArray(new Long[0]);
        // The second loop assumes the delegate returns one entry per missing id, in the order
        // given. Example: input [7, 8, 9] with only 8 cached gives missing [7, 9]; the delegate
        // returns [d7, d9]; slots 0 and 2 receive them as j goes 0 and then 1.
        Datatype[] lastVersionOfMissingTypes = _kougarImpl.getLastVersionOfTypes(missingTypeIdArray);

        // Loop over the input array of type IDs, potentially updating when a type ID is null or there is no latest version
        int j = 0;
        for (int i = 0; i < length; i++) {
            // If the latest type hasn't been initialized from an actual type ID, update it
            if (latestTypes[i] == null) {
                // j advances for each slot still null, including slots whose id is null, and this
                // keeps it in step because every slot left null in the first pass had its id added
                // to missingTypeIds.
                Datatype latestTypeDatatype = lastVersionOfMissingTypes[j++];
                Long typeId = typeIds[i];
                if (typeId != null) {
                    // A missing result, or one without an id, leaves the slot null and removes the
                    // cache entry under CoupledKeyIndependent(0, typeId) for this id.
                    if (latestTypeDatatype == null || latestTypeDatatype.getId() == null) {
                        // A null latest type is allowed, but we don't want to cache it
                        removeFromCache(new CoupledKeyIndependent(0, typeId));
                    }
                    else {
                        Long latestTypeId = latestTypeDatatype.getId();
                        LatestType latestType = new LatestType(typeId, latestTypeId);
                        latestTypes[i] = latestTypeDatatype;
                        // Both the datatype and the id-to-latest link are cached, so the next call
                        // for this id is answered by the first loop.
                        addToCache(latestTypeDatatype);
                        addToCache(latestType);
                    }
                }
            }
        }
        return latestTypes;

    }

    /**
     * Any Exception thrown by processDesign is caught here, so the calling method still returns
     * its impacts when the queue run fails.
     */
    private void processWorkQueue() {
        try {
            ProcessWorkQueue.processDesign();
        } catch (Exception e) {
        }
    }

    @Override
    public TypeModificationImpactsWithResultIds lockDependentTypes(Long[] changingTypeIds,
                                                                   Long[] unchangingTypeIds)
            throws InvalidStateException {
        // The impacted types are evicted before the result ids are logged; an
        // InvalidStateException from the delegate skips both.
        TypeModificationImpactsWithResultIds typeModificationImpactsWithResultIds =
            _kougarImpl.lockDependentTypes(changingTypeIds, unchangingTypeIds);

        clearCacheOfTypes(typeModificationImpactsWithResultIds);

        DataTypeLockLog.logLockDependentTypes(typeModificationImpactsWithResultIds.getResultIds());

        return typeModificationImpactsWithResultIds;
    }

    @Override
    public TypeModificationImpactsWithResultIds lockTypes(QName[] qualifiedNames) throws InvalidNamespaceException {
        TypeModificationImpactsWithResultIds typeModificationImpactsWithResultIds =
            _kougarImpl.lockTypes(qualifiedNames);

        // Eviction of the locked types happens before the results are requested with this service
        // as the argument and written to the lock log.
        clearCacheOfTypes(typeModificationImpactsWithResultIds);

        DataTypeLockLog.logLockTypes(typeModificationImpactsWithResultIds.getResults(this));

        return typeModificationImpactsWithResultIds;
    }

    @Override
    public TypeModificationImpacts setVisibilityForTypeImpact(Long typeId, boolean visible)
            throws InvalidTypeException {
        TypeModificationImpacts typeModificationImpacts = _kougarImpl.setVisibilityForTypeImpact(typeId, visible);

        // Visibility changes clear the cache but never run the work queue, for one id here and for
        // many in the next method.
        clearCache(typeModificationImpacts);

        return typeModificationImpacts;
    }

    @Override
    public TypeModificationImpacts setVisibilityForTypesImpact(Long[] typeIds, boolean visible)
            throws InvalidTypeException {
        TypeModificationImpacts typeModificationImpacts = _kougarImpl.setVisibilityForTypesImpact(typeIds, visible);

        clearCache(typeModificationImpacts);

        return typeModificationImpacts;
    }

    @Override
    public TypeModificationImpacts touchTypes(Long[] typeIds) throws InvalidTypeException {
        // A one-millisecond pause comes before the delegate touches the types; an interruption
        // ends the pause early and the touch still goes ahead.
        try {
            // Sleep one millisecond before touching the types
            Thread.sleep(1);
        } catch (InterruptedException e) { }

        // The impacts of touching are used only to clear the cache, and no work queue run follows.
        TypeModificationImpacts typeModificationImpacts = _kougarImpl.touchTypes(typeIds);

        clearCache(typeModificationImpacts);

        return typeModificationImpacts;
    }

    @Override
    public Timestamp[] typeTimestampModified(Long[] typeIds) throws InvalidTypeException {
        // Modification timestamps come from the delegate directly, not from cached datatypes.
        return _kougarImpl.typeTimestampModified(typeIds);
    }

    @Override
    public TypeModificationImpactsWithResultIds createImportingTypes(Long[] lockedTypeIds, Long[] dependentIds, QName[] newQnames, int flags) throws NullPointerException {
        TypeModificationImpactsWithResultIds typeModificationImpactsWithDatatypeResults = _kougarImpl.createImportingTypes(lockedTypeIds, dependentIds, newQnames, flags);

        // The cache is cleared before the created types are fetched for the lock log, so that
        // fetch does not see the evicted entries.
        clearCache(typeModificationImpactsWithDatatypeResults);
        DataTypeLockLog.logCreateImportingTypes(typeModificationImpactsWithDatatypeResults.getResults(this));

        return typeModificationImpactsWithDatatypeResults;
    }

    @Override
    public void updateTypeHistory(
            QName qualifiedName,
            @ConvertWith(UuidParameterConverter.class) String versionUuid,
            DesignObjectVersion[] history) throws InvalidTypeException {
        // History updates pass through with no cache eviction, even though a version uuid changes.
        _kougarImpl.updateTypeHistory(qualifiedName, versionUuid, history);
    }

    @Override
    public  ModifiedDetails getVuuidAndLastModified(QName qname)
    {
        return _kougarImpl.getVuuidAndLastModified(qname);
    }

    @Override
    public  TypeModificationImpacts restoreVuuidAndLastModified(QName qname) {
        // The returned impacts are handed back without clearing the cache; callers that need
        // eviction must do it themselves.
        return _kougarImpl.restoreVuuidAndLastModified(qname);
    }

    @Override
    public TypeModificationImpactsWithResultList cleanupTypes() {
        TypeModificationImpactsWithResultList typeModificationImpactsWithResultList = _kougarImpl.cleanupTypes();
        // Cleanup results are logged first and the cache is cleared afterwards; no work queue run
        // follows.
        DataTypeLockLog.logCleanupTypes(typeModificationImpactsWithResultList.getResultList());

        clearCache(typeModificationImpactsWithResultList);

        return typeModificationImpactsWithResultList;
    }

    @Override
    public TypeModificationImpactsWithResultIds unlockTypes(Long[] typeIds) {
        TypeModificationImpactsWithResultIds typeModificationImpactsWithResultIds = _kougarImpl.unlockTypes(typeIds);
        // The log records the input ids rather than the result ids, and unlocking clears no cache
        // entries.
        DataTypeLockLog.logUnlockTypes(typeIds);
        return typeModificationImpactsWithResultIds;
    }

    @Override
    public TypeModificationImpactsWithResultList deactivateTypesImpact(Long[] typeIds) throws PrivilegeException {
        TypeModificationImpactsWithResultList typeModificationImpactsWithResultList = _kougarImpl.deactivateTypesImpact(typeIds);

        // Deactivation is logged from the input ids and the delegate's result list before the
        // cache is cleared.
        logDeactivatedTypes(typeIds, typeModificationImpactsWithResultList.getResultList());

        clearCache(typeModificationImpactsWithResultList);

        return typeModificationImpactsWithResultList;

    }

    /**
     * Log deactivated Types
     * @param typeIds the array of Ids
     * @param resultList the results from trying to deactivate the Types
     */
    private void logDeactivatedTypes(Long[] typeIds, ResultList resultList) {
        // Result codes and results are parallel arrays, so code i describes datatype i.
        Integer[] resultCodes = resultList.getResultCodes();
        Datatype[] datatypes = (Datatype[]) resultList.getResults();
        List<Datatype> impactedDatatypesList = new ArrayList<Datatype>();

        for (int i = 0; i < resultCodes.length; i++) {
            if (DEACTIVATE_SUCCESS.equals(resultCodes[i])) {
                impactedDatatypesList.add(datatypes[i]);
            }
        }
        StringBuilder idString = new StringBuilder();
        StringBuilder typeString = new StringBuilder();
        StringBuilder nameString = new StringBuilder();
        // Three comma-separated strings are built, one entry per input id, in input order: the
        // ids, one DATATYPE marker per id, and the names. Example: ids [3, 5] with only id 5 in
        // the results, named Order, give "3,5" and ",Order", with the commas keeping the positions
        // aligned.
        for (Long tId: typeIds) {
            if (idString.length() > 0) {
                idString.append(',');
                typeString.append(',');
                nameString.append(',');
            }
            idString.append(tId);
            typeString.append(Type.DATATYPE.toString());

            for (Datatype datatype: datatypes) {
                // Names are matched by id across all results, whatever their result code, and null
                // entries are skipped.
                if (datatype != null && datatype.getId().longValue() == tId.longValue()) {
                    nameString.append(datatype.getName());
                }
            }
        }
        // A single log entry covers the whole batch, and it carries the name obtained from
        // scp.get().
        DeleteLogger.logInfo(idString.toString(), typeString.toString(), nameString.toString(), scp.get().getName());
    }

    @Override
    public TypeModificationImpactsWithResultList reactivateTypes(Long[] typeIds) {
        TypeModificationImpactsWithResultList typeModificationImpactsWithResultList = _kougarImpl.reactivateTypes(typeIds);
        ResultList resultList = typeModificationImpactsWithResultList.getResultList();

        // Reactivation clears the cache before the result list is logged; no work queue run
        // follows.
        clearCache(typeModificationImpactsWithResultList);

        DataTypeLockLog.logReactivateTypes(resultList);
        return typeModificationImpactsWithResultList;
    }

    @Override
    public Long[] getAllVersionsOfReferencingTypes(Long[] typeIds) {
        // Referencing-version lookups pass through with no caching.
        return _kougarImpl.getAllVersionsOfReferencingTypes(typeIds);
    }

    @Override
    public TypeModificationImpacts setExternalTypeIdForTypes(Datatype[] datatypes) throws InvalidTypeException {
        TypeModificationImpacts typeModificationImpacts = _kougarImpl.setExternalTypeIdForTypes(datatypes);

        // Like updateType, this uses handleCachesWhenDatatypeIsModified, but it never runs the
        // work queue.
        handleCachesWhenDatatypeIsModified(typeModificationImpacts);

        return typeModificationImpacts;
    }

    protected void clearCacheOfTypes(TypeModificationImpacts typeModificationImpacts) {
        // The impacts object removes its types from the shared datatype cache, and the
        // onTypeCacheCleared hook runs only afterwards with the same impacts, so the hook sees a
        // cache that no longer holds them.
        typeModificationImpacts.removeTypesFrom(getDatatypeCache());
        onTypeCacheCleared(typeModificationImpacts);
    }

    @Override
    public Diff[] diff(Value from, Value to, int hint) {
        // Diffs are computed entirely by the delegate, and the hint is passed through unchanged.
        return _kougarImpl.diff(from, to, hint);
    }

    public Diff[] diff(Value from, Value to) {
        // Delegates to the three-argument diff with no hint flags set.
        return _kougarImpl.diff(from, to, 0);
    }

}
