/*
 * Listens for content service events and empties the published version cache whenever any affected
 * item is a DataStoreConfigContent. Single updates, multi-updates, multi-deletes and version
 * deactivations all funnel into the array form of contentUpdated, which scans the items; events
 * touching only other content leave the cache alone.
 */
package com.torneno.type.external.config.content;

import com.torneno.content.ContentServiceEventObserver;
import com.torneno.content.ContentServiceEventType;
import com.torneno.content.DeactivatedContent;
import com.torneno.eventobservers.ObserverRegistration;
import com.torneno.suiteapi.content.Content;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class DataStoreConfigPublishedVersionCacheObserver implements ContentServiceEventObserver {

  private static final Logger LOG = Logger.getLogger(DataStoreConfigPublishedVersionCacheObserver.class);

  private DataStoreConfigPublishedVersionCache cache;

  public DataStoreConfigPublishedVersionCacheObserver(DataStoreConfigPublishedVersionCache cache) {
    this.cache = cache;
  }

  @Override
  public List<ObserverRegistration<?>> getRegistrations() {
    return Arrays.asList(
        ObserverRegistration.create(ContentServiceEventType.UPDATE, this::contentUpdated),
        ObserverRegistration.create(ContentServiceEventType.UPDATE_MULTI, this::contentUpdated),
        ObserverRegistration.create(ContentServiceEventType.DELETE_MULTI, this::contentDeleted),
        ObserverRegistration.create(ContentServiceEventType.DEACTIVATE_VERSIONS, this::contentDeactivated)
    );
  }

  private void contentDeactivated(DeactivatedContent content) {
    // Only the deactivated versions are scanned, so the cache is cleared when any one of them is a
    // data store config.
    contentUpdated(content.getDeactivatedVersions());
  }

  private void contentDeleted(Content[] content) {
    contentUpdated(content);
  }

  private void contentUpdated(Content content) {
    contentUpdated(new Content[] { content });
  }

  private void contentUpdated(Content[] content) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Content change observed: " + Arrays.asList(content));
    }

    // One match is enough and the clear is wholesale: an update of three other items plus one data
    // store config clears every cached id.
    boolean isPersistentDataStoreConfigModified = Arrays.stream(content).anyMatch(DataStoreConfigContent.class::isInstance);
    if (isPersistentDataStoreConfigModified) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("PersistedDataStoreConfigs have been updated...clearing DataStoreConfigPublishedVersionCache");
      }
      cache.clear();
    }
  }
}
