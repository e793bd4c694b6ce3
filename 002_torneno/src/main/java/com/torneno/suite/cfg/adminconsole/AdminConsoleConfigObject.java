package com.torneno.suite.cfg.adminconsole;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The administration console's settings: every administered configuration that the server has
 * made, one per namespace.
 */
public class AdminConsoleConfigObject {

  private static final List<AdministeredConfiguration> ADMINISTERED_CONFIGURATIONS = new CopyOnWriteArrayList<>();

  /**
   * @return the administered configurations made so far
   */
  public static List<AdministeredConfiguration> getAllAdministeredConfigurations() {
    return new ArrayList<>(ADMINISTERED_CONFIGURATIONS);
  }
}
