/*
 * Caches the latest published data store config per content id, together with the UUIDs of users
 * already known to be allowed to view it, and works only while a feature toggle is on. getById
 * returns a config straight away to a user already in that set. For any other user it asks the
 * content service for a view check, and on success it adds the user to the set so their next
 * lookup skips the check. Any user, group or datatype change notification empties the whole cache,
 * because who may view a config, or what it contains, may then differ.
 */
package com.torneno.type.external.config.content;

import com.torneno.ag.GroupServiceObserver;
import com.torneno.ag.UserServiceObserver;
import com.torneno.cache.AppianCacheFactory;
import com.torneno.cache.Cache;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.type.TypeModificationImpacts;
import com.torneno.type.TypeServiceObserver;
import com.torneno.type.external.config.DataStoreConfigNotFoundException;
import com.torneno.type.external.config.PersistedDataStoreConfig;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

public class DataStoreConfigPublishedVersionCacheImpl implements UserServiceObserver, GroupServiceObserver, TypeServiceObserver,
    DataStoreConfigPublishedVersionCache {

  public static final String CACHE_KEY = "appian/cache/jcs-dataStoreConfigPublishedLatest-config.ccf";
  private static final Logger LOG = Logger.getLogger(DataStoreConfigPublishedVersionCacheImpl.class);
  private final Cache latestVersionByIdCache = AppianCacheFactory.getInstance().getCache(CACHE_KEY);
  /**
   * Supplies the current user's UUID, or null when it cannot be determined; both getById and
   * addPersistedDataStoreConfigToCache give up on a null UUID.
   */
  private final Supplier<String> currentUserUuidFunction;

  public DataStoreConfigPublishedVersionCacheImpl(Supplier<String> currentUserUuidFunction) {
      LOG.info("cache enabled=" + isCacheEnabled());
      this.currentUserUuidFunction = currentUserUuidFunction;
  }

  @Override
  public Optional<PersistedDataStoreConfig> getById(Long id, ContentService contentService) throws DataStoreConfigNotFoundException {
    // The toggle is read on every call, so turning it off stops all reads at once without clearing
    // existing entries.
    if (!isCacheEnabled()) {
      return Optional.empty();
    }
    DataStoreConfigAndViewerSet configAndViewer = (DataStoreConfigAndViewerSet) latestVersionByIdCache.get(id);
    String currentUserUuid = currentUserUuidFunction.get();

    boolean shouldReturnEmpty = checkIfShouldReturnEmpty(id, configAndViewer, currentUserUuid);
    if (shouldReturnEmpty) {
      return Optional.empty();
    }

    Set<String> viewerList = configAndViewer.getViewerSet();
    // A null viewer set is swapped for an empty local set, so the user can never match and the
    // lookup falls through to the content service check.
    if (viewerList == null) {
      viewerList = new HashSet<>();
    }

    boolean isViewer;
    // Concurrent lookups of the same entry share one HashSet, so every read and write of it locks
    // on the set itself.
    synchronized (viewerList) {
      isViewer = viewerList.contains(currentUserUuid);
    }
    if (isViewer) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(String.format("Config found in cache, value for %d was %s", id, configAndViewer.getConfig()));
      }
      return Optional.of(configAndViewer.getConfig());
    }
    return readThroughToContent(id, contentService, configAndViewer, currentUserUuid, viewerList);
  }

  /**
   * Returns true when there is no entry for the id or no current user UUID, so getById returns
   * empty without calling the content service.
   */
  private boolean checkIfShouldReturnEmpty(Long id, DataStoreConfigAndViewerSet configAndViewer, String currentUserUuid) {
    if (configAndViewer == null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(String.format("Could not find datastoreconfig and viewer for id %d", id));
      }
      return true;
    }
    if (currentUserUuid == null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(String.format("User Uuid could not be determined, will not return a datastoreconfig"));
      }
      return  true;
    }
    return false;
  }

  /**
   * A passing canView adds the user's UUID to the entry's viewer set and returns the cached
   * config. A failing check returns empty and records nothing, so the same user is checked again
   * next time. An InvalidContentException is rethrown as DataStoreConfigNotFoundException carrying
   * the id.
   */
  private Optional<PersistedDataStoreConfig> readThroughToContent(Long id, ContentService contentService,
      DataStoreConfigAndViewerSet configAndViewer, String currentUserUuid, Set<String> viewerList)
      throws DataStoreConfigNotFoundException {
    try {
        boolean canView = contentService.canView(id);
        if (canView) {
          synchronized (viewerList) {
            viewerList.add(currentUserUuid);
          }
          return Optional.of(configAndViewer.getConfig());
        }
      } catch (InvalidContentException e){
        throw new DataStoreConfigNotFoundException(id, e);
      }
      return Optional.empty();
    }

  @Override
  public void addPersistedDataStoreConfigToCache(PersistedDataStoreConfig persistedDataStoreConfig) {
    if (!isCacheEnabled()) {
      return;
    }
    // The put replaces any earlier entry for this id with a viewer set holding only the caller, so
    // earlier viewers must pass the content check again.
    Long id = persistedDataStoreConfig.getId();
    String currentUserUuid = currentUserUuidFunction.get();
    if (currentUserUuid == null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(String.format("User Uuid could not be determined, will not cache a datastoreconfig"));
      }
      return;
    }
    Set<String> viewerList = new HashSet<>();
    viewerList.add(currentUserUuid);
    DataStoreConfigAndViewerSet configAndViewerSet = new DataStoreConfigAndViewerSet(persistedDataStoreConfig, viewerList);
    latestVersionByIdCache.put(id, configAndViewerSet);
    if (LOG.isDebugEnabled()) {
      LOG.debug(String.format("Cached datastoreconfig id: %d , config %s", id, persistedDataStoreConfig));
    }
  }

  /**
   * Reads the feature toggle that enables the cache
   */
  private boolean isCacheEnabled() {
    FeatureToggleConfiguration ftc = (FeatureToggleConfiguration) ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
    return ftc.isDataStorePublishedVersionCacheEnabled();
  }

    /**
     * Each observer callback below drops every entry rather than the affected ids, since group,
     * membership, user or type changes can change viewers or configs anywhere.
     */
    @Override
    public void deleteGroup() {
      clear();
    }

    @Override
    public void groupMembershipChanged() {
      clear();
    }

    @Override
    public void userMembershipChanged() {
      clear();
    }

    @Override
    public void modifiedUser() {
      clear();
    }

    @Override
    public void datatypeModified(TypeModificationImpacts typeModificationImpacts) {
      clear();
    }

    @Override
    public void datatypeModified() {
      clear();
    }

    @Override
    public void clear() {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Clearing data store published version cache");
      }
      latestVersionByIdCache.clear();
    }

    /**
     * Cache value pairing a config with the UUIDs of users who passed a view check for it; getById
     * changes the set in place while holding its lock.
     */
    static class DataStoreConfigAndViewerSet implements Serializable {

      private final PersistedDataStoreConfig config;
      private final Set<String> viewerSet;

      public DataStoreConfigAndViewerSet(PersistedDataStoreConfig config, Set<String> viewerSet) {
        this.config = config;
        this.viewerSet = viewerSet;
      }

      public PersistedDataStoreConfig getConfig() {
        return config;
      }

      public Set<String> getViewerSet() {
        return viewerSet;
      }
    }
}
