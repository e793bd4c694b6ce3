/*
 * Stands in for the embedded interfaces' back end store of themes (values of type
 * EMBEDDED_SAIL_THEME_ID), which is not part of this code: it keeps in memory the themes given to
 * it, by name, and counts them.
 */
package com.torneno.embedded.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryEmbeddedSailThemeService implements EmbeddedSailThemeService {

  private final Map<String, Object> themes = new ConcurrentHashMap<>();

  /**
   * Keeps a theme under its name, in place of a theme of the same name.
   */
  public void save(String name, Object theme) {
    themes.put(name, theme);
  }

  @Override
  public long count() {
    return themes.size();
  }
}
