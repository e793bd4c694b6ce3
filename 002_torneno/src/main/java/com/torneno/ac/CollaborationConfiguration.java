package com.torneno.ac;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The settings of documents and their collaboration (keys "conf.collaboration.*").
 */
public class CollaborationConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.collaboration";

  /** The largest file that may be uploaded when nothing else is set: 1 GB. */
  static final int DEFAULT_MAX_UPLOAD_FILE_SIZE = 1024 * 1024 * 1024;

  public CollaborationConfiguration() {
    super(PREFIX, true);
  }

  /** @return the largest file, in bytes, that may be uploaded */
  public int getMaxUploadFileSize() {
    // The default, 1024 * 1024 * 1024 = 1,073,741,824 bytes, fits in an int, whose limit is about
    // 2 GB.
    return getPositiveInt("MAX_UPLOAD_FILE_SIZE", DEFAULT_MAX_UPLOAD_FILE_SIZE);
  }
}
