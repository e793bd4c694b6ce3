/*
 * Checks the web app's data sources from two sides. A plug-in style activity resolves
 * "jdbc/AppianDS" through lookupInWebAppJndi, by both its short and its java:comp/env name, and
 * must get a DataSource. The root context's DataSourceConfig, run under the web app's class
 * loader, must report H2 as the primary database type.
 */
package com.torneno.rdbms.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torneno.WebApp;
import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.common.StartupContextListener;
import com.torneno.suiteapi.process.framework.AbstractActivityTest;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class DataSourceProviderSpringConfigTest {

  /** A plug-in's activity, which looks its data sources up in the web app's JNDI (AbstractActivity). */
  private static class Lookup extends AbstractActivityTest.Greeting {
    /**
     * Exposes the inherited lookupInWebAppJndi so the test can call it directly.
     */
    Object lookup(String name) throws NamingException {
      return lookupInWebAppJndi(name);
    }
  }

  @Test
  public void theWebAppsDataSourcesAreFoundByName() throws Exception {
    WebApp.start();
    assertTrue(new Lookup().lookup("jdbc/AppianDS") instanceof DataSource);
    assertTrue(new Lookup().lookup("java:comp/env/jdbc/AppianDS") instanceof DataSource);
  }

  @Test
  public void thePrimaryDatabaseTypeIsReadFromTheDatabase() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    DataSourceConfig dataSourceConfig = root.getBean(DataSourceConfig.class);
    // runInContext runs getPrimaryDatabaseType with StartupContextListener's web app class loader
    // as the context loader and returns its result.
    assertEquals(DatabaseType.H2, ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(),
        dataSourceConfig::getPrimaryDatabaseType));
  }
}
