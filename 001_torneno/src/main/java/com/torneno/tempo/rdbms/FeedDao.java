/*
 * Feed persistence on top of the generic DAO: lookups by id or uuid, paged property queries, name
 * suggestions, per-user role context, role map replacement and bulk deletion.
 */
package com.torneno.tempo.rdbms;

import com.torneno.common.persistence.GenericDao;
import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.query.Query;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMapEntry;
import com.torneno.suiteapi.common.paging.PagingInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hibernate DAO interface for FEED table.
 * 
 */
public interface FeedDao extends GenericDao<Feed, Long> {
    Map<Long,String> getUuidsFromIds(Long ... ids);
    
    Map<String,Long> getIdsFromUuids(String ... uuids);
    
    Feed getByUuid(String feedUuid);
    
    List<Feed> getByUuid(Set<String> feedUuids);
    
    List<Feed> get(Set<Long> ids);
    
    List<Feed> getAll();
    
    List<Feed> getAllCreatedByMe();
    
    PropertiesSubset getColumnsByUuid(Set<String> uuids, PagingInfo pagingInfo, List<String> propertyNames);
    
    PropertiesSubset query(Query query);
    
    List<Feed> suggest(String searchStr, int limit);
    
    /**
     * Each feed is paired with the role the given user holds on it, either directly or through one
     * of the listed groups.
     */
    List<FeedWithContext> getFeedsWithContext(Set<Long> feedIds, String userUuid, Set<String> memberGroupUuids);
    
    List<FeedWithContext> getAllFeedsWithContext(String userUuid, Set<String> memberGroupUuids);
    
    void setFeedRoleMap(Long feedId, Map<Role,RoleMapEntry> roleMapEntriesByRole);
    
    /**
     * Removes only the non-system feeds among the ids, after unlinking their entries and deleting
     * their subscriptions.
     */
    void delete(Set<Long> ids);
}
