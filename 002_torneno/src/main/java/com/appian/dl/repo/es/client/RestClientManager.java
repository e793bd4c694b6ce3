package com.appian.dl.repo.es.client;

import com.google.common.base.Strings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.message.BasicHeader;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.sniff.Sniffer;

/**
 * A search server client over HTTP to the given nodes. With sniffing on, the client learns the
 * other nodes of the cluster from the ones it was given, and keeps the list current.
 */
public class RestClientManager implements ClientManager {
  private final RestHighLevelClient client;
  private final Sniffer sniffer;

  /**
   * @param addresses the nodes' HTTP addresses
   * @param apiKey sent with every request as the API key; null or empty sends none
   * @param socketTimeoutMs how long a request waits for data; null keeps the client's default
   * @param sniff whether the client learns the other nodes of the cluster
   */
  public RestClientManager(Set<InetSocketAddress> addresses, String apiKey, Integer socketTimeoutMs, boolean sniff) {
    // Checked first so an empty set fails with this message before any client is built.
    if (addresses.isEmpty()) {
      throw new IllegalArgumentException("No search server address");
    }
    // Every node is reached over plain HTTP. getHostString gives the name as given, with no
    // reverse lookup.
    HttpHost[] hosts = addresses.stream()
        .map(a -> new HttpHost(a.getHostString(), a.getPort(), "http"))
        .toArray(HttpHost[]::new);
    RestClientBuilder builder = RestClient.builder(hosts);
    if (!Strings.isNullOrEmpty(apiKey)) {
      // These become the client's default headers and are sent on every request.
      builder.setDefaultHeaders(new Header[] {new BasicHeader("Authorization", "ApiKey " + apiKey)});
    }
    if (socketTimeoutMs != null) {
      builder.setRequestConfigCallback(config -> config.setSocketTimeout(socketTimeoutMs));
    }
    this.client = new RestHighLevelClient(builder);
    // The sniffer works on the low-level client that the high-level client wraps, so sniffed nodes
    // are used by both.
    this.sniffer = sniff ? Sniffer.builder(client.getLowLevelClient()).build() : null;
  }

  @Override
  public RestHighLevelClient get() {
    return client;
  }

  @Override
  public void close() throws IOException {
    // The sniffer is closed first so it stops changing the node list of a client that is about to
    // close.
    if (sniffer != null) {
      sniffer.close();
    }
    client.close();
  }
}
