package com.torneno.rdbms.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.WebApp;
import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.common.StartupContextListener;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class DataSourceProviderSpringConfigTest {

  @Test
  public void theWebAppsDataSourcesAreFoundByName() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    CompositeDataSourceProvider provider = root.getBean(CompositeDataSourceProvider.class);
    ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(), () -> {
      assertTrue(provider.get("jdbc/AppianDS").isPresent());
      assertTrue(provider.get("java:comp/env/jdbc/AppianDS").isPresent());
      assertFalse(provider.get("jdbc/NoSuchDataSource").isPresent());
      return null;
    });
  }

  @Test
  public void thePrimaryDatabaseTypeIsReadFromTheDatabase() throws Exception {
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    DataSourceConfig dataSourceConfig = root.getBean(DataSourceConfig.class);
    assertEquals(DatabaseType.H2, ContextClassLoaderSwitcher.runInContext(StartupContextListener.getWebAppClassLoader(),
        dataSourceConfig::getPrimaryDatabaseType));
  }
}
