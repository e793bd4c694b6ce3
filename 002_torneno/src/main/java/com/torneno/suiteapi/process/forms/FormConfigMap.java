/*
 * Maps locales to form configurations, and a null locale is allowed as a key. The untyped get and
 * put check that keys are Locales and values are FormConfigs. put stores plain FormConfigs
 * converted to ExtendedFormConfig, so every config stored passes through one of its two branches.
 * The typed accessors and the iterator all read the same HashMap.
 */
package com.torneno.suiteapi.process.forms;

import com.torneno.process.forms.ExtendedFormConfig;
import com.torneno.suiteapi.common.JSONCacheable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FormConfigMap implements JSONCacheable, Iterable<FormConfig>, Serializable
{
  /**
   * This set is never filled, so getHiddenAttributes returns an empty set shared by all instances.
   */
  private static final HashSet _hiddenAttributes = new HashSet();
  public HashSet getHiddenAttributes() {
    return _hiddenAttributes;
  }
  private final Map<Locale, FormConfig> map = new HashMap<Locale, FormConfig>();
  public FormConfigMap() { }
  public FormConfig getFormConfig(final Locale locale_) {
    return (FormConfig) get(locale_ != null ? locale_ : null);
  }

  public void putFormConfig(final Locale locale_, final FormConfig config_) {
    put(locale_ != null ? locale_ : null, config_);
  }

  public Object get(final Object locale_) {
    if (locale_ != null && !(locale_ instanceof Locale)) {
      throw new IllegalArgumentException("argument must be a Locale, not " + locale_.getClass().getName());
    }
    return map.get(locale_);
  }
  /**
   * Returns the config previously stored under the key, or null. A wrong key or value type throws
   * IllegalArgumentException before the map changes.
   */
  public Object put(final Object locale_, final Object formConfig_) {
    if (locale_ != null && !(locale_ instanceof Locale)) {
      throw new IllegalArgumentException("key must be a Locale, not " + locale_.getClass().getName());
    }
    if (formConfig_ != null && !(formConfig_ instanceof FormConfig)) {
      throw new IllegalArgumentException("value must be a FormConfig, not " + formConfig_.getClass().getName());
    }
    // Plain FormConfigs are stored as ExtendedFormConfig
    if (!(formConfig_ instanceof ExtendedFormConfig)) {
      return map.put((Locale) locale_, ExtendedFormConfig.fromFc((FormConfig) formConfig_));
    }
    return map.put((Locale) locale_, (ExtendedFormConfig) formConfig_);
  }
  /**
   * These return live views of the backing map, so removing entries through them removes the
   * stored configs.
   */
  public Set<Locale> keySet() { return map.keySet(); }
  public Set<Map.Entry<Locale,FormConfig>> entrySet() { return map.entrySet(); }
  public Iterator<FormConfig> iterator() { return map.values().iterator(); }
}
