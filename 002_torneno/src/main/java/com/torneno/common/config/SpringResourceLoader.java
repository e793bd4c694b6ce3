/*
 * Adapts a Spring ResourceLoader to the local ResourceLoader interface, resolving paths from the
 * root by prefixing "/" and returning null after logging any IOException.
 */
package com.torneno.common.config;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class SpringResourceLoader implements ResourceLoader {

  private static final Logger LOG = Logger.getLogger(SpringResourceLoader.class);
  private final org.springframework.core.io.ResourceLoader resourceLoader;

  public SpringResourceLoader(org.springframework.core.io.ResourceLoader resourceLoader) {
    this.resourceLoader = resourceLoader;
  }

  @Override
  public InputStream accessResource(String path) {
    try {
      return resourceLoader.getResource("/" + path).getInputStream();
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
      return null;
    }
  }

  public String getBaseFolder() {
    try {
      // getFile works only for resources on the file system; otherwise Spring throws an
      // IOException, and null is returned.
      return resourceLoader.getResource("/").getFile().getAbsolutePath();
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Returns an absolute file path rather than the resource's content.
   */
  @Override
  public String getResource(String location) {
    try {
      return resourceLoader.getResource("/" + location).getFile().getAbsolutePath();
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
      return null;
    }
  }
}
