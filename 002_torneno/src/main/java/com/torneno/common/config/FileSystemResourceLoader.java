/*
 * Resolves resource paths against a base directory on the local file system and opens them as file
 * streams.
 */
package com.torneno.common.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class FileSystemResourceLoader implements ResourceLoader {

  public static final Logger LOG = Logger.getLogger(FileSystemResourceLoader.class);
  private final File baseDirectory;

  public FileSystemResourceLoader(File base) {
    // A null base falls back to the absolute path of the current working directory.
    baseDirectory = (base != null) ? base : new File(new File("").getAbsolutePath());
  }

  public FileSystemResourceLoader() {
    this(null);
  }

  @Override
  public InputStream accessResource(final String path) {
    try {
      return new FileInputStream(new File(baseDirectory, path));
    }
    catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
    return null;
  }

  public String getBaseFolder() {
    // Ends with the platform separator, so callers can append a file name directly.
    return baseDirectory.getAbsolutePath() + System.getProperty("file.separator");
  }

  @Override
  public String getResource(final String location) {
    return new File(baseDirectory, location).getAbsolutePath();
  }

}
