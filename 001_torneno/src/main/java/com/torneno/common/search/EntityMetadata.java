package com.torneno.common.search;

/**
 * Describes an entity kept in a search index: its class, and the name and type of its id
 * property.
 */
public class EntityMetadata {

  private final Class<?> entityClass;
  private final String idPropertyName;
  private final Class<?> idType;

  /**
   * No argument is checked; getEntityName and toString need a non-null entity class.
   */
  public EntityMetadata(Class<?> entityClass, String idPropertyName, Class<?> idType) {
    this.entityClass = entityClass;
    this.idPropertyName = idPropertyName;
    this.idType = idType;
  }

  public Class<?> getEntityClass() {
    return entityClass;
  }

  /** @return the entity name used in queries, the class's full name */
  public String getEntityName() {
    return entityClass.getName();
  }

  public String getIdPropertyName() {
    return idPropertyName;
  }

  public Class<?> getIdType() {
    return idType;
  }

  @Override
  public String toString() {
    // Used in error messages, for example "a.b.Team#id" for a class a.b.Team whose id property is
    // id.
    return getEntityName() + "#" + idPropertyName;
  }
}
