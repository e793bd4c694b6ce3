package com.torneno.common.config;

import java.io.File;
import java.net.URL;

import org.apache.commons.configuration.ConfigurationUtils;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File-change strategy that stays inactive until startup is flagged complete and logs each
 * detected change.
 */
public final class LoggingFileChangedReloadingStrategy extends FileChangedReloadingStrategy {
  private static final Logger LOG = LoggerFactory.getLogger(LoggingFileChangedReloadingStrategy.class);

  // Reloading stays disabled until startup has been marked complete.
  private static boolean isAppianStartupComplete = false;

  public LoggingFileChangedReloadingStrategy() {
    super();
  }

  public LoggingFileChangedReloadingStrategy(long refreshDelay) {
    this();
    // Delay in milliseconds; e.g. 60000 checks the file at most once a minute.
    setRefreshDelay(refreshDelay);
  }

  public static void setIsAppianStartupComplete(boolean isAppianStartupComplete) {
    LoggingFileChangedReloadingStrategy.isAppianStartupComplete = isAppianStartupComplete;
  }

  /**
   * Check whether reloading the configuration is required.
   *
   * Delegates to the super class once startup is complete and logs when changes are detected.
   *
   * @return a flag whether reloading is required
   */
  @Override
  public boolean reloadingRequired() {
    // Returning false here prevents any reload, and so any listener callbacks, while the
    // application is still starting.
    if (!isAppianStartupComplete) {
      return false;
    }

    boolean reloadingRequired = super.reloadingRequired();
    if (reloadingRequired && LOG.isInfoEnabled()) {
      LOG.info("Changes detected in " + configuration.getFileName() + ", reloading now. " +
          " Not all properties take effect without a restart. " +
          " See documentation for details.");
    }
    return reloadingRequired;
  }


  @Override
  protected File getFile() {
    // It's possible for the PropertiesConfiguration that this strategy tracks to be populated using
    // an input stream instead of a file or URL.
    // (e.g.  org.apache.commons.configuration.PropertiesConfiguration.load(InputStream, String))
    // In that case, trying to convert the URL to a file may yield bad results.
    // Make sure we have a URL that actually maps to a file, and if we don't, still returns null.
    final URL sourceURL = configuration.getURL();
    if (sourceURL == null) {
      // If this configuration is loaded from an input stream, this method will return null and effectively disable its
      // internal refresh check (see org.apache.commons.configuration.reloading.FileChangedReloadingStrategy.reloadingRequired and
      // how it handles the case where it doesn't find a file to watch)
      return configuration.getFile();
    }
    // If we have a source URL, try to get the configuration's file. If it's not available, convert the URL
    File file = super.getFile();
    if (file == null) {
      try {
        // Rebuilds a plain file: URL from the path alone, dropping any other scheme or host; any
        // failure yields null so no file is watched.
        file = ConfigurationUtils.fileFromURL(new URL("file:" + sourceURL.getPath()));
      } catch (Exception e) {
        file = null;
      }
    }
    return file;
  }
}
