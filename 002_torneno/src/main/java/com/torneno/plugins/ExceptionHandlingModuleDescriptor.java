package com.torneno.plugins;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;
import com.atlassian.plugin.module.LegacyModuleFactory;
import com.atlassian.plugin.module.ModuleFactory;

import org.dom4j.Element;

/**
 * Base of the product's plugin module types. Subclasses do their work in initInternal,
 * enabledInternal and disabledInternal, which may throw AppianException; a failure is logged and
 * passed to the plugin framework as a PluginParseException.
 *
 * @param <T> the type of the module object
 */
public abstract class ExceptionHandlingModuleDescriptor<T> extends AbstractModuleDescriptor<T> {

  /**
   * Failures are logged here before being rethrown, so the cause is recorded even if the plugin
   * framework drops it.
   */
  private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ExceptionHandlingModuleDescriptor.class);

  protected ExceptionHandlingModuleDescriptor() {
    this(new LegacyModuleFactory());
  }

  protected ExceptionHandlingModuleDescriptor(ModuleFactory moduleFactory) {
    super(moduleFactory);
  }

  @Override
  public final void init(Plugin plugin, Element element) {
    // The base init runs first, so the key and name are set before initInternal and before
    // getCompleteKey is used in the error log.
    super.init(plugin, element);
    try {
      initInternal(plugin, element);
    } catch (AppianException e) {
      LOG.error("Unable to initialize plugin module " + getCompleteKey(), e);
      throw new PluginParseException(e);
    }
  }

  @Override
  public final void enabled() {
    // The module is marked enabled before the subclass runs. On failure it is marked disabled
    // again, so its state does not claim success.
    super.enabled();
    try {
      enabledInternal();
    } catch (AppianException e) {
      LOG.error("Unable to enable plugin module " + getCompleteKey(), e);
      super.disabled();
      throw new PluginParseException(e);
    }
  }

  @Override
  public final void disabled() {
    // The subclass's cleanup runs before the module is marked disabled.
    try {
      disabledInternal();
    } catch (AppianException e) {
      LOG.error("Unable to disable plugin module " + getCompleteKey(), e);
      throw new PluginParseException(e);
    } finally {
      // The finally block runs even when the subclass fails, so the module always ends up marked
      // disabled.
      super.disabled();
    }
  }

  /** @return the class loader of the plugin's classes */
  public ClassLoader getClassLoader() {
    return getPlugin().getClassLoader();
  }

  /** Reads the module element; the key and name are already read. */
  protected void initInternal(Plugin plugin, Element element) throws AppianException {
  }

  protected void enabledInternal() throws AppianException {
  }

  protected void disabledInternal() throws AppianException {
  }
}
