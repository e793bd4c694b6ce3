package com.torneno.kougar.driver;

import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.io.File;

/**
 * The installation folder that the engines and their files live under.
 */
public final class AeHome {

  private AeHome() {
  }

  /**
   * Read from the suite configuration on every call; nothing is cached here.
   */
  public static File getAeHome() {
    return ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getAeHome();
  }
}
