package com.torneno.rdbms.hb;

import org.hibernate.Session;

/**
 * Gives the Hibernate session in which the current thread works.
 */
public interface HbSessionProvider {

  /**
   * Hibernate sessions are not thread-safe, so the session is not handed to another thread.
   */
  Session getSession();
}
