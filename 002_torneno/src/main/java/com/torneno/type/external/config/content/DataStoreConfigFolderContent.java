package com.torneno.type.external.config.content;

import com.torneno.suiteapi.content.Folder;

/**
 * Custom folder type for data store configs
 */
public class DataStoreConfigFolderContent extends Folder {

  /**
   * The folder's constructor argument and added security value are fixed here for every data store
   * config folder.
   */
  public DataStoreConfigFolderContent() {
    super(3);
    addSecurity(15);
  }
}
