/*
 * Records each resource path passed to parse(), ignoring the stream, and joins the sorted paths
 * with commas.
 */
package com.torneno.common.struts;

import com.torneno.common.config.ConfigObject;

import java.io.InputStream;
import java.util.SortedSet;
import java.util.TreeSet;

public class StrutsConfig extends ConfigObject {

  /**
   * Case-insensitive order treats paths that differ only in letter case as one entry.
   */
  private final SortedSet<String> configFiles = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

  protected boolean isParallelEnabled() {
    return false;
  }

  @Override
  public void parse(final InputStream resource, final String path) throws Exception {
    this.configFiles.add(path);
  }

  public SortedSet<String> getConfigFiles() {
    return this.configFiles;
  }

  /**
   * Example: b.xml and A.xml give "A.xml,b.xml"; no paths give an empty string.
   */
  public String getCommaSeparatedFiles() { 
    StringBuilder buffer = new StringBuilder();
    for (String s: this.configFiles) {
      if (buffer.length() > 0) {
        buffer.append(",");
      }
      buffer.append(s);
    }
    return buffer.toString();
  }

}
