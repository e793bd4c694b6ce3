/*
 * Stand-in for the search server (an Elasticsearch 7 cluster) that the search client
 * (com.appian.dl.repo.es.client.RestClientManager, on the Elasticsearch REST client) talks to.
 * Each node is a small HTTP server on a loopback address, in this JVM; the nodes of one cluster
 * share their indices. It answers the requests that the program sends: the server info (GET /),
 * the cluster health, the node stats and node list, and index existence and creation
 * (HEAD and PUT /{index}). It keeps the indices' settings in memory and stores no documents.
 * Started by SearchServerStandInListener.
 */
package com.appian.dl.repo.es.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.elasticsearch.Version;

public final class SearchServerStandIn {
  /**
   * The server and Lucene versions that the stand-in reports: those of the client on the
   * classpath.
   */
  static final String VERSION = Version.CURRENT.toString();
  private static final String LUCENE_VERSION = Version.CURRENT.luceneVersion.toString();
  private static final ObjectMapper JSON = new ObjectMapper();

  private final Cluster cluster;
  private final InetSocketAddress address;
  /**
   * Node ids are random and change each time a node starts, whereas Elasticsearch keeps a node's
   * id across restarts.
   */
  private final String nodeId = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
  private HttpServer server;
  private ExecutorService executor;

  private SearchServerStandIn(Cluster cluster, InetSocketAddress address) {
    if (!address.getAddress().isLoopbackAddress()) {
      throw new IllegalArgumentException("The search server stand-in listens on loopback only: " + address);
    }
    this.cluster = cluster;
    this.address = address;
  }

