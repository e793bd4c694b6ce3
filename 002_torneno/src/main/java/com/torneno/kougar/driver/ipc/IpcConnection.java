package com.torneno.kougar.driver.ipc;

import com.appian.komodo.api.EngineRequest;
import com.appian.komodo.api.EngineResponse;
import com.appian.komodo.client.EngineChannel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The way of the legacy engine client to the engine servers at one address. Every call passes the
 * filters added with {@link #addKomodoFilter}, in the order they were added.
 */
public class IpcConnection implements EngineChannel {
  /**
   * Shared by all IPC connections; copy-on-write so calls can loop over it while filters are
   * added.
   */
  private static final List<KomodoFilter> KOMODO_FILTERS = new CopyOnWriteArrayList<>();

  private final EngineChannel engines;
  private final String hostname;
  private final int port;

  /**
   * @param engines the engine servers that the calls go to
   * @param hostname the address of the engine servers, as the filters are told it
   */
  public IpcConnection(EngineChannel engines, String hostname, int port) {
    this.engines = engines;
    this.hostname = hostname;
    this.port = port;
  }

  /**
   * Adds a filter for the calls of all IPC connections.
   */
  public static void addKomodoFilter(KomodoFilter filter) {
    KOMODO_FILTERS.add(filter);
  }

  @Override
  public EngineResponse call(EngineRequest request) {
    EngineRequest filtered = request;
    for (KomodoFilter filter : KOMODO_FILTERS) {
      filtered = filter.request(filtered);
    }
    EngineResponse response = engines.call(filtered);
    for (KomodoFilter filter : KOMODO_FILTERS) {
      // Every filter sees the request as all request filters left it, with the address of this
      // connection.
      response = filter.response(filtered, response, hostname, port);
    }
    return response;
  }
}
