package com.torneno.common.service;

import com.torneno.common.persistence.PropertiesSubset;
import com.torneno.common.query.Query;
import com.torneno.common.service.EntityServiceTxImpl.Action;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.security.acl.Role;
import com.torneno.security.acl.RoleMap;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.google.common.base.Function;

import java.util.List;
import java.util.Set;

/**
 * Stores and loads the entities of one class that are secured by a role map, for the current
 * user: each call checks the user's role on the entities that it touches. The role maps that go in
 * and out name users and groups as the engine knows them.
 *
 * @param <T> the entity class
 * @param <ID> the class of the entities' ids
 */
public interface EntityService<T, ID> {

  /**
   * The role that the current user must hold on an entity for the action.
   */
  Role requiredRoleFor(Action action);

  /**
   * @throws InsufficientPrivilegesException when the user may not see the entity
   * @throws ObjectNotFoundException when no entity has the id
   */
  T get(ID id) throws InsufficientPrivilegesException, ObjectNotFoundException;

  /**
   * The entities with the ids that the current user may see; the others are left out.
   */
  List<T> get(Set<ID> ids);

  /**
   * The entities with the ids, with their expressions in stored form.
   */
  List<T> getForIa(Set<ID> ids);

  /**
   * The named properties of the entities with the uuids that the current user may see, a page at
   * a time.
   */
  PropertiesSubset getColumnsByUuid(Set<String> uuids, PagingInfo pagingInfo, List<String> propertyNames);

  /**
   * Runs the query over the entities that the current user may see.
   */
  PropertiesSubset query(Query query);

  /**
   * Stores a new entity; the current user gets the role that creating it requires.
   *
   * @return the id that it was given
   */
  ID create(T entity);

  /**
   * @return the stored entity
   * @throws InsufficientPrivilegesException when the user may not update the entity
   */
  T update(T entity) throws InsufficientPrivilegesException;

  /**
   * @throws InsufficientPrivilegesException when the user may not delete the entity
   * @throws ObjectNotFoundException when no entity has the id
   */
  void delete(ID id) throws InsufficientPrivilegesException, ObjectNotFoundException;

  /**
   * Deletes every entity except those that the system made for itself.
   */
  void deleteAllNonSystem();

  /**
   * Unlike deleteAllNonSystem, this declares no exception for the entities that the system made
   * for itself.
   */
  void deleteAll();

  /**
   * @throws ObjectNotFoundException when no entity has the id
   * @throws InsufficientPrivilegesException when the user may not see the entity's role map
   */
  RoleMap getRoleMap(ID id) throws ObjectNotFoundException, InsufficientPrivilegesException;

  /**
   * Replaces the entity's role map.
   *
   * @throws ObjectNotFoundException when no entity has the id
   * @throws InsufficientPrivilegesException when the user may not change the entity's role map
   */
  void setRoleMap(ID id, RoleMap roleMap) throws ObjectNotFoundException, InsufficientPrivilegesException;

  /**
   * Whether the current user holds at least the role on an entity.
   */
  Function<T, Boolean> inRequiredRoleFunction(Role requiredRole);

  /**
   * @throws InsufficientPrivilegesException when the user does not hold the role on the entity
   */
  void ensureSufficientPrivileges(ID id, Role requiredRole) throws InsufficientPrivilegesException;
}
