package com.torneno.process.validation;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The process settings that the application server shares with the process engines (keys
 * "conf.process.*"): the folder, relative to AE_HOME, that holds the content of the process notes,
 * conf.process.NOTES_DIRECTORY.
 */
public class ServerProcessCommonConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.process";

  /**
   * This value is relative to AE_HOME and is used when conf.process.NOTES_DIRECTORY is not set.
   */
  private static final String DEFAULT_NOTES_DIRECTORY = "server/process/notes";

  public ServerProcessCommonConfiguration() {
    super(PREFIX);
  }

  public String getNotesDirectory() {
    return getString("NOTES_DIRECTORY", DEFAULT_NOTES_DIRECTORY);
  }
}
