package com.torneno.common.persistence;

import java.util.List;
import java.util.Set;

/**
 * Stores and loads the entities of one class.
 *
 * @param <T> the entity class
 * @param <ID> the class of the entities' ids
 */
public interface GenericDao<T, ID> {

  /**
   * The entity with the id, or null if there is none.
   */
  T get(ID id);

  /**
   * The entities with the ids; ids without an entity are skipped.
   */
  List<T> get(Set<ID> ids);

  /**
   * Every entity, with no paging.
   */
  List<T> getAll();

  /**
   * The number of entities.
   */
  long count();

  /**
   * Stores a new entity.
   *
   * @return the id that it was given
   */
  ID create(T entity);

  /**
   * Stores the changes of an entity that is stored already.
   */
  void update(T entity);

  /**
   * Stores the entity, whether new or not.
   *
   * @return the stored entity
   */
  T createOrUpdate(T entity);

  /**
   * Deletes the entity with this id.
   */
  void delete(ID id);

  /**
   * Deletes the entities with these ids.
   */
  void delete(Set<ID> ids);

  /**
   * Unlike deleteAllNonSystem, this also deletes the entities the system made for itself.
   */
  void deleteAll();

  /**
   * Deletes every entity except those that the system made for itself.
   */
  void deleteAllNonSystem();

  /**
   * Writes the pending changes to the database.
   */
  void flush();

  /**
   * Detaches the entity, so that changes to it are no longer stored.
   */
  void evict(T entity);
}
