package com.torneno.common.net;

/**
 * Maintains a mapping between file extensions and MIME types.
 */
public interface MimeTypeMap {

  /**
   * Looks the type up from the extension of the given file name.
   */
  public String getMimeType(String filename);

}
