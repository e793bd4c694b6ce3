package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

/**
 * Where users land when they open the site (keys "conf.landingpage.*"): the default landing page,
 * a path under the site's base URI, used when none of the user's groups has one.
 */
public class LandingPageConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.landingpage";

  public LandingPageConfiguration() {
    super(PREFIX, true);
  }

  public String getDefaultLandingPage() {
    // The default keeps its leading slash, since it is appended to the base URI.
    return getString("DEFAULT_LANDING_PAGE", "/tempo");
  }
}
