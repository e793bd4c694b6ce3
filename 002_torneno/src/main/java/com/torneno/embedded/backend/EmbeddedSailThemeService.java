package com.torneno.embedded.backend;

/**
 * The themes that administrators define for embedded interfaces.
 */
public interface EmbeddedSailThemeService {

  /**
   * @return how many themes are defined
   */
  long count();
}
