/*
 * Each public call builds a request body and hands it to send. send adds the caller's identity,
 * locale, codec and last transaction id, then uses the first data server in topology order that
 * accepts a connection. query and write go through timed, which adds call counts and seconds to
 * shared per-name adders. write then caches the returned txId in the user context, so the user's
 * later requests carry it as lastTxId. getProductMetrics is sent without timing.
 */
package com.appian.data.client;

import com.appian.data.codec.Codec;
import com.google.common.base.Preconditions;
import com.google.common.net.HostAndPort;

import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.DoubleAdder;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

/**
 * Sends each request to the first data server of the topology that answers, on behalf of the user
 * that the {@link UserContextProvider} gives, and records the id of each transaction that the user
 * writes.
 */
public class DataClientImpl implements DataClient {
  private static final Logger LOG = Logger.getLogger(DataClientImpl.class);

  private final DataClientConfig config;
  private final UserContextProvider userContextProvider;
  private final AliasResolver aliasResolver;
  /**
   * Read on every send, so the codec can change between requests.
   */
  private final Supplier<Codec.Type> codecSupplier;
  /**
   * Shared by all threads using this client. computeIfAbsent creates one adder per metric name,
   * and later additions accumulate into it.
   */
  private final ConcurrentMap<String, DoubleAdder> metrics = new ConcurrentHashMap<>();

  public DataClientImpl(DataClientConfig config, UserContextProvider userContextProvider) {
    // Defaults: refs resolve to their string form, and every request asks for the HASTEBIN codec.
    this(config, userContextProvider, new AliasResolver(), () -> Codec.Type.HASTEBIN);
  }

  public DataClientImpl(DataClientConfig config, UserContextProvider userContextProvider,
      AliasResolver aliasResolver, Supplier<Codec.Type> codecSupplier) {
    this.config = Preconditions.checkNotNull(config);
    this.userContextProvider = Preconditions.checkNotNull(userContextProvider);
    this.aliasResolver = Preconditions.checkNotNull(aliasResolver);
    this.codecSupplier = Preconditions.checkNotNull(codecSupplier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public List<Map<String, Object>> query(Query query) {
    // The query turns its refs into attribute names through the alias resolver. A response without
    // "results" yields null rather than an empty list.
    Map<String, Object> response = timed("query", () -> send("query", query.toRequest(aliasResolver)));
    return (List<Map<String, Object>>) response.get("results");
  }

  @Override
  public Map<String, Object> write(List<?> objects) {
    Map<String, Object> request = new LinkedHashMap<>();
    request.put("data", objects);
    Map<String, Object> response = timed("write", () -> send("write", request));
    // Cached only after the write succeeds, so the next request from this user sends it as
    // lastTxId.
    userContextProvider.cacheLastTxId(((Number) response.get("txId")).longValue());
    return response;
  }

  @Override
  public Map<String, Double> getMetrics() {
    Map<String, Double> snapshot = new LinkedHashMap<>();
    // Each adder is summed at read time, one after another, so the snapshot is not taken
    // atomically across metrics.
    metrics.forEach((name, value) -> snapshot.put(name, value.sum()));
    return snapshot;
  }

  @Override
  public Map<String, Double> getProductMetrics() {
    Map<String, Double> productMetrics = new LinkedHashMap<>();
    Map<String, Object> response = send("productMetrics", new LinkedHashMap<>());
    for (String name : DataClientProductMetrics.HEADERS) {
      Object value = response.get(name);
      // A header missing from the response maps to null rather than being left out. The result
      // therefore has one key per header, in HEADERS order.
      productMetrics.put(name, value == null ? null : ((Number) value).doubleValue());
    }
    return productMetrics;
  }

  /**
   * Counts the request and its time under ads_dataclient_NAME_total and
   * ads_dataclient_NAME_seconds_total, and failed ones under ..._failed_... as well.
   */
  private Map<String, Object> timed(String name, Supplier<Map<String, Object>> request) {
    long start = System.nanoTime();
    // Starts true and is cleared only after the request returns, so a thrown exception is counted
    // as failed in the finally block and still propagates.
    boolean failed = true;
    try {
      Map<String, Object> response = request.get();
      failed = false;
      return response;
    } finally {
      // For example, a query that takes 0.25 s and throws adds 1 to ads_dataclient_query_total and
      // 0.25 to its seconds_total. It also adds 1 and 0.25 to the two failed metrics.
      double seconds = (System.nanoTime() - start) / 1e9;
      add("ads_dataclient_" + name + "_total", 1);
      add("ads_dataclient_" + name + "_seconds_total", seconds);
      if (failed) {
        add("ads_dataclient_" + name + "_failed_total", 1);
        add("ads_dataclient_" + name + "_failed_seconds_total", seconds);
      }
    }
  }

  private void add(String metric, double value) {
    metrics.computeIfAbsent(metric, k -> new DoubleAdder()).add(value);
  }

  private Map<String, Object> send(String operation, Map<String, Object> body) {
    // Copied, so adding the context fields never changes the caller's map.
    Map<String, Object> request = new LinkedHashMap<>(body);
    request.put("codec", codecSupplier.get().name());
    request.put("userId", userContextProvider.getUserId());
    request.put("groupIds", userContextProvider.getGroupIds());
    request.put("username", userContextProvider.getUsername());
    request.put("lastTxId", userContextProvider.getLastTxId());
    request.put("locale", userContextProvider.getLocale().toLanguageTag());
    // Only a ConnectException while opening moves on to the next server. An exception from send on
    // a server that did connect propagates without trying the others.
    ConnectException lastFailure = null;
    for (HostAndPort address : config.getTopology().getDataServers()) {
      DataServerConnection connection;
      try {
        connection = DataServerConnection.open(address, config.getSecurityConfig());
      } catch (ConnectException e) {
        LOG.debug("Data server " + address + " does not answer", e);
        lastFailure = e;
        continue;
      }
      return connection.send(operation, request);
    }
    // Reached when every server refused the connection. The last refusal is attached as the cause.
    throw new UncheckedIOException("No data server answers: " + config.getTopology().getDataServers(), lastFailure);
  }
}
