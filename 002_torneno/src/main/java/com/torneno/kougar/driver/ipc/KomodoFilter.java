package com.torneno.kougar.driver.ipc;

import com.appian.komodo.api.EngineRequest;
import com.appian.komodo.api.EngineResponse;

/**
 * Sees every call that the legacy engine client sends through an {@link IpcConnection}: it may
 * replace the request before it is sent, and the response (with the server that gave it) before
 * it is returned.
 */
public interface KomodoFilter {

  EngineRequest request(EngineRequest engineRequest);

  /**
   * hostname and port are those of the IpcConnection that made the call.
   */
  EngineResponse response(EngineRequest engineRequest, EngineResponse engineResponse, String hostname, int port);
}
