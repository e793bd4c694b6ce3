package com.torneno.rdbms.hb;

import java.util.Properties;

import org.hibernate.cfg.Environment;

/**
 * The Hibernate settings of a data source known by its key.
 */
public final class DataSourceConfigHelper {
  private DataSourceConfigHelper() {
  }

  /**
   * @return the settings that connect Hibernate to the data source: its JNDI name, which is
   *         {@code java:comp/env/} followed by the key. The SQL dialect is read from the
   *         database.
   */
  public static Properties getHibernatePropertiesForDataSource(String dataSourceKey) {
    Properties props = new Properties();
    // Uses the same java:comp/env/ prefix as DataSourceManagerHbImpl, so both settings reach the
    // same JNDI entry. No dialect is set here.
    props.setProperty(Environment.DATASOURCE, DataSourceManagerHbImpl.JAVA_COMP_ENV + dataSourceKey);
    return props;
  }
}
