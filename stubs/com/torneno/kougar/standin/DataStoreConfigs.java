/*
 * Part of the engine stand-in (see InMemoryEngines): the content engine keeps a data store config
 * as the attribute of its content item; the engine client's DataStoreConfigContentReturnConverter
 * fills the config's identity and version from the content item that the engine answers with. The
 * stand-in answers with the Java objects themselves, so it fills them in when it keeps the item.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.content.Content;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.content.DataStoreConfigContent;

/**
 * The data store configs that the content engine keeps.
 */
final class DataStoreConfigs {
  private DataStoreConfigs() {
  }

  /**
   * Gives a data store config kept as the content item the item's id, uuid, name, description,
   * creator, timestamps and version, as the engine client's converter does: version id n is
   * version n - 1 of the config (0, the draft, for the first).
   */
  static void describe(Content kept) {
    if (!(kept instanceof DataStoreConfigContent)) {
      return;
    }
    PersistedDataStoreConfig dsc = ((DataStoreConfigContent) kept).getDataStoreConfig();
    if (dsc == null) {
      return;
    }
    dsc.setId(kept.getId());
    dsc.setUuid(kept.getUuid());
    dsc.setName(kept.getName());
    dsc.setDescription(kept.getDescription());
    dsc.setCreator(kept.getCreator());
    dsc.setCreatedTimestamp(kept.getCreatedTimestamp());
    dsc.setUpdatedTimestamp(kept.getUpdatedTimestamp());
    dsc.setVersionNumber(kept.getVersionId() - 1);
    dsc.setNumPublishedVersions(kept.getNumberOfVersions().intValue());
  }
}
