/*
 * Stands in for EMF Teneo's ExtensionManager (Teneo is not served by any Maven registry): the
 * implementation classes that a data store uses for Teneo's extension points (its naming
 * strategies).
 */
package org.eclipse.emf.teneo.extension;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.teneo.classloader.ClassLoaderResolver;

/**
 * Maps each extension point (an interface name) to the class that implements it, and gives one
 * instance of that class per manager.
 */
public class ExtensionManager {
  private final Map<String, String> extensions = new HashMap<>();
  private final Map<String, Object> instances = new HashMap<>();
  private final Map<String, String> defaults;

  /**
   * @param defaults the implementation class of each extension point that has no registered one
   */
  public ExtensionManager(Map<String, String> defaults) {
    this.defaults = defaults;
  }

  /**
   * Registers the class that implements an extension point, replacing any earlier one.
   */
  public synchronized void registerExtension(String point, String className) {
    extensions.put(point, className);
    instances.remove(point);
  }

  /**
   * @return the instance of the class registered for the extension point, made on first use
   */
  public synchronized <T> T getExtension(Class<T> point) {
    Object instance = instances.get(point.getName());
    if (instance == null) {
      String className = extensions.containsKey(point.getName()) ? extensions.get(point.getName()) : defaults.get(point.getName());
      if (className == null) {
        throw new IllegalStateException("No extension is registered for " + point.getName());
      }
      try {
        instance = ClassLoaderResolver.classForName(className).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create the extension " + className + " for " + point.getName(), e);
      }
      instances.put(point.getName(), instance);
      if (instance instanceof ExtensionManagerAware) {
        ((ExtensionManagerAware) instance).setExtensionManager(this);
      }
    }
    return point.cast(instance);
  }
}
