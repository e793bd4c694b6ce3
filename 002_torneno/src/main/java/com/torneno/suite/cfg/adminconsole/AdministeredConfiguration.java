package com.torneno.suite.cfg.adminconsole;

import com.torneno.suite.cfg.adminconsole.administeredproperty.AdministeredProperty;

/**
 * Settings that administrators change at run time, under one namespace: the keys are read and
 * written as "namespace.KEY". Iterating gives each of its properties.
 */
public interface AdministeredConfiguration extends Iterable<AdministeredProperty> {

  /**
   * The namespace of the keys, e.g. "userResponseTime".
   */
  String getNamespace();

  /**
   * Stores the value of the key.
   */
  void setProperty(String key, Object value);

  /**
   * The value of the key as it is stored now, read past any cached copy; the default when the key
   * has none.
   */
  String getStringIgnoringCache(String key, String defaultValue);
}
