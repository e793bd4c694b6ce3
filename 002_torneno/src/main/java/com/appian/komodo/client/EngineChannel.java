package com.appian.komodo.client;

import com.appian.komodo.api.EngineRequest;
import com.appian.komodo.api.EngineResponse;

/**
 * The way of the new engine client to the engines.
 */
public interface EngineChannel {

  /**
   * Told of every answer (and every failure) of a call through the channel, with the server that
   * handled it.
   */
  interface EngineResponseCallback {
    /**
     * Given the server that handled the call, so answers can be reported against it.
     */
    void onResponse(EngineRequest engineRequest, EngineResponse engineResponse, String hostname, int port);

    /**
     * Told when the call threw instead of answering.
     */
    void onThrowable(EngineRequest engineRequest, Throwable throwable, String hostname, int port);
  }

  /**
   * Sends the request and waits for its answer.
   */
  EngineResponse call(EngineRequest request);
}
