/*
 * Carries the outcome of datatype creation: maps of newly created and updated XSD types to
 * database IDs, JPA annotation validation items, and the IDs whose models have an explicit primary
 * key. The constructor copies every argument into its own collection, so later changes to the
 * caller's collections do not show through.
 */
package com.torneno.type.model;

import com.torneno.suiteapi.common.ValidationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.xsd.XSDTypeDefinition;

public class NewDatatypesMetadata {
  private final Map<XSDTypeDefinition,Long> newDatatypeIds;
  private final Map<XSDTypeDefinition,Long> updatedDatatypeIds;
  private final List<ValidationItem> jpaAnnotationsValidationItems;
  private final Set<Long> dbIdsWithExplicitPrimaryKey;

  public NewDatatypesMetadata(Map<XSDTypeDefinition, Long> newDatatypeIds,
                              Map<XSDTypeDefinition, Long> updatedDatatypeIds,
                              List<ValidationItem> jpaAnnotationsValidationItems,
                              Set<Long> dbIdsWithExplicitPrimaryKey) {
    // Passing null for any argument throws a NullPointerException in the putAll or addAll calls
    // below.
    this.newDatatypeIds = new HashMap<XSDTypeDefinition, Long>();
    this.updatedDatatypeIds = new HashMap<XSDTypeDefinition, Long>();
    this.jpaAnnotationsValidationItems = new ArrayList<ValidationItem>();
    this.dbIdsWithExplicitPrimaryKey = new HashSet<Long>();
    this.newDatatypeIds.putAll(newDatatypeIds);
    this.updatedDatatypeIds.putAll(updatedDatatypeIds);
    this.jpaAnnotationsValidationItems.addAll(jpaAnnotationsValidationItems);
    this.dbIdsWithExplicitPrimaryKey.addAll(dbIdsWithExplicitPrimaryKey);
  }

  /**
   * Returns the internal mutable map, so changes made through it alter this object. The other
   * getters behave the same way.
   */
  public Map<XSDTypeDefinition, Long> getNewDatatypeIds() {
    return newDatatypeIds;
  }

  public Map<XSDTypeDefinition,Long> getUpdatedDatatypeIds() {
    return updatedDatatypeIds;
  }

  public List<ValidationItem> getJpaAnnotationsValidationItems() {
    return jpaAnnotationsValidationItems;
  }

  public Set<Long> getDbIdsWithExplicitPrimaryKey() {
    return dbIdsWithExplicitPrimaryKey;
  }
}
