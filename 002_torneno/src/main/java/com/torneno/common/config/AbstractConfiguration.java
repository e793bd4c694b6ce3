package com.torneno.common.config;

import com.atlassian.core.util.DateUtils.Duration;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationUtils;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the settings classes. The settings of a class live under one prefix (its resource
 * bundle name, e.g. "conf.suite"): a key "KEY" is read as "conf.suite.KEY" from, in this order,
 * the system properties, custom.properties ({@link CustomProperties}) and a properties resource of
 * that name on the classpath (conf/suite.properties); where none of them has it, the getter's
 * default applies.
 * <p>
 * A reloadable configuration reads custom.properties live, so edits to the file show once it has
 * been reloaded, and is told of each reload through {@link #onReload()}; the others keep the
 * values custom.properties had when they were built.
 */
public abstract class AbstractConfiguration extends org.apache.commons.configuration.AbstractConfiguration {

  private static final Logger LOG = LoggerFactory.getLogger(AbstractConfiguration.class);

  private final String prefix;
  /**
   * The sources in lookup order; CompositeConfiguration returns the value from the first source
   * that has the key.
   */
  private final CompositeConfiguration values = new CompositeConfiguration();

  /**
   * Settings with no prefix: the keys are read as they are written in custom.properties.
   */
  protected AbstractConfiguration() {
    this(null, false);
  }

  protected AbstractConfiguration(String prefix) {
    this(prefix, false);
  }

  protected AbstractConfiguration(String prefix, boolean reloadable) {
    this.prefix = prefix;
    if (prefix != null) {
      // Added first, so a system property such as conf.suite.KEY overrides both files. System
      // properties are consulted only when there is a prefix.
      values.addConfiguration(new NamespacedSystemPropertiesConfiguration(prefix + "."));
    }
    CustomProperties customProperties = CustomProperties.getInstance();
    PropertiesConfiguration custom = customProperties.getPropertiesConfiguration();
    // subset strips the prefix: a line "conf.suite.KEY" in custom.properties is read here as
    // "KEY".
    Configuration customValues = prefix == null ? custom : custom.subset(prefix);
    if (reloadable) {
      values.addConfiguration(customValues);
      // Reads the live file view, and registers this instance so that it receives onReload after
      // each reload.
      customProperties.addManagedAbstractConfiguration(this);
    } else {
      BaseConfiguration snapshot = new BaseConfiguration();
      // With delimiter parsing off, values already split by the source are copied as they are, not
      // split again.
      snapshot.setDelimiterParsingDisabled(true);
      // A copy taken now; later reloads of custom.properties don't reach it.
      ConfigurationUtils.copy(customValues, snapshot);
      values.addConfiguration(snapshot);
    }
    // Added last, so the classpath resource only supplies keys that the other sources lack.
    Configuration bundle = loadBundle(prefix);
    if (bundle != null) {
      values.addConfiguration(bundle);
    }
  }

  private static Configuration loadBundle(String prefix) {
    if (prefix == null) {
      return null;
    }
    // The prefix "conf.suite" becomes the resource /conf/suite.properties at the classpath root.
    URL url = AbstractConfiguration.class.getResource("/" + prefix.replace('.', '/') + ".properties");
    if (url == null) {
      return null;
    }
    try {
      return new PropertiesConfiguration(url);
    } catch (ConfigurationException e) {
      // An unreadable resource is logged and skipped; the other sources still apply.
      LOG.warn("Could not read " + url, e);
      return null;
    }
  }

  /**
   * The prefix of this class's keys, or null.
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * Called when custom.properties has been reloaded (reloadable configurations only). The values
   * are read live; a subclass that keeps values derived from them recomputes them here.
   */
  public void onReload() {
  }

  /**
   * The AE_HOME folder that appian-home.properties names.
   */
  public File getAeHome() {
    return AppianHome.getInstance().getAeHome();
  }

  /**
   * A period given in the given unit (e.g. seconds), in milliseconds; the default is already in
   * milliseconds.
   */
  public long getDuration(String key, Duration unit, long defaultMs) {
    if (!containsKey(key)) {
      return defaultMs;
    }
    // Multiplies by the unit: a value of 30 with seconds gives 30000 ms. The default is returned
    // without scaling.
    return getLong(key) * unit.getMilliseconds();
  }

  /**
   * A positive number; a value that is zero or less is logged and replaced by the default.
   */
  public int getPositiveInt(String key, int defaultValue) {
    // A value such as 0 or -5 is logged and replaced by the default; the default itself is not
    // checked.
    int value = getInt(key, defaultValue);
    if (value <= 0) {
      LOG.warn("The value " + value + " of " + fullKey(key) + " is not positive; using " + defaultValue);
      return defaultValue;
    }
    return value;
  }

  /**
   * The values of a key as a plain list (the settings classes read them as lists of strings).
   */
  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  public List getList(String key) {
    return super.getList(key);
  }

  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  public List getList(String key, List defaultValue) {
    return super.getList(key, defaultValue);
  }

  private String fullKey(String key) {
    // Used only in log messages, to show the key as it is written in the files.
    return prefix == null ? key : prefix + "." + key;
  }

  @Override
  protected void addPropertyDirect(String key, Object value) {
    // CompositeConfiguration keeps added values in its in-memory configuration, so they are never
    // written to a file and only last for this instance.
    values.addProperty(key, value);
  }

  @Override
  protected void clearPropertyDirect(String key) {
    values.clearProperty(key);
  }

  @Override
  public Object getProperty(String key) {
    return values.getProperty(key);
  }

  @Override
  public boolean containsKey(String key) {
    return values.containsKey(key);
  }

  @Override
  public boolean isEmpty() {
    return values.isEmpty();
  }

  @Override
  public Iterator<String> getKeys() {
    return values.getKeys();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + prefix + "]";
  }
}
