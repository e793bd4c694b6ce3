package com.torneno.process;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The settings of the process application (keys "conf.process.application.*").
 */
public class ProcessApplicationConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.process.application";

  public ProcessApplicationConfiguration() {
    super(PREFIX, true);
  }

  /**
   * The folder that holds the stored process models; a relative path is taken against the suite's
   * base path. "models" unless set.
   */
  public String getProcessModelStoreRootPath() {
    // With no setting, the value is the relative path "models".
    return getString("PROCESS_MODEL_STORE_ROOT_PATH", "models");
  }
}
