package com.torneno.rdbms.config;

import com.atlassian.core.util.DateUtils.Duration;
import com.torneno.common.config.AbstractConfiguration;
import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.hb.DataSourceManagerHbImpl;
import com.torneno.rdbms.hb.RdbmsTimingService;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.util.Version;

/**
 * The settings of the relational data sources (keys "conf.data.*"): which JNDI data source is the
 * primary database of the server (conf.data.primaryDataSource, by default jdbc/AppianDS), which
 * other data sources of the application server the data stores may use (conf.data.dataSources,
 * a list), and the options of the data store mappings.
 */
public class DataConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.data";

  /** The Lucene version of the search indexes kept beside the primary database. */
  public static final Version LUCENE_VERSION = Version.LATEST;

  static final String DEFAULT_PRIMARY_DATA_SOURCE = "jdbc/AppianDS";

  private final RdbmsTimingService rdbmsTimingService = new RdbmsTimingService();
  private volatile DataSourceManager primaryDataSourceManager;

  public DataConfiguration() {
    super(PREFIX);
  }

  /**
   * The JNDI name (under java:comp/env) of the primary database.
   */
  public String getPrimaryDataSourceKey() {
    // The default applies only when the key is not set at all.
    return getString("primaryDataSource", DEFAULT_PRIMARY_DATA_SOURCE);
  }

  /**
   * The JNDI name of the data source that the hosting provides, or null when there is none.
   */
  public String getCloudProvidedDataSourceKey() {
    // No default: null means no data source is provided by the hosting.
    return getString("cloudProvidedDataSource", null);
  }

  /**
   * The JNDI names of the other data sources of the application server, in their configured
   * order.
   */
  public List<String> getAppServerDataSourceKeys() {
    // Each call builds a new list, so callers may change it. Each entry is trimmed, so spaces
    // around names in the setting do not enter the JNDI name.
    List<String> keys = new ArrayList<String>();
    for (Object key : getList("dataSources", new ArrayList<Object>())) {
      keys.add(String.valueOf(key).trim());
    }
    return keys;
  }

  /**
   * The manager of the primary database, made on first use.
   */
  public DataSourceManager getPrimaryDataSourceManager() {
    // Double-checked locking: the field is volatile, so a thread that sees it set also sees a
    // fully built manager. Reading it once into a local avoids a second volatile read.
    DataSourceManager manager = primaryDataSourceManager;
    if (manager == null) {
      synchronized (this) {
        manager = primaryDataSourceManager;
        if (manager == null) {
          // The timing service is shared with this manager, so the timings of the primary database
          // are the ones getRdbmsTimingService returns.
          manager = primaryDataSourceManager = new DataSourceManagerHbImpl(getPrimaryDataSourceKey(), rdbmsTimingService);
        }
      }
    }
    return manager;
  }

  public RdbmsTimingService getRdbmsTimingService() {
    return rdbmsTimingService;
  }

  /**
   * The JDBC fetch size of the data store queries, or null to keep the driver's.
   */
  public String getStatementFetchSize() {
    return getString("statementFetchSize", null);
  }

  /**
   * The class of the naming strategy of the data store mappings, or null for the default.
   */
  public String getTeneoNamingStrategy() {
    return getString("teneo.namingStrategy", null);
  }

  public boolean isTeneoOracleIdCasingEnabled() {
    return getBoolean("teneo.oracleIdCasing", false);
  }

  public boolean isTeneoDb2IdCasingEnabled() {
    return getBoolean("teneo.db2IdCasing", false);
  }

  /**
   * How long a cached data store whose configuration has been replaced by a newer version is kept
   * after its last use, in milliseconds (set in minutes); 10 minutes by default.
   */
  public long getDataStoreCacheOldVersionsTimeoutMs() {
    // The setting is in minutes and the result in milliseconds: a setting of 5 gives 300000; unset
    // gives 600000.
    return getDuration("dataStoreCacheOldVersionsTimeout", Duration.MINUTE, 10 * 60 * 1000L);
  }

  /**
   * The longest table or column name that the data store mappings may make.
   */
  public int getSqlNameMaxLength() {
    // 30 when not set.
    return getInt("sqlNameMaxLength", 30);
  }

  /**
   * Whether data store values are converted between typed values and EMF objects directly, rather
   * than through XML as well.
   */
  public boolean isUseDirectEcoreTvConverter() {
    return getBoolean("useDirectEcoreTvConverter", true);
  }
}
