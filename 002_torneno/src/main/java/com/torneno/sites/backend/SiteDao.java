package com.torneno.sites.backend;

/**
 * The stored sites.
 */
public interface SiteDao {

  /**
   * How much of a site a lookup reads.
   */
  enum View {
    /**
     * The site's identity.
     */
    Summary
  }
}
