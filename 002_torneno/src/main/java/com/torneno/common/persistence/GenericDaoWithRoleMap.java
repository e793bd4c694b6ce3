package com.torneno.common.persistence;

import com.torneno.common.query.Query;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.security.changelog.EntityRoleMapUpdateResult;
import com.torneno.suiteapi.common.paging.PagingInfo;

import java.util.List;
import java.util.Set;

/**
 * A {@link GenericDao} of entities secured by a role map, whose reads return only what the
 * current user may see.
 *
 * @param <T> the entity class
 * @param <ID> the class of the entities' ids
 */
public interface GenericDaoWithRoleMap<T, ID> extends GenericDao<T, ID> {

  /**
   * The entities with the ids, each with the current user's roles on it.
   */
  List<T> getWithContext(Set<ID> ids);

  /**
   * The named properties of the entities with the uuids on which the current user has the
   * required role, a page at a time.
   *
   * @param allRoles the roles of the entity class, from the most to the least privileged
   */
  PropertiesSubset getColumnsByUuid(Role requiredRole, Set<Role> allRoles, Set<String> uuids,
      PagingInfo pagingInfo, List<String> propertyNames);

  /**
   * Runs the query over the entities on which the current user has the required role.
   *
   * @param allRoles the roles of the entity class, from the most to the least privileged
   */
  PropertiesSubset query(Role requiredRole, Set<Role> allRoles, Query query);

  /**
   * Replaces the entity's role map.
   */
  EntityRoleMapUpdateResult setRoleMap(T entity, RoleMap roleMap);
}
