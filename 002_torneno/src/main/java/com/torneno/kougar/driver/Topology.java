package com.torneno.kougar.driver;

import com.appian.komodo.config.EngineId;
import com.appian.komodo.config.EngineName;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The engines, and their shards, as the engine settings give them; with the ids of the engines
 * that have no shards.
 */
public final class Topology {

  /**
   * Ids of engines that have no shards, so their shard number is empty.
   */
  public static final EngineId PROCESS_DESIGN = EngineId.fromParts(EngineName.PROCESS_DESIGN, Optional.<Integer>empty());
  public static final EngineId CONTENT = EngineId.fromParts(EngineName.CONTENT, Optional.<Integer>empty());
  public static final EngineId GROUPS = EngineId.fromParts(EngineName.PERSONALIZATION, Optional.<Integer>empty());
  public static final EngineId NOTIFICATIONS = EngineId.fromParts(EngineName.NOTIFICATIONS, Optional.<Integer>empty());
  public static final EngineId NOTIFICATIONS_EMAIL = EngineId.fromParts(EngineName.NOTIFICATIONS_EMAIL, Optional.<Integer>empty());

  private final KougarConfiguration configuration;

  Topology(KougarConfiguration configuration) {
    this.configuration = configuration;
  }

  /**
   * @return the ids of the engine's shards (or the engine's one id if it has no shards), in shard
   *         order
   */
  public List<EngineId> getEngineIdsByEngineName(EngineName engineName) {
    // Built afresh from the settings on each call; the caller may change this list, unlike the
    // read-only one ConnectionManager returns.
    List<EngineId> ids = new ArrayList<>();
    int shards = configuration.getShardCount(engineName);
    // Same rule as ConnectionManager: 0 shards gives one id without a shard, n shards give ids 0
    // to n minus 1.
    if (shards == 0) {
      ids.add(EngineId.fromParts(engineName, Optional.<Integer>empty()));
    }
    for (int shard = 0; shard < shards; shard++) {
      ids.add(EngineId.fromParts(engineName, Optional.of(shard)));
    }
    return ids;
  }
}
