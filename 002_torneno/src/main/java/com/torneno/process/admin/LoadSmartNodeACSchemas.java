package com.torneno.process.admin;

import com.torneno.common.config.ConfigObject;
import com.torneno.suiteapi.process.framework.ActivityParameterHelper;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The smart services that the configuration names: each resource is a properties file that maps a
 * smart service class name to the resource bundle of its messages, e.g.
 * com.example.SendEmail=com.example.SendEmail_messages. The bundle names serve the messages of the
 * smart services' exceptions; the form helpers of the activity classes are made here.
 */
public class LoadSmartNodeACSchemas extends ConfigObject {

  /**
   * Entries are keyed by fully qualified class name. A later resource that names the same class
   * replaces the earlier bundle name.
   */
  private final Map<String, String> resourceBundleNames = new ConcurrentHashMap<>();

  @Override
  public void parse(InputStream resource, String path) throws Exception {
    Properties properties = new Properties();
    properties.load(resource);
    for (String className : properties.stringPropertyNames()) {
      // Properties.load removes only leading whitespace from values, so trailing spaces are
      // trimmed here.
      resourceBundleNames.put(className, properties.getProperty(className).trim());
    }
  }

  /**
   * @return the resource bundle of the smart service class, or null for a class that the
   *         configuration does not name
   */
  public String getResourceBundleName(Class smartServiceClass) {
    // ConcurrentHashMap rejects null keys on get, so a null class must be answered before the
    // lookup.
    return smartServiceClass == null ? null : resourceBundleNames.get(smartServiceClass.getName());
  }

  /**
   * A new instance of the form helper class, loaded by the thread's context class loader (the one
   * that sees the plugins) or, without one, by this class's loader.
   */
  public ActivityParameterHelper newHelperInstance(String helperClassName) throws ReflectiveOperationException {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) {
      loader = LoadSmartNodeACSchemas.class.getClassLoader();
    }
    // The class is initialized when it loads, so its static initializers run. It needs a
    // no-argument constructor that can be reached, and it must be an ActivityParameterHelper, or
    // the cast fails.
    return (ActivityParameterHelper) Class.forName(helperClassName, true, loader).getDeclaredConstructor().newInstance();
  }
}
