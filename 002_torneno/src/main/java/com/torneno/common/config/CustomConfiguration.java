package com.torneno.common.config;

import java.util.Iterator;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Simple extension to the {@link PropertiesConfiguration} that first looks up keys
 * prefixed with the resource bundle name.
 * <p/>
 * Note, this will by default load the file "/appian-custom.properties".
 *
 */
public class CustomConfiguration extends PropertiesConfiguration {

  private static final String FILE_RESOURCE = "appian-custom.properties";

  private final String resourceBundleName;

  public CustomConfiguration(String resourceBundleName) throws ConfigurationException {
    this("/" + FILE_RESOURCE, resourceBundleName);
  }

  public CustomConfiguration(String customPropertiesName, String resourceBundleName) throws ConfigurationException {
    super(customPropertiesName);
    this.resourceBundleName = resourceBundleName;
  }

  @Override
  public boolean containsKey(String key) {
    // A key prefixed with the bundle name takes precedence. For example, with bundle "x", "x.port"
    // is checked before "port".
    boolean parent = super.containsKey(resourceBundleName + "." + key);
    if (!parent) {
      return super.containsKey(key);
    } else {
      return parent;
    }
  }

  @Override
  public Object getProperty(String key) {
    Object o = super.getProperty(resourceBundleName + "." + key);
    // The unprefixed key is only used when the prefixed key is absent. A prefixed key that is
    // present always wins.
    if (o == null) {
      return super.getProperty(key);
    } else {
      return o;
    }
  }

  @Override
  public Iterator getKeys() {
    return super.getKeys();
  }
}
