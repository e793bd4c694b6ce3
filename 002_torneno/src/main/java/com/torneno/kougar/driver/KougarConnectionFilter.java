package com.torneno.kougar.driver;

import com.appian.komodo.api.EngineRequest;
import com.appian.komodo.api.EngineResponse;

/**
 * Sees every call made through a {@link KougarConnection}: it may replace the request before it is
 * sent and the response before it is returned.
 */
public interface KougarConnectionFilter {

  EngineRequest request(EngineRequest engineRequest);

  /**
   * Gets the request after all request filters ran, and the response as earlier filters left it.
   */
  EngineResponse response(EngineRequest engineRequest, EngineResponse engineResponse);
}
