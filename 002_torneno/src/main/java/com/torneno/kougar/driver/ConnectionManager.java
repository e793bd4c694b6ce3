package com.torneno.kougar.driver;

import com.appian.komodo.client.EngineChannel;
import com.appian.komodo.config.EngineId;
import com.appian.komodo.config.EngineName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Holds one connection per engine, and per shard of the sharded engines, as the engine settings
 * give them.
 */
public class ConnectionManager {
  /**
   * Linked map: connections keep the order they were added, engine by engine and shard by shard,
   * which getEngineIdsByEngineName relies on for shard order.
   */
  private final Map<EngineId, KougarConnection> connections = new LinkedHashMap<>();
  private final EngineChannel channel;

  /**
   * @param channel the way to the engines that the connections send their calls
   */
  public ConnectionManager(KougarConfiguration configuration, EngineChannel channel) {
    this.channel = channel;
    for (EngineName engineName : EngineName.values()) {
      int shards = configuration.getShardCount(engineName);
      // An engine with 0 shards gets one id without a shard number; a sharded engine gets ids 0 to
      // shards minus 1 and no unsharded id.
      if (shards == 0) {
        add(EngineId.fromParts(engineName, Optional.<Integer>empty()));
      }
      for (int shard = 0; shard < shards; shard++) {
        add(EngineId.fromParts(engineName, Optional.of(shard)));
      }
    }
  }

  private void add(EngineId engineId) {
    connections.put(engineId, new KougarConnection(engineId, channel));
  }

  /**
   * @return a new list of all the connections; the caller may change it
   */
  public List<KougarConnection> getConnections() {
    return new ArrayList<>(connections.values());
  }

  /**
   * @return the connection to the engine, or null if there is no such engine
   */
  public KougarConnection getConnection(EngineId engineId) {
    return connections.get(engineId);
  }

  /**
   * @return the ids of the engine's shards (or the engine's one id if it has no shards), in shard
   *         order
   */
  public List<EngineId> getEngineIdsByEngineName(EngineName engineName) {
    List<EngineId> ids = new ArrayList<>();
    for (EngineId id : connections.keySet()) {
      if (id.getEngineName() == engineName) {
        ids.add(id);
      }
    }
    // A read-only view of a fresh list; empty when no connection has that engine name.
    return Collections.unmodifiableList(ids);
  }
}
