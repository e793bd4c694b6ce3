package com.torneno.kougar.driver;

import com.appian.komodo.api.EngineRequest;
import com.appian.komodo.api.EngineResponse;
import com.appian.komodo.client.EngineChannel;
import com.appian.komodo.config.EngineId;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection to one engine. The engines of this program are served in process by the engine
 * stand-in, so a connection is available as soon as it exists. Every call made through a
 * connection passes the filters added with {@link #addFilter}, in the order they were added.
 */
public class KougarConnection {
  /**
   * Static, so the filters are shared by all connections. Copy-on-write lets calls loop over the
   * list while a filter is added; a loop sees the list as it was when it began.
   */
  private static final List<KougarConnectionFilter> FILTERS = new CopyOnWriteArrayList<>();

  private final EngineId engineId;
  private final EngineChannel channel;

  public KougarConnection(EngineId engineId, EngineChannel channel) {
    this.engineId = engineId;
    this.channel = channel;
  }

  /**
   * Adds a filter for the calls of all connections.
   */
  public static void addFilter(KougarConnectionFilter filter) {
    FILTERS.add(filter);
  }

  public EngineId getEngineId() {
    return engineId;
  }

  /**
   * @return whether the primary engine server of this connection answers
   */
  public boolean isPrimaryAvailable() {
    return true;
  }

  /**
   * Sends the request to the engine through the filters and returns its answer.
   *
   * @throws IllegalStateException if the connection has no way to its engine
   */
  public EngineResponse call(EngineRequest request) {
    // The constructor accepts a null channel; it fails only here, when a call is made.
    if (channel == null) {
      throw new IllegalStateException("No engine channel for " + engineId);
    }
    EngineRequest filtered = request;
    for (KougarConnectionFilter filter : FILTERS) {
      filtered = filter.request(filtered);
    }
    EngineResponse response = channel.call(filtered);
    for (KougarConnectionFilter filter : FILTERS) {
      // Each response filter is given the request as the request filters left it, not the caller's
      // original.
      response = filter.response(filtered, response);
    }
    return response;
  }

  @Override
  public String toString() {
    return engineId.getExternalId();
  }
}
