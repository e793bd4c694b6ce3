package com.appian.data;

import java.io.File;

/**
 * The properties file with the settings with which the data client authenticates to the data
 * servers.
 */
public final class SecurityConfig {
  private final File file;

  public SecurityConfig(File file) {
    // The file is held as given; it is neither read nor checked here.
    this.file = file;
  }

  @Override
  public String toString() {
    return "SecurityConfig[" + file + "]";
  }
}
