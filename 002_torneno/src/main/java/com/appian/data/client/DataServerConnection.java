package com.appian.data.client;

import com.appian.data.SecurityConfig;
import com.appian.data.server.DataServerStandIn;
import com.google.common.net.HostAndPort;

import java.net.ConnectException;
import java.util.Map;

/**
 * A connection to one data server, over which the client sends its requests and gets the answers.
 */
public final class DataServerConnection {
  private final DataServerStandIn server;

  private DataServerConnection(DataServerStandIn server) {
    this.server = server;
  }

  /**
   * The security settings are for a server that authenticates its clients; the stand-in that
   * answers here does not.
   *
   * @throws ConnectException if no data server answers at the address
   */
  public static DataServerConnection open(HostAndPort address, SecurityConfig securityConfig) throws ConnectException {
    return new DataServerConnection(DataServerStandIn.connect(address));
  }

  /**
   * Sends one request and returns the answer.
   *
   * @throws AdsException if the server refused the request
   */
  public Map<String, Object> send(String operation, Map<String, Object> request) {
    Map<String, Object> response = server.handle(operation, request);
    // Any response with an "error" key becomes an AdsException, carrying that value and "message"
    // as the code and text; both must be strings or the cast throws.
    if (response.containsKey("error")) {
      throw new AdsException((String) response.get("error"), (String) response.get("message"));
    }
    // Only a response without an "error" key reaches the caller.
    return response;
  }
}
