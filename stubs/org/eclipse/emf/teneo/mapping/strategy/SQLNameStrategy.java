/*
 * Stands in for EMF Teneo's SQLNameStrategy (Teneo is not served by any Maven registry).
 */
package org.eclipse.emf.teneo.mapping.strategy;

import org.eclipse.emf.teneo.PersistenceOptions;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEClass;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEStructuralFeature;
import org.eclipse.emf.teneo.extension.ExtensionManagerAware;

/**
 * Names the tables, columns and constraints of the mapping.
 */
public interface SQLNameStrategy extends ExtensionManagerAware {

  String getTableName(PAnnotatedEClass aClass);

  /**
   * @return the column of a single-valued attribute, or the element column of a many-valued one
   */
  String getColumnName(PAnnotatedEStructuralFeature aFeature);

  /**
   * @return the foreign key column that a single-valued reference is stored in
   */
  String getJoinColumnName(PAnnotatedEStructuralFeature aFeature, String referencedIdColumn);

  /**
   * @return the column of the owner's id in the rows of a many-valued feature
   */
  String getOwnerKeyColumnName(PAnnotatedEStructuralFeature aFeature, String ownerIdColumn);

  /**
   * @return the table that holds the rows of a many-valued feature kept apart from its items
   */
  String getJoinTableName(PAnnotatedEStructuralFeature aFeature);

  /**
   * @return the column of the position of each item of a many-valued feature
   */
  String getIndexColumnName(PAnnotatedEStructuralFeature aFeature);

  String getForeignKeyName(PAnnotatedEStructuralFeature aFeature);

  void setPersistenceOptions(PersistenceOptions persistenceOptions);

  EntityNameStrategy getEntityNameStrategy();
}
