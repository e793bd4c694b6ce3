package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The branding of the site that administrators set (keys "conf.branding.*").
 */
public class CustomBrandingConfiguration extends AbstractConfiguration {

  /**
   * Every branding key lives under this prefix. The branding services read their keys directly
   * from this instance.
   */
  public static final String PREFIX = "conf.branding";

  /**
   * Where a branding image (logo, favicon) comes from: a URL, or a document in the content engine.
   */
  public enum ImageSource {
    URL,
    CONTENT
  }

  public CustomBrandingConfiguration() {
    super(PREFIX, true);
  }
}
