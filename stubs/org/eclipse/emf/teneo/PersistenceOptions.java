/*
 * Stands in for EMF Teneo's PersistenceOptions (Teneo is not served by any Maven registry): the
 * teneo.* settings of a data store, read from its properties.
 */
package org.eclipse.emf.teneo;

import java.util.Properties;

/**
 * The mapping settings of a data store. Each setting is a property; an absent one has Teneo's
 * default.
 */
public class PersistenceOptions {
  public static final String SQL_CASE_STRATEGY = "teneo.naming.strategy";
  public static final String MAXIMUM_SQL_NAME_LENGTH = "teneo.naming.max_sql_name_length";
  public static final String DEFAULT_ID_COLUMN = "teneo.naming.default_id_column";
  public static final String DEFAULT_ID_FEATURE = "teneo.naming.default_id_feature";
  public static final String VERSION_COLUMN = "teneo.naming.version_column";
  public static final String ALWAYS_VERSION = "teneo.mapping.always_version";
  public static final String EXTRA_ANNOTATION_SOURCES = "teneo.mapping.extra_annotation_sources";
  public static final String JOIN_TABLE_FOR_NON_CONTAINED_ASSOCIATIONS = "teneo.mapping.join_table_for_non_contained_associations";
  public static final String AUTO_ADAPT_MANUAL_SQL_NAMES = "teneo.naming.auto_adapt_manual_set_sql_names";

  private final Properties properties;

  public PersistenceOptions(Properties properties) {
    this.properties = properties == null ? new Properties() : properties;
  }

  public Properties getProperties() {
    return properties;
  }

  /**
   * @return "lowercase", "uppercase" or "none"
   */
  public String getSQLCaseStrategy() {
    return properties.getProperty(SQL_CASE_STRATEGY, "lowercase");
  }

  /**
   * @return the longest SQL name, or -1 when names are not shortened
   */
  public int getMaximumSqlNameLength() {
    return Integer.parseInt(properties.getProperty(MAXIMUM_SQL_NAME_LENGTH, "-1").trim());
  }

  public String getDefaultIDColumn() {
    return properties.getProperty(DEFAULT_ID_COLUMN, "e_id");
  }

  public String getDefaultIDFeatureName() {
    return properties.getProperty(DEFAULT_ID_FEATURE, "e_id");
  }

  public String getVersionColumnName() {
    return properties.getProperty(VERSION_COLUMN, "e_version");
  }

  public boolean isAlwaysVersion() {
    return Boolean.parseBoolean(properties.getProperty(ALWAYS_VERSION, "true"));
  }

  /**
   * @return the sources of EAnnotations that hold JPA annotations as text, besides "teneo.jpa"
   */
  public String[] getExtraAnnotationSources() {
    String sources = properties.getProperty(EXTRA_ANNOTATION_SOURCES, "");
    return sources.trim().isEmpty() ? new String[0] : sources.trim().split("\\s*,\\s*");
  }

  public boolean isJoinTableForNonContainedAssociations() {
    return Boolean.parseBoolean(properties.getProperty(JOIN_TABLE_FOR_NON_CONTAINED_ASSOCIATIONS, "true"));
  }

  public boolean isAutoAdaptManualSQLNames() {
    return Boolean.parseBoolean(properties.getProperty(AUTO_ADAPT_MANUAL_SQL_NAMES, "true"));
  }
}
