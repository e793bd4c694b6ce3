/*
 * Stands in for EMF Teneo's TeneoNewSQLNameStrategy (Teneo is not served by any Maven registry):
 * the SQL names of a mapping, made from the entity and feature names.
 */
package org.eclipse.emf.teneo.mapping.strategy.impl;

import java.util.Locale;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.teneo.PersistenceOptions;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEClass;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedEStructuralFeature;
import org.eclipse.emf.teneo.annotations.pamodel.PAnnotatedModel;
import org.eclipse.emf.teneo.annotations.pannotation.Column;
import org.eclipse.emf.teneo.annotations.parser.ComplexNode;
import org.eclipse.emf.teneo.annotations.parser.NamedParserNode;
import org.eclipse.emf.teneo.annotations.parser.PrimitiveValueNode;
import org.eclipse.emf.teneo.extension.ExtensionManager;
import org.eclipse.emf.teneo.mapping.strategy.EntityNameStrategy;
import org.eclipse.emf.teneo.mapping.strategy.SQLNameStrategy;
import org.eclipse.emf.teneo.mapping.strategy.StrategyUtil;

/**
 * Names tables after the mapping name of their class (the entity name) and columns after their
 * features, unless the JPA annotations name them. Every name goes through {@link #convert}: the
 * case strategy of the options, and shortening to the longest SQL name.
 */
public class TeneoNewSQLNameStrategy implements SQLNameStrategy {
  protected PersistenceOptions persistenceOptions;
  private ExtensionManager extensionManager;

  @Override
  public void setPersistenceOptions(PersistenceOptions po) {
    this.persistenceOptions = po;
  }

  @Override
  public void setExtensionManager(ExtensionManager extensionManager) {
    this.extensionManager = extensionManager;
  }

  @Override
  public EntityNameStrategy getEntityNameStrategy() {
    return extensionManager.getExtension(EntityNameStrategy.class);
  }

  /**
   * @return the name after which the SQL names of the class are made
   */
  protected String getMappingName(PAnnotatedEClass aClass) {
    return getEntityName(aClass.getPaModel(), aClass.getModelEClass());
  }

  protected String getEntityName(PAnnotatedModel paModel, EClass eClass) {
    return StrategyUtil.getEntityName(getEntityNameStrategy(), persistenceOptions, paModel, eClass);
  }

  @Override
  public String getTableName(PAnnotatedEClass aClass) {
    ComplexNode table = aClass.getAnnotation("Table");
    String name = table == null ? null : value(table, "name");
    return name != null ? manual(name) : convert(getMappingName(aClass));
  }

  @Override
  public String getColumnName(PAnnotatedEStructuralFeature aFeature) {
    Column column = aFeature.getColumn();
    if (column != null && column.getName() != null) {
      return manual(column.getName());
    }
    return convert(aFeature.getModelEStructuralFeature().getName());
  }

  @Override
  public String getJoinColumnName(PAnnotatedEStructuralFeature aFeature, String referencedIdColumn) {
    ComplexNode joinColumn = aFeature.getAnnotation("JoinColumn");
    String name = joinColumn == null ? null : value(joinColumn, "name");
    return name != null ? manual(name) : convert(aFeature.getModelEStructuralFeature().getName() + "_" + referencedIdColumn);
  }

  @Override
  public String getOwnerKeyColumnName(PAnnotatedEStructuralFeature aFeature, String ownerIdColumn) {
    ComplexNode joinColumn = aFeature.getAnnotation("JoinColumn");
    String name = joinColumn == null ? null : value(joinColumn, "name");
    return name != null ? manual(name)
        : convert(getMappingName(aFeature.getPaEClass()) + "_" + aFeature.getModelEStructuralFeature().getName() + "_" + ownerIdColumn);
  }

  @Override
  public String getJoinTableName(PAnnotatedEStructuralFeature aFeature) {
    ComplexNode joinTable = aFeature.getAnnotation("JoinTable");
    String name = joinTable == null ? null : value(joinTable, "name");
    return name != null ? manual(name)
        : convert(getMappingName(aFeature.getPaEClass()) + "_" + aFeature.getModelEStructuralFeature().getName());
  }

  @Override
  public String getIndexColumnName(PAnnotatedEStructuralFeature aFeature) {
    return convert(aFeature.getModelEStructuralFeature().getName() + "_idx");
  }

  @Override
  public String getForeignKeyName(PAnnotatedEStructuralFeature aFeature) {
    return getForeignKeyName(aFeature.getPaEClass(), aFeature);
  }

  public String getForeignKeyName(PAnnotatedEClass aClass, PAnnotatedEStructuralFeature aFeature) {
    return convert(getMappingName(aClass) + "_" + aFeature.getModelEStructuralFeature().getName());
  }

  /**
   * A name given in the annotations is kept as written, unless the options adapt such names too.
   */
  private String manual(String name) {
    return persistenceOptions != null && persistenceOptions.isAutoAdaptManualSQLNames() ? convert(name) : name;
  }

  /**
   * Applies the case strategy and shortens the name to the longest SQL name; a shortened name
   * ends with a hash of the whole name, so that two long names stay apart.
   */
  protected String convert(String name) {
    String strategy = persistenceOptions == null ? "lowercase" : persistenceOptions.getSQLCaseStrategy();
    String converted = name;
    if ("lowercase".equalsIgnoreCase(strategy)) {
      converted = name.toLowerCase(Locale.ENGLISH);
    } else if ("uppercase".equalsIgnoreCase(strategy)) {
      converted = name.toUpperCase(Locale.ENGLISH);
    }
    int max = persistenceOptions == null ? -1 : persistenceOptions.getMaximumSqlNameLength();
    if (max > 5 && converted.length() > max) {
      String hash = Integer.toHexString(converted.hashCode() & 0xfffff);
      converted = converted.substring(0, max - hash.length() - 1) + "_" + hash;
    }
    return converted;
  }

  private static String value(ComplexNode annotation, String property) {
    NamedParserNode node = annotation.getChild(property);
    return node instanceof PrimitiveValueNode ? ((PrimitiveValueNode) node).getValue() : null;
  }
}
