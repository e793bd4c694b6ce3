package com.torneno.common.persistence;

/**
 * The kind of relationship a mapped property has with the entity it refers to.
 */
public enum RelationshipType {
  /**
   * The constants are lowerCamel; renaming one changes its name() and valueOf() string.
   */
  oneToOne,
  manyToOne,
  oneToMany,
  manyToMany
}
