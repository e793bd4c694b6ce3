package com.torneno.common.logging.rolling;

import java.io.IOException;

/**
 * An action on the log files (such as a rename) that the appender runs while it holds its lock.
 */
public interface SynchronizedAction {

  /**
   * @return true if the action succeeded
   */
  boolean execute() throws IOException;
}
