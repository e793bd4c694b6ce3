package com.torneno.suiteapi.content;

/**
 * This class is used to represent the total number of content objects represented
 * for a given extension.
 */
public class TotalByExtension extends Total {
  /**
   * The extension is stored exactly as given, with no normalising of case or leading dot.
   */
  private String _extension;

  public String getExtension() {
    return _extension;
  }

  public void setExtension(String extension_) {
    _extension = extension_;
  }

  @Override
  public String toString() {
    return "[TotalByExtension: extension='" + getExtension() + "', count=" + getCount() + "]";
  }

}
