package com.torneno.tempo.api;

import gwtupload.shared.UConsts;

/**
 * Constants used by Appian's implementation of GWT-Upload, in addition to the GWT-Upload ones.
 *
 */
public class AppianUploadConstants extends UConsts {

  /**
   * Key under which an upload error title is carried, alongside the inherited GWT-Upload tags.
   */
  public static final String TAG_ERROR_TITLE = "errorTitle";
}
