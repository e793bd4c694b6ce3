// Stand-in for the Atlassian plugin framework's AbstractModuleDescriptor (not available from
// Maven Central): reads a module element's key and name, validates it, and keeps the enabled state.
package com.atlassian.plugin.descriptors;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.module.ModuleFactory;
import com.atlassian.plugin.util.validation.ValidationPattern;

import org.dom4j.Element;

/**
 * Base of a plugin module type: one element of a plugin descriptor, turned into a module object.
 *
 * @param <T> the type of the module object
 */
public abstract class AbstractModuleDescriptor<T> {

  protected final ModuleFactory moduleFactory;
  private Plugin plugin;
  private String key;
  private String name;
  private boolean enabled;

  public AbstractModuleDescriptor(ModuleFactory moduleFactory) {
    this.moduleFactory = moduleFactory;
  }

  /**
   * Reads the module element of the given plugin: checks it against the validation rules, then
   * keeps its key and name.
   */
  public void init(Plugin plugin, Element element) {
    ValidationPattern pattern = ValidationPattern.createPattern();
    provideValidationRules(pattern);
    pattern.evaluate(element);
    this.plugin = plugin;
    this.key = element.attributeValue("key");
    this.name = element.attributeValue("name");
  }

  /** Adds the rules the module element must meet; every module needs a key. */
  protected void provideValidationRules(ValidationPattern pattern) {
    pattern.requireAttribute("key");
  }

  public void enabled() {
    enabled = true;
  }

  public void disabled() {
    enabled = false;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public abstract T getModule();

  public Plugin getPlugin() {
    return plugin;
  }

  public String getKey() {
    return key;
  }

  public String getName() {
    return name;
  }

  public String getPluginKey() {
    return plugin == null ? null : plugin.getKey();
  }

  /** @return "pluginKey:moduleKey" */
  public String getCompleteKey() {
    return getPluginKey() + ":" + getKey();
  }
}
