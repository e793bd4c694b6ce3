package com.torneno.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named property sets read once from the class path: the set "name" is the resource
 * "name.properties".
 */
public final class AppianProperties {

  /**
   * Optional, because the map cannot hold null; an empty Optional keeps a missing resource from
   * being looked up again.
   */
  private static final Map<String, Optional<Properties>> PROPERTIES = new ConcurrentHashMap<>();

  private AppianProperties() {
  }

  /**
   * @return the properties of the resource name + ".properties", or null when there is no such
   *         resource
   */
  public static Properties getProperties(String name) {
    // A null name throws NullPointerException. A read error stores nothing, so the next call tries
    // again.
    return PROPERTIES.computeIfAbsent(name, AppianProperties::load).orElse(null);
  }

  private static Optional<Properties> load(String name) {
    InputStream in = AppianProperties.class.getClassLoader().getResourceAsStream(name + ".properties");
    if (in == null) {
      return Optional.empty();
    }
    try (InputStream stream = in) {
      Properties properties = new Properties();
      properties.load(stream);
      return Optional.of(properties);
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read " + name + ".properties", e);
    }
  }
}
