package com.torneno.suite.cfg.adminconsole;

import com.torneno.common.config.ReadWriteConfiguration;
import com.torneno.suite.cfg.adminconsole.administeredproperty.AdministeredProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An administered configuration whose values are kept in the primary database, through the
 * read-write configuration, under the keys "namespace.KEY". The read-write configuration reads the
 * database on every call, so no value is cached here.
 */
public class RdbmsAdministeredConfiguration implements AdministeredConfiguration {

  private final String namespace;
  private final ReadWriteConfiguration store;

  public RdbmsAdministeredConfiguration(String namespace, ReadWriteConfiguration store) {
    this.namespace = namespace;
    this.store = store;
  }

  @Override
  public String getNamespace() {
    return namespace;
  }

  @Override
  public void setProperty(String key, Object value) {
    store.setProperty(qualify(key), value);
  }

  @Override
  public String getStringIgnoringCache(String key, String defaultValue) {
    return store.getString(qualify(key), defaultValue);
  }

  /**
   * The properties stored under the namespace; one set back to its default has no value.
   */
  @Override
  public Iterator<AdministeredProperty> iterator() {
    // The list is built eagerly, so the iterator is a snapshot of the store at the time of the
    // call.
    List<AdministeredProperty> properties = new ArrayList<>();
    for (Iterator<?> keys = store.getKeys(namespace); keys.hasNext();) {
      // Keys come back qualified. For example, namespace "userResponseTime" has length 16, so
      // substring(17) drops it and its dot, leaving "KEY" from "userResponseTime.KEY".
      String qualifiedKey = (String) keys.next();
      Object value = store.getProperty(qualifiedKey);
      properties.add(new StoredProperty(qualifiedKey.substring(namespace.length() + 1), value));
    }
    return properties.iterator();
  }

  private String qualify(String key) {
    // For example, namespace "userResponseTime" and key "MAX" give "userResponseTime.MAX".
    return namespace + "." + key;
  }

  private static final class StoredProperty implements AdministeredProperty {
    private final String key;
    private final Object value;

    StoredProperty(String key, Object value) {
      this.key = key;
      this.value = value;
    }

    @Override
    public String getKey() {
      return key;
    }

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public Accessor getAccessor() {
      // A property counts as default only while the store holds no value for it.
      return () -> value == null;
    }
  }
}
