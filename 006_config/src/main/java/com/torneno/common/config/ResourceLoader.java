package com.torneno.common.config;

import java.io.InputStream;

/**
 * Loads resources by path relative to a loader-defined base folder.
 */
public interface ResourceLoader {
  /**
   * <p>Accesses the resource denoted by the resourcePath, which is expected to be relative to the baseFolder returned by {@link #getBaseFolder()}.</p>
   * @param resourcePath the path to the resource
   * @return InputStream corresponding to the resource.
   */
  InputStream accessResource(String resourcePath);

  /**
   * Returns the absolute path of the folder that all resourcePaths are relative to for this ResourceLoader, or the empty string "" if the resourcePath is assumed to be
   * sufficient for resource access.
   *
   * @return The base folder as a String
   */
  String getBaseFolder();

  /**
   *
   * @param resource Path of the resource to be loaded
   * @return The resource contents as a String
   */
  String getResource(String resource);
}
