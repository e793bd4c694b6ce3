package com.torneno.security.user.service;

import com.torneno.security.auth.SecurityContextProvider;

/**
 * The binder of the primary database, as a bean.
 */
public class KdbRdbmsIdBinderImpl extends KdbRdbmsIdBinder {

  /**
   * Adds nothing to the binder; it only makes the binder available as a bean.
   */
  public KdbRdbmsIdBinderImpl(SecurityContextProvider scp) {
    super(scp);
  }
}
