package com.torneno.content;

import java.io.Serializable;

/**
 * What the content engine knows of file extensions.
 */
public final class ExtensionMap {

  private ExtensionMap() {
  }

  /**
   * What the content engine knows of one document's file extension; the engine fills it in (see
   * ContentService.populateExtensionInfo).
   */
  public static class ExtensionInfo implements Serializable {
    /**
     * Kept at 1; change it only if instances serialized earlier must stop loading.
     */
    private static final long serialVersionUID = 1L;
  }
}
