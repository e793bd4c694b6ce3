package com.appian.dl.repo.es.client;

import org.elasticsearch.client.RestHighLevelClient;

/**
 * Gives the client of the search server.
 */
public interface ClientProvider {

  /**
   * Whoever made the client owns it. Through a ClientManager, it is closed with the manager.
   */
  RestHighLevelClient get();
}
