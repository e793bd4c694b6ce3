package com.torneno.suiteapi.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.common.config.ConfigObjectRepository;

/**
 * The suite API's loader, as a caller outside the web app uses it: the settings come from the
 * implementation that META-INF/services names, and loading the configurations once the web app
 * has started keeps the repository that the start made.
 */
public class ConfigurationLoaderTest {

  @Test
  public void theLoaderGivesTheServicesImplementationAndKeepsTheStartedRepository() throws Exception {
    WebApp.start();
    Configuration conf = ConfigurationLoader.getConfiguration();
    assertEquals(ConfigurationImpl.class, conf.getClass());
    // The engines' folder lies under the AE_HOME that appian-home.properties names.
    assertEquals(new File(System.getProperty("AE_HOME"), "server"), conf.getBasePath());

    ConfigObjectRepository started = ConfigObjectRepository.getInstance();
    ConfigurationLoader.initializeConfigurations();
    assertSame(started, ConfigObjectRepository.getInstance());
    assertTrue(ConfigurationLoader.isInitialized());
  }
}
