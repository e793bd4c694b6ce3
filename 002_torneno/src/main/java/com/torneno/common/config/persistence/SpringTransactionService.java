package com.torneno.common.config.persistence;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * The transactions of the primary database, run by Spring's transaction manager.
 */
public class SpringTransactionService {

  /**
   * Every transaction of this service is run by this manager.
   */
  private final PlatformTransactionManager platformTransactionManager;

  public SpringTransactionService(PlatformTransactionManager platformTransactionManager) {
    this.platformTransactionManager = platformTransactionManager;
  }
}