  /**
   * Starts one node of the cluster on the loopback address.
   *
   * @throws IOException if the address is in use
   */
  public static synchronized SearchServerStandIn start(Cluster cluster, InetSocketAddress address) throws IOException {
    SearchServerStandIn node = new SearchServerStandIn(cluster, address);
    node.server = HttpServer.create(address, 0);
    node.server.createContext("/", node::handle);
    node.executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "search-server-stand-in-" + address.getPort());
      t.setDaemon(true);
      return t;
    });
    node.server.setExecutor(node.executor);
    node.server.start();
    cluster.nodes.add(node);
    return node;
  }

  public synchronized void stop() {
    cluster.nodes.remove(this);
    server.stop(0);
    executor.shutdownNow();
  }

  /**
   * The indices of a cluster, by name, each with its settings; and the nodes that serve them.
   */
  public static final class Cluster {
    private final String name;
    private final String uuid = UUID.randomUUID().toString();
    private final List<SearchServerStandIn> nodes = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, Object>> indices = new LinkedHashMap<>();

    public Cluster(String name) {
      this.name = name;
    }
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String method = exchange.getRequestMethod();
      String path = exchange.getRequestURI().getPath();
      if (path.length() > 1 && path.endsWith("/")) {
        path = path.substring(0, path.length() - 1);
      }
      if (path.equals("/") && (method.equals("GET") || method.equals("HEAD"))) {
        send(exchange, 200, info());
      } else if (path.startsWith("/_cluster/health") && method.equals("GET")) {
        send(exchange, 200, health());
      } else if (path.equals("/_nodes/stats") && method.equals("GET")) {
        send(exchange, 200, nodes(true));
      } else if (path.equals("/_nodes/http") && method.equals("GET")) {
        send(exchange, 200, nodes(false));
      } else if (path.matches("/[^/_][^/]*") && method.equals("HEAD")) {
        synchronized (cluster) {
          send(exchange, cluster.indices.containsKey(path.substring(1)) ? 200 : 404, null);
        }
      } else if (path.matches("/[^/_][^/]*") && method.equals("PUT")) {
        // Index names are not checked against Elasticsearch's naming rules, such as lowercase
        // only, so a name Elasticsearch would refuse is created here.
        createIndex(exchange, path.substring(1));
      } else {
        // Every other request, including document indexing, search and index deletion, is refused
        // with 400 here, while Elasticsearch serves them.
        send(exchange, 400, error("illegal_argument_exception", "The search server stand-in does not serve " + method + " " + path));
      }
    } catch (RuntimeException e) {
      send(exchange, 500, error("exception", String.valueOf(e)));
    } finally {
      exchange.close();
    }
  }

  private Map<String, Object> info() {
    Map<String, Object> version = new LinkedHashMap<>();
    version.put("number", VERSION);
    version.put("build_flavor", "default");
    version.put("build_type", "tar");
    version.put("build_hash", "stand-in");
    version.put("build_date", "2000-01-01T00:00:00.000Z");
    version.put("build_snapshot", false);
    version.put("lucene_version", LUCENE_VERSION);
    version.put("minimum_wire_compatibility_version", VERSION);
    version.put("minimum_index_compatibility_version", VERSION);
    Map<String, Object> info = new LinkedHashMap<>();
    info.put("name", nodeName());
    info.put("cluster_name", cluster.name);
    info.put("cluster_uuid", cluster.uuid);
    info.put("version", version);
    info.put("tagline", "You Know, for Search");
    return info;
  }

  private String nodeName() {
    return "stand-in-" + address.getPort();
  }

  /**
   * Green when every replica can be placed on another node than its primary, else yellow.
   */
  private Map<String, Object> health() {
    int numNodes = cluster.nodes.size();
    long primaries = 0;
    long active = 0;
    long unassigned = 0;
    synchronized (cluster) {
      for (Map<String, Object> settings : cluster.indices.values()) {
        int shards = ((Number) settings.get("number_of_shards")).intValue();
        int replicas = ((Number) settings.get("number_of_replicas")).intValue();
        int placedReplicas = Math.min(replicas, numNodes - 1);
        primaries += shards;
        // Primaries always count as active, so the status is only green or yellow, never red as
        // Elasticsearch's can be.
        active += (long) shards * (1 + placedReplicas);
        unassigned += (long) shards * (replicas - placedReplicas);
      }
    }
    Map<String, Object> health = new LinkedHashMap<>();
    health.put("cluster_name", cluster.name);
    health.put("status", unassigned == 0 ? "green" : "yellow");
    health.put("timed_out", false);
    health.put("number_of_nodes", numNodes);
    health.put("number_of_data_nodes", numNodes);
    health.put("active_primary_shards", primaries);
    health.put("active_shards", active);
    health.put("relocating_shards", 0);
    health.put("initializing_shards", 0);
    health.put("unassigned_shards", unassigned);
    health.put("delayed_unassigned_shards", 0);
    health.put("number_of_pending_tasks", 0);
    health.put("number_of_in_flight_fetch", 0);
    health.put("task_max_waiting_in_queue_millis", 0);
    health.put("active_shards_percent_as_number", active + unassigned == 0 ? 100.0 : 100.0 * active / (active + unassigned));
    return health;
  }

  /**
   * The nodes of the cluster, with their stats (the JVM and disk figures of this process; no
   * documents, merges or segments, since the stand-in stores none) or with their HTTP address.
   */
  private Map<String, Object> nodes(boolean stats) {
    Map<String, Object> nodes = new LinkedHashMap<>();
    List<SearchServerStandIn> members;
    synchronized (cluster.nodes) {
      members = new ArrayList<>(cluster.nodes);
    }
    for (SearchServerStandIn node : members) {
      String hostAddress = node.address.getAddress().getHostAddress();
      Map<String, Object> n = new LinkedHashMap<>();
      n.put("name", node.nodeName());
      n.put("host", hostAddress);
      n.put("ip", hostAddress);
      n.put("transport_address", hostAddress + ":" + node.address.getPort());
      n.put("version", VERSION);
      n.put("roles", List.of("data", "ingest", "master"));
      n.put("attributes", Map.of());
      if (stats) {
        n.put("indices", indexStats());
        // Available disk is that of the process's working directory, not of a data path.
        n.put("fs", Map.of("total", Map.of("available_in_bytes", new File(".").getUsableSpace())));
        n.put("thread_pool", Map.of(
            "write", Map.of("queue", 0, "rejected", 0),
            "search", Map.of("queue", 0, "rejected", 0)));
        n.put("breakers", Map.of("fielddata", Map.of("tripped", 0)));
        n.put("jvm", jvmStats());
        n.put("process", Map.of("open_file_descriptors", openFileDescriptors()));
      } else {
        String publish = hostAddress + ":" + node.address.getPort();
        n.put("http", Map.of("bound_address", List.of(publish), "publish_address", publish));
      }
      nodes.put(node.nodeId, n);
    }
    Map<String, Object> response = new LinkedHashMap<>();
    response.put("_nodes", Map.of("total", members.size(), "successful", members.size(), "failed", 0));
    response.put("cluster_name", cluster.name);
    response.put("nodes", nodes);
    return response;
  }

  private static Map<String, Object> indexStats() {
    Map<String, Object> indices = new LinkedHashMap<>();
    indices.put("docs", Map.of("count", 0, "deleted", 0));
    indices.put("store", Map.of("size_in_bytes", 0));
    indices.put("indexing", Map.of("index_current", 0, "index_total", 0, "index_time_in_millis", 0));
    indices.put("search", Map.of("query_total", 0, "query_time_in_millis", 0, "fetch_total", 0, "fetch_time_in_millis", 0));
    indices.put("merges", Map.of("current", 0, "total", 0, "total_time_in_millis", 0));
    indices.put("segments", Map.of("count", 0, "memory_in_bytes", 0));
    indices.put("fielddata", Map.of("memory_size_in_bytes", 0, "evictions", 0));
    return indices;
  }

  private static Map<String, Object> jvmStats() {
    Runtime rt = Runtime.getRuntime();
    long used = rt.totalMemory() - rt.freeMemory();
    long max = rt.maxMemory();
    long youngCount = 0;
    long youngTime = 0;
    long oldCount = 0;
    long oldTime = 0;
    for (java.lang.management.GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
      String name = gc.getName().toLowerCase();
      if (name.contains("old") || name.contains("marksweep") || name.contains("major")) {
        oldCount += Math.max(0, gc.getCollectionCount());
        oldTime += Math.max(0, gc.getCollectionTime());
      } else {
        youngCount += Math.max(0, gc.getCollectionCount());
        youngTime += Math.max(0, gc.getCollectionTime());
      }
    }
    // the heap pools by the search server's names for them (young, survivor, old)
    Map<String, Long> poolsUsed = new LinkedHashMap<>();
    for (java.lang.management.MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
      String name = pool.getName().toLowerCase();
      String label = name.contains("eden") ? "young" : name.contains("survivor") ? "survivor"
          : name.contains("old") || name.contains("tenured") ? "old" : null;
      if (pool.getType() == java.lang.management.MemoryType.HEAP && label != null) {
        poolsUsed.merge(label, pool.getUsage().getUsed(), Long::sum);
      }
    }
    Map<String, Object> pools = new LinkedHashMap<>();
    poolsUsed.forEach((label, poolUsed) -> pools.put(label, Map.of("used_in_bytes", poolUsed)));
    Map<String, Object> jvm = new LinkedHashMap<>();
    jvm.put("mem", Map.of("heap_used_in_bytes", used, "heap_max_in_bytes", max, "heap_used_percent", max > 0 ? 100 * used / max : 0,
        "pools", pools));
    jvm.put("threads", Map.of("count", ManagementFactory.getThreadMXBean().getThreadCount(),
        "peak_count", ManagementFactory.getThreadMXBean().getPeakThreadCount()));
    jvm.put("gc", Map.of("collectors", Map.of(
        "young", Map.of("collection_count", youngCount, "collection_time_in_millis", youngTime),
        "old", Map.of("collection_count", oldCount, "collection_time_in_millis", oldTime))));
    return jvm;
  }

  private static long openFileDescriptors() {
    java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
    if (os instanceof com.sun.management.UnixOperatingSystemMXBean) {
      return ((com.sun.management.UnixOperatingSystemMXBean) os).getOpenFileDescriptorCount();
    }
    return -1;
  }

  @SuppressWarnings("unchecked")
  private void createIndex(HttpExchange exchange, String index) throws IOException {
    Map<String, Object> body;
    try (InputStream in = exchange.getRequestBody()) {
      byte[] bytes = in.readAllBytes();
      body = bytes.length == 0 ? Map.of() : JSON.readValue(bytes, Map.class);
    }
    Map<String, Object> flat = new LinkedHashMap<>();
    flatten("", (Map<String, Object>) body.getOrDefault("settings", Map.of()), flat);
    Map<String, Object> settings = new LinkedHashMap<>();
    // A shard or replica count that is not a number makes toInt throw, which handle answers with
    // 500, where Elasticsearch answers 400.
    settings.put("number_of_shards", toInt(flat.getOrDefault("index.number_of_shards", flat.getOrDefault("number_of_shards", 1))));
    settings.put("number_of_replicas", toInt(flat.getOrDefault("index.number_of_replicas", flat.getOrDefault("number_of_replicas", 1))));
    if ((Integer) settings.get("number_of_shards") < 1 || (Integer) settings.get("number_of_replicas") < 0) {
      send(exchange, 400, error("illegal_argument_exception", "Invalid shard or replica count for [" + index + "]: " + settings));
      return;
    }
    // Mappings are stored as sent, without parsing, so mappings Elasticsearch would reject are
    // accepted.
    settings.put("mappings", body.getOrDefault("mappings", Map.of()));
    synchronized (cluster) {
      if (cluster.indices.containsKey(index)) {
        send(exchange, 400, error("resource_already_exists_exception", "index [" + index + "] already exists"));
        return;
      }
      cluster.indices.put(index, settings);
    }
    Map<String, Object> response = new LinkedHashMap<>();
    response.put("acknowledged", true);
    response.put("shards_acknowledged", true);
    response.put("index", index);
    send(exchange, 200, response);
  }

  @SuppressWarnings("unchecked")
  private static void flatten(String prefix, Map<String, Object> map, Map<String, Object> flat) {
    for (Map.Entry<String, Object> e : map.entrySet()) {
      if (e.getValue() instanceof Map) {
        flatten(prefix + e.getKey() + ".", (Map<String, Object>) e.getValue(), flat);
      } else {
        flat.put(prefix + e.getKey(), e.getValue());
      }
    }
  }

  private static int toInt(Object value) {
    return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
  }

  private static Map<String, Object> error(String type, String reason) {
    Map<String, Object> cause = new LinkedHashMap<>();
    cause.put("type", type);
    cause.put("reason", reason);
    Map<String, Object> error = new LinkedHashMap<>(cause);
    error.put("root_cause", List.of(cause));
    Map<String, Object> response = new LinkedHashMap<>();
    response.put("error", error);
    return response;
  }

  private static void send(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
    exchange.getResponseHeaders().set("X-elastic-product", "Elasticsearch");
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    if (body != null && status >= 400) {
      body = new LinkedHashMap<>(body);
      body.put("status", status);
    }
    byte[] bytes = body == null ? new byte[0] : JSON.writeValueAsString(body).getBytes(StandardCharsets.UTF_8);
    if (exchange.getRequestMethod().equals("HEAD") || bytes.length == 0) {
      exchange.sendResponseHeaders(status, -1);
      return;
    }
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
