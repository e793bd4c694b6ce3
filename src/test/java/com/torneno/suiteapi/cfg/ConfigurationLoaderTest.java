package com.torneno.suiteapi.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The suite API's loader: the web app's start initializes the configurations through it, and the
 * settings come from the implementation that META-INF/services names.
 */
public class ConfigurationLoaderTest {

  @Test
  public void theStartInitializesTheConfigurationsAndTheLoaderGivesTheServicesImplementation() throws Exception {
    WebApp.start();
    // This is checked only after the start, which is what runs the initialization.
    assertTrue(ConfigurationLoader.isInitialized());
    Configuration conf = ConfigurationLoader.getConfiguration();
    // The loader hands out the implementation named in META-INF/services. Changing that entry
    // changes the class expected here.
    assertEquals(ConfigurationImpl.class, conf.getClass());
    // The engines' folder lies under the AE_HOME that appian-home.properties names.
    assertEquals(new File(System.getProperty("AE_HOME"), "server"), conf.getBasePath());
  }
}
