package com.torneno.tempo.util;

import com.torneno.plugins.ContainerManager;
import com.atlassian.plugin.webresource.WebResourceIntegration;

import java.sql.Timestamp;

public interface StaticUriPrefixBuilder {

  /**
   * Generates a base URI prefix for static content.
   *
   * @param imageDocId the doc id of the repository object we want to return static content for
   * @param creationTime the date/time the repository object was created
   * @return the base URI prefix
   */
  String build(String imageDocId, Timestamp creationTime);

  class StaticUriPrefixBuilderImpl implements StaticUriPrefixBuilder {
    private WebResourceIntegration wri;

    @Override
    public String build(String imageDocId, Timestamp creationTime) {
      // Produces e.g. "s/<build>/<counter>-<docId>/<millis>/_/", where millis comes from the
      // creation time, so the prefix changes with every build, counter change or new object.
      StringBuilder uri = new StringBuilder(50);
      uri.append("s/"); // "s" for static content
      uri.append(getSystemBuildNumber());
      uri.append("/");
      uri.append(getSystemCounter());
      uri.append("-");
      uri.append(imageDocId);

      // Without a creation time the time segment is left out entirely, giving
      // "s/<build>/<counter>-<docId>/_/".
      if (creationTime != null) {
        uri.append("/");
        uri.append(creationTime.getTime());
      }

      uri.append("/_/");
      return uri.toString();
    }

    /**
     * Looked up lazily on first use and cached; it throws IllegalStateException until a
     * ContainerManager instance is available.
     */
    private WebResourceIntegration getWebResourceIntegration() {
      if (wri == null) {
        ContainerManager cm = ContainerManager.getInstance();
        if (cm == null) {
          throw new IllegalStateException("can't generate static URLs without the ContainerManager");
        }
        wri = cm.getWebResourceIntegration();
      }
      return wri;
    }

    /**
     * Protected so the build number and counter can be overridden without a ContainerManager.
     */
    protected String getSystemBuildNumber() {
      return getWebResourceIntegration().getSystemBuildNumber();
    }

    protected String getSystemCounter() {
      return getWebResourceIntegration().getSystemCounter();
    }
  }
}
