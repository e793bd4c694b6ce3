package com.torneno.common.config.persistence;

import com.torneno.common.config.ReadWriteConfiguration;
import com.google.common.base.Preconditions;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.lang.StringUtils;

/**
 * A DAO for storing and retrieving Appian properties in a database.
 * 
 * 
 */
public class ReadWriteConfigurationDaoImpl extends AbstractConfiguration implements ReadWriteConfiguration {

  private final ConfigService configService;

  public ReadWriteConfigurationDaoImpl(ConfigService configService) {
    super();
    this.configService = Objects.requireNonNull(configService);
  }

  private void checkKeyArgument(String key) {
    // Null, empty and whitespace-only keys are all rejected with IllegalArgumentException.
    Preconditions.checkArgument(!StringUtils.isBlank(key), "The property key must be non-blank.");
  }
  
  private Config getConfig(String key) {
    checkKeyArgument(key);
    Config cfg = configService.get(key);
    return cfg;
  }
  
  /*
   * @see org.apache.commons.configuration.AbstractConfiguration#isEmpty()
   */
  @Override
  public boolean isEmpty() {
    // Counts rows, so rows marked default still make the configuration non-empty.
    return configService.count() == 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Config setToDefault(String key) {
    return configService.setToDefault(key);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean containsKey(String key) {
    Config cfg = getConfig(key);
    // True for default rows too, even though getProperty returns null for them.
    return cfg != null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getProperty(String key) {
    checkKeyArgument(key);
    final Config cfg = getConfig(key);

    // Missing or default configs have no value
    return (cfg != null && !cfg.getIsDefault()) ? cfg.getValue() : null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Iterator getKeys() {
    // Includes keys whose rows are defaults.
    Set<String> keys = configService.getAllIds();
    return keys.iterator();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addProperty(String key, Object value) {
    // A non-null value takes the superclass path, which may split it into several values.
    if (value != null) {
      super.addProperty(key, value);
    } else {
      // special case - create a config with NULL as the value
      // The super class handles other situations for multiple values.
      fireEvent(EVENT_ADD_PROPERTY, key, value, true);
      // Stores a row with a null value that is not marked default.
      addPropertyDirect(key, value);
      fireEvent(EVENT_ADD_PROPERTY, key, value, false);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void addPropertyDirect(String key, Object value) {
    checkKeyArgument(key);
    // Values are stored as strings; non-string objects are reduced with toString.
    String valueStr = value == null ? null : value.toString();
    Config cfg = new Config(key, valueStr);
    configService.createOrUpdate(cfg);
  }

  @Override
  public void deleteProperty(String key) {
    checkKeyArgument(key);
    configService.delete(key);
  }
  
  /**
   * Sets the property with the specified key to the passed in value, if its stored value matches whereValue.
   * valueToSet can be null.
   *
   * @param key the key identifying the property
   * @param valueToSet the new value
   * @param whereValue only update if the stored value is LIKE this
   * @return true if was successfully updated
   */
  public boolean setPropertyWhere(String key, Object valueToSet, Object whereValue) {
    checkKeyArgument(key);
    // A null value is stored as SQL NULL.
    String valueStr = valueToSet == null ? null : valueToSet.toString();
    Config cfg = new Config(key, valueStr);
    // A null where value reaches the query as a LIKE null parameter.
    String whereValueStr = whereValue == null ? null : whereValue.toString();
    return configService.updateWhere(cfg, whereValueStr);
  }

  @Override
  protected void clearPropertyDirect(String key) {
    // Clearing marks the row as default instead of deleting it, so the key remains listed.
    configService.setToDefault(key);
  }

}
