package com.appian.komodo.client.config;

/**
 * The settings of the new engine client: the address of the engine servers that its calls are
 * reported against.
 */
public class ClientConfiguration {
  private final String hostname;
  private final int port;

  /**
   * Nothing is checked: a null host or any port is kept as given.
   */
  public ClientConfiguration(String hostname, int port) {
    this.hostname = hostname;
    this.port = port;
  }

  public String getHostname() {
    return hostname;
  }

  public int getPort() {
    return port;
  }
}
