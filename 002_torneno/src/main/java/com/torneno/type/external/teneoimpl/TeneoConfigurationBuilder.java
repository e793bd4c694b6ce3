/*
 * Builds the Properties that configure Teneo and Hibernate for one data store by layering four
 * sources in order: fixed defaults, settings derived from the DataStoreConfig, caller-supplied
 * properties, and an optional classpath file. Because each layer is applied with putAll, a key set
 * by a later layer replaces the same key from an earlier one. Some defaults depend on the global
 * DataConfiguration and on the database type behind the data source key. A fixed map of
 * naming-strategy extension class names is also exposed for callers.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.core.expr.portable.string.Strings;
import com.torneno.rdbms.common.schema.SchemaHandlingOption;
import com.torneno.rdbms.common.schema.SchemaType;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.rdbms.datasource.DatabaseTypeUtils;
import com.torneno.rdbms.hb.DataSourceConfigHelper;
import com.torneno.rdbms.hb.dialect.AppianOracleDialect;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.type.external.config.DataStoreConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.persistence.InheritanceType;

import org.apache.log4j.Logger;
import org.eclipse.emf.teneo.mapping.strategy.EntityNameStrategy;
import org.eclipse.emf.teneo.mapping.strategy.SQLNameStrategy;
import org.eclipse.emf.teneo.mapping.strategy.impl.EntityResolvingNameStrategy;

class TeneoConfigurationBuilder {

  private static final Logger LOG = Logger.getLogger(TeneoConfigurationBuilder.class);

  /**
   * Maps each Teneo strategy interface name to the implementation class name to use; filled once
   * in the static block and wrapped as unmodifiable.
   */
  private static final Map<String, String> HBDS_EXTENSIONS;

  public static final String ID_COLUMN_NAME = "a_id";
  public static final String VERSION_COLUMN_NAME = "a_version";
  public static final String ECONTAINER_ID_COLUMN_NAME = "a_container";
  public static final String ECONTAINER_ID_CLASS_COLUMN_NAME = "a_container_class";
  public static final String ECONTAINER_FEATURE_NAME = "a_container_feature";
  private static final boolean DETECT_ID_COLUMN = true;
  private static final String ANNOTATION_SOURCE = "appian.jpa";

  /**
   * Holds the enum constant's name, "TABLE_PER_CLASS", because property values must be strings.
   */
  private static final String DEFAULT_INHERITANCE_TYPE = InheritanceType.TABLE_PER_CLASS.toString();
  private static final String DEFAULT_OPTIMISTIC_LOCK = "false";
  private static final String DEFAULT_EAGER_LOAD = "true";
  private static final String DEFAULT_EXTRA_LAZY = "false";

  static {
    Map<String, String> m = new HashMap<>();
    // entity naming strategy
    m.put(EntityNameStrategy.class.getName(), EntityResolvingNameStrategy.class.getName());
    // sql naming strategy
    m.put(SQLNameStrategy.class.getName(), VersionedSQLNameStrategy.class.getName());
    HBDS_EXTENSIONS = Collections.unmodifiableMap(m);
  }

  /**
   * Passes false, so connection settings for the data source are included.
   */
  public Properties buildProperties(DataStoreConfig dsc, Properties customProps) {
    return buildProperties(dsc, customProps, false);
  }

  /**
   * The layering order decides precedence: a hibernate.jdbc.fetch_size of 50 in customProps
   * replaces the configured default, but the same key in the classpath file replaces both. A null
   * customProps layer is simply skipped.
   */
  public Properties buildProperties(DataStoreConfig dsc, Properties customProps, boolean skipDataSourceConfiguration) {
    Properties props = new Properties();
    props.putAll(getDefaultProperties(dsc.getDataSourceKey()));
    props.putAll(getPropertiesFromDataStoreConfig(dsc, skipDataSourceConfiguration));
    if (customProps != null) {
      props.putAll(customProps);
    }
    props.putAll(getPropertiesFromOptionalFileOnClasspath());

    // The guard keeps the per-key string concatenation from running when debug output is off.
    if (LOG.isDebugEnabled()) {
      LOG.debug("computed properties for data store: " + dsc);
      for (String str : props.stringPropertyNames()) {
        LOG.debug("  " + str + "=" + props.getProperty(str));
      }
    }

    return props;
  }

  private Properties getDefaultProperties(String dataSourceKey) {
    // Read on every call, so configuration changes are seen the next time properties are built.
    DataConfiguration dc = ConfigurationFactory.getConfiguration(DataConfiguration.class);

    final Properties props = new Properties();
    props.setProperty("hibernate.current_session_context_class", "thread");
    props.setProperty("hibernate.id.new_generator_mappings", "false");

    out: {
      props.setProperty("teneo.mapping.map_document_root", "false");
      props.setProperty("teneo.naming.join_column_naming_strategy", "unique");
      props.setProperty("teneo.naming.join_table_naming_strategy", "ejb3");
      props.setProperty("teneo.mapping.join_table_for_non_contained_associations", "true");
      // The configured maximum SQL name length is not used directly; it is first reduced to a
      // usable length by the dialect helper.
      props.setProperty("teneo.naming.max_sql_name_length", String.valueOf(AppianOracleDialect.getMaxUsableSqlNameLength(dc.getSqlNameMaxLength())));
      props.setProperty("teneo.mapping.always_version", DEFAULT_OPTIMISTIC_LOCK);
      props.setProperty("teneo.mapping.inheritance", DEFAULT_INHERITANCE_TYPE);
      props.setProperty("teneo.mapping.extra_annotation_sources", ANNOTATION_SOURCE);
      props.setProperty("teneo.mapping.fetch_containment_eagerly", DEFAULT_EAGER_LOAD);
      props.setProperty("teneo.mapping.fetch_one_to_many_extra_lazy", DEFAULT_EXTRA_LAZY);
      // The id column name may be upper-cased depending on the database type; the same computed
      // value is reused for the default id feature below.
      props.setProperty("teneo.naming.default_id_column", getCaseSensitiveIdColumnName(dc, dataSourceKey, ID_COLUMN_NAME));
      props.setProperty("teneo.naming.version_column", VERSION_COLUMN_NAME);
      props.setProperty("e_container_column", ECONTAINER_ID_COLUMN_NAME);
      props.setProperty("econtainer_class_column", ECONTAINER_ID_CLASS_COLUMN_NAME);
      props.setProperty("e_container_feature_name_column", ECONTAINER_FEATURE_NAME);

      break out;
    }

    out: {
      props.setProperty("teneo.runtime.handle_unset_as_null", "true");
      break out;
    }

    out: {
      props.setProperty("teneo.naming.default_id_feature", getCaseSensitiveIdColumnName(dc, dataSourceKey, ID_COLUMN_NAME));
      break out;
    }

    out: {
      // Set only when a non-empty strategy is configured; otherwise the key stays absent from the
      // defaults.
      if (!Strings.isNullOrEmpty(dc.getTeneoNamingStrategy())) {
        props.setProperty("teneo.naming.strategy", dc.getTeneoNamingStrategy());
      }

      break out;
    }

    out: {
      // The configured fetch size is passed through as a string without parsing, and only when it
      // is non-empty.
      if (!Strings.isNullOrEmpty(dc.getStatementFetchSize())) {
        props.setProperty("hibernate.jdbc.fetch_size", dc.getStatementFetchSize());
      }

      break out;
    }

    out: {
      // default batch fetch size greater than 1
      props.setProperty("hibernate.default_batch_fetch_size", "100");
      // dynamic batch fetch style
      props.setProperty("hibernate.batch_fetch_style", "DYNAMIC");

      break out;
    }

    return props;
  }

  private Properties getPropertiesFromDataStoreConfig(DataStoreConfig dsc, boolean skipDataSourceConfiguration) {
    Properties props;
    // Starting from empty Properties leaves out every connection setting that would come from the
    // data source.
    if (skipDataSourceConfiguration) {
      props = new Properties();
    } else {
      props = DataSourceConfigHelper.getHibernatePropertiesForDataSource(dsc.getDataSourceKey());
    }

    // handle runtime schema management
    SchemaHandlingOption schemaHandling = dsc.getRuntimeSchemaHandling();
    // A missing option falls back to NONE, and a missing schema type falls back to TRADITIONAL, so
    // the calls below never see null.
    if (schemaHandling == null) {
      schemaHandling = SchemaHandlingOption.NONE;
    }

    SchemaType schemaType = dsc.getSchemaType();
    if (schemaType == null) {
      schemaType = SchemaType.TRADITIONAL;
    }
    // Inverted flag: for EAV the value is "false", keeping the container columns, and for a
    // traditional schema it is "true".
    String disableEContainer = schemaType == SchemaType.EAV ? "false" : "true"; // must be a string

    out: {
      // Converts the boolean to the text "true" or "false", which Properties requires.
      String isAdaptingExplicitSqlNames = Boolean.valueOf(dsc.isAdaptingExplicitSqlNames()).toString();

      // Each schema handling option supplies its own hbm2ddl value.
      props.setProperty("hibernate.hbm2ddl.auto", schemaHandling.getHbm2DdlConfigValue());
      props.setProperty("teneo.mapping.eav_mapping", String.valueOf(SchemaType.EAV.equals(schemaType)));
      props.setProperty("teneo.mapping.disable_econtainer", disableEContainer);
      props.setProperty("teneo.naming.auto_adapt_manual_set_sql_names", isAdaptingExplicitSqlNames);

      break out;
    }

    return props;
  }

  private Properties getPropertiesFromOptionalFileOnClasspath() {
    String teneoCustomPropsFilepath = "custom.teneo.properties";
    final Properties props = new Properties();
    try {
      // Looked up through the class loader, so the file is optional; when it is absent the stream
      // is null and an empty Properties comes back.
      InputStream is = this.getClass().getClassLoader().getResourceAsStream(teneoCustomPropsFilepath);
      if (is != null) {
        LOG.debug("Reading properties from " + teneoCustomPropsFilepath);
        props.load(is);
      }
    } catch (IOException e) {
      LOG.error("Could not read properties from " + teneoCustomPropsFilepath + ".", e);
    }
    return props;
  }

  /**
   * Upper-cases the name only when a casing flag is enabled and the data source is of the matching
   * database type, so "a_id" becomes "A_ID". Any exception thrown while checking the type leaves
   * the name unchanged.
   */
  private String getCaseSensitiveIdColumnName(DataConfiguration dc, String dataSourceKey, String idColumnName) {
    try {
      if ((dc.isTeneoOracleIdCasingEnabled() && DatabaseTypeUtils.isOracle(dataSourceKey)) || (dc.isTeneoDb2IdCasingEnabled() && DatabaseTypeUtils.isDb2(dataSourceKey))) {
        return idColumnName.toUpperCase();
      }
    } catch (Exception e) {
      // the database type may not be available here; fall back to the given name
    }

    return idColumnName;
  }

  /**
   * Wraps the already unmodifiable map again, so callers cannot change the shared static map.
   */
  public Map<String, String> getHbdsExtensions() {
    return Collections.unmodifiableMap(HBDS_EXTENSIONS);
  }

}
