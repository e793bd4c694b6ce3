/*
 * Stands in for the data that the engine servers start with: reads the small data file that the
 * engine stand-in ships (initial-data.properties beside this class). Part of the engine stand-in,
 * see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The initial data of the engines: entries "kind.n.field=value", numbered from 1 without gaps
 * (e.g. user.1.username, group.1.name), and single settings.
 */
final class StandInData {
  private static final String FILE = "initial-data.properties";
  private static final Properties DATA = load();

  private StandInData() {
  }

  private static Properties load() {
    Properties p = new Properties();
    try (InputStream in = StandInData.class.getResourceAsStream(FILE)) {
      if (in != null) {
        p.load(in);
      }
    } catch (IOException e) {
      throw new UncheckedIOException("Cannot read the engines' initial data " + FILE, e);
    }
    return p;
  }

  /**
   * @return the setting, or null
   */
  static String get(String key) {
    return DATA.getProperty(key);
  }

  /**
   * @return the entries of the kind, each as the map of its fields
   */
  static List<Properties> entries(String kind) {
    List<Properties> entries = new ArrayList<>();
    for (int n = 1; DATA.containsKey(kind + "." + n + ".name") || DATA.containsKey(kind + "." + n + ".username"); n++) {
      String prefix = kind + "." + n + ".";
      Properties entry = new Properties();
      for (String key : DATA.stringPropertyNames()) {
        if (key.startsWith(prefix)) {
          entry.setProperty(key.substring(prefix.length()), DATA.getProperty(key));
        }
      }
      entries.add(entry);
    }
    return entries;
  }
}
