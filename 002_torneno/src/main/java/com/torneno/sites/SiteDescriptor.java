package com.torneno.sites;

/**
 * What identifies a site.
 */
public interface SiteDescriptor {

  /**
   * May be null: sites read from the site table have no uuid.
   */
  String getUuid();

  String getName();
}
