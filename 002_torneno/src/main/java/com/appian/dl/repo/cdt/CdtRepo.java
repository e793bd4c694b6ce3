package com.appian.dl.repo.cdt;

import com.appian.dl.repo.Schema;

/**
 * A repo of objects of custom data types; its schema holds the data types.
 */
public interface CdtRepo {

  /**
   * Makes the repo ready to hold objects of the schema's types.
   */
  void initialize(Schema<?> schema);

  /**
   * Whether {@link #initialize} has succeeded.
   */
  boolean isInitialized();
}
