package com.torneno.common.config;

import java.util.Properties;

import org.apache.commons.configuration.MapConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>A Configuration decorator that provides a snapshot of the system properties
 * within a particular namespace. Its behavior is very similar to the SystemConfiguration class, except
 * that when the constructor is called, the System properties within the particular namespace are
 * copied into a separate Map.</p>
 * <p>The namespace is determined by running String.startsWith with the provided prefix. This provides
 * flexibility for customizing the scope of the namespaces.</p>
 *
 */
public class NamespacedSystemPropertiesConfiguration extends MapConfiguration {

  private static final Logger LOG = LoggerFactory.getLogger(NamespacedSystemPropertiesConfiguration.class);

  private final String targetSystemPropertiesPrefix;

  /**
   * <p>Creates a NamespacedSystemPropertiesConfiguration for the System properties namespace denoted by
   * the provided prefix.</p>
   * 
   * @param targetSystemPropertiesPrefix A non-blank String denoting the namespace of System
   *          properties that this object should take a snapshot of.
   * @throws NullPointerException if the targetSystemPropertiesPrefix is blank.
   */
  public NamespacedSystemPropertiesConfiguration(String targetSystemPropertiesPrefix) {
    // Snapshot taken once here; system properties set afterwards are not reflected.
    super(getTargetSystemProperties(targetSystemPropertiesPrefix));
    this.targetSystemPropertiesPrefix = targetSystemPropertiesPrefix;
  }

  private static Properties getTargetSystemProperties(String targetSystemPropertiesPrefix) {
    // Blank means null, empty or only whitespace; NullPointerException is thrown even for a
    // non-null blank prefix.
    if (targetSystemPropertiesPrefix == null || targetSystemPropertiesPrefix.trim().length() == 0) {
      throw new NullPointerException("The target prefix cannot be blank.");
    }

    final int prefixLen = targetSystemPropertiesPrefix.length();

    // Collect the namespaced properties under their unqualified names
    final Properties targetSysProps = new Properties();
    final Properties allSysProps = System.getProperties();

    // We need to do this on the property names since looping over the entry set will cause the
    // Properties object to attempt to retrieve values that are *not* of type String
    for (String propName : allSysProps.stringPropertyNames()) {
      // If the property starts with the prefix we're looking for
      if (propName.startsWith(targetSystemPropertiesPrefix)) {
        // Grab the property value
        String propValue = allSysProps.getProperty(propName);
        // Add the unqualified name to the target props
        targetSysProps.setProperty(propName.substring(prefixLen), propValue);
      }
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("Found the following system properties for the namespace \"" + targetSystemPropertiesPrefix + "\": " + targetSysProps);
    }
    return targetSysProps;
  }
  
  protected String getTargetSystemPropertiesPrefix() {
    return targetSystemPropertiesPrefix;
  }
}
