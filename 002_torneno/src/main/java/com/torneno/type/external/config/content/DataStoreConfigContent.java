/*
 * Wraps a persisted data store config as a content item. The config object sits in the content's
 * attribute map under the "data" key, and building from a config also copies its id, uuid, name
 * and description onto the content's own fields.
 */
package com.torneno.type.external.config.content;

import com.torneno.kougar.mapper.Transient;
import com.torneno.suiteapi.content.CustomContent;
import com.torneno.type.external.config.PersistedDataStoreConfig;

public class DataStoreConfigContent extends CustomContent {

  private static final String ATTR_DATA = "data";

  public DataStoreConfigContent() {
    super(100000);
    setType(64);
    setSecurity(129);

    // Set the parent by content ID
    setParent(DataStoreConfigRepositoryContentImpl.DATA_STORE_CONFIGS_CONTENT_ROOT_ID);
  }

  public DataStoreConfigContent(PersistedDataStoreConfig dsc) {
    // this() runs first so the fixed type, security and parent are set before any values from the
    // config are applied.
    this();
    setDataStoreConfig(dsc);

    setId(dsc.getId());
    setUuid(dsc.getUuid());

    setName(dsc.getName());
    setDescription(dsc.getDescription());
  }

  /**
   * The DS Config is kept in the content attributes under the "data" key.
   */
  @Transient
  public PersistedDataStoreConfig getDataStoreConfig() {
    return (PersistedDataStoreConfig) getAttributes().get(ATTR_DATA);
  }

  public void setDataStoreConfig(PersistedDataStoreConfig dsc) {
    getAttributes().put(ATTR_DATA, dsc);
  }
}
