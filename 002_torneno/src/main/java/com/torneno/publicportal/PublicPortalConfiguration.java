package com.torneno.publicportal;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The settings of the public portals (keys "conf.publicportal.*"). Nothing in the code reads one
 * yet, so it declares no getters.
 */
public class PublicPortalConfiguration extends AbstractConfiguration {

  public PublicPortalConfiguration() {
    super("conf.publicportal");
  }
}
