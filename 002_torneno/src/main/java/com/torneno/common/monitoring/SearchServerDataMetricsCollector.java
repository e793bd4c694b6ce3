/*
 * Turns the node statistics of an Elasticsearch cluster into one SearchServerDataMetrics per node.
 * getNodeStats sends GET /_nodes/stats through the low-level REST client and returns the parsed
 * "nodes" object, a map from node id to that node's statistics. getSearchServerDataMetrics walks
 * that map, reads each value by a dotted JsonPath through getJsonValue, converts byte counts to
 * megabytes rounded to three decimals, and fills a fresh builder per node. When the request fails
 * with an IOException, one placeholder entry with -1 numbers is returned instead. The remaining
 * static helpers search typed NodeStats objects by name.
 */
package com.torneno.common.monitoring;

import com.appian.dl.repo.es.client.ClientProvider;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jayway.jsonpath.JsonPath;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.elasticsearch.action.admin.cluster.node.stats.NodeStats;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.monitor.jvm.JvmStats;
import org.elasticsearch.threadpool.ThreadPoolStats;

public class SearchServerDataMetricsCollector {

    /**
     * Set once in the constructor and never null, since checkNotNull throws NullPointerException
     * there; each getNodeStats call asks it for a client afresh.
     */
    private ClientProvider clientProvider;

    /**
     * Memory pool labels as they appear in node stats paths such as
     * jvm.mem.pools.old.used_in_bytes; the constant names are the upper-case forms, so
     * getSpecificPoolsInJvm can map a pool name back with valueOf.
     */
    private enum JvmPoolTypes {
        YOUNG("young"),
        SURVIVOR("survivor"),
        OLD("old");

        private final String label;

        JvmPoolTypes(String label) {
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }
    }

    public SearchServerDataMetricsCollector(ClientProvider clientProvider) {
        this.clientProvider = Preconditions.checkNotNull(clientProvider);
    }

    /**
     * Protected so a subclass can supply the map without a cluster. The whole body is read into a
     * String before JsonPath parses it, and the result is the object under the top-level "nodes"
     * key, one entry per node id; a connection failure or non-success status from performRequest
     * surfaces as an IOException.
     */
    protected Map<String, Object> getNodeStats() throws IOException {
        RestClient lowLevelClient = clientProvider.get()
            .getLowLevelClient();
        Request request = new Request("GET", "/_nodes/stats");
        request.setOptions(RequestOptions.DEFAULT);
        HttpEntity responseEntity = lowLevelClient.performRequest(request).getEntity();
        String response = EntityUtils.toString(responseEntity);
        return JsonPath.read(response, "nodes");
    }

    /**
     * Retrieves the metrics for each individual node in cluster
     *
     * @return searchServerMetrics
     */
    public List<SearchServerDataMetrics> getSearchServerDataMetrics() {
        Map<String, Object> nodesStats;

        try {
            nodesStats = getNodeStats();
        }
        catch (IOException ex) {
            // Only IOException leads here; runtime exceptions thrown while parsing pass on to the
            // caller. A failed fetch still yields a one-element list, marked by the node id
            // "None".
            return getDefaultInValidSearchServerMetricsDataWhenError();
        }

        List<SearchServerDataMetrics> searchServerMetrics = Lists.newArrayList();
        // One result per entry of the nodes map, in the map's iteration order, so an empty map
        // gives an empty list. Every path below is read relative to this single node's stats
        // object.
        for (Map.Entry<String, Object> nodeStats : nodesStats.entrySet()) {
            Object nodeStatsVal = nodeStats.getValue();
            // The key of the nodes map is the node id; it is not read from a field inside the
            // node's stats.
            String nodeUuid = nodeStats.getKey();
            String nodeName = getJsonValue(nodeStatsVal, "name");
            String host = getJsonValue(nodeStatsVal, "host");
            String transportAddress = getJsonValue(nodeStatsVal, "transport_address");

            // Basic stats
            long documentCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.docs.count"));
            // Each numeric read goes through getJsonValue and NumberUtils.toLong, so a JSON null
            // becomes "" and then 0, as does any text that is not a whole number; "1.5", for one,
            // also yields 0.
            long deletedDocumentCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.docs.deleted"));
            long storeDiskSizeBytes = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.store.size_in_bytes"));
            // Worked example: 1572864 bytes give toMb 1.5, which rounding leaves as 1.5; 1000000
            // bytes give 0.95367431640625, rounded to 0.954.
            double storeDiskSizeMb = convertToThreeDecimalPlace(toMb(storeDiskSizeBytes));
            long dataPartitionAvailableBytes = NumberUtils.toLong(getJsonValue(nodeStatsVal, "fs.total.available_in_bytes"));
            double dataPartitionAvailableMb = convertToThreeDecimalPlace(toMb(dataPartitionAvailableBytes));
            long diskThrottlingTimeMs = -1; // not collected
            long activeIndexCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.indexing.index_current"));
            long indexingCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.indexing.index_total"));
            long indexingTimeMs = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.indexing.index_time_in_millis"));

            //Indexing thread pool stats
            long indexingQueueCount = -1; // not collected
            long indexingRejectionCount = -1; // not collected
            // Bulk indexing figures are read from the thread pool named write.
            long bulkIndexingQueueCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "thread_pool.write.queue"));
            long bulkIndexingRejectionCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "thread_pool.write.rejected"));

            //Search query + fetch stats
            long searchQueryCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.search.query_total"));
            long searchQueryTimeMs = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.search.query_time_in_millis"));
            long searchFetchCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.search.fetch_total"));
            long searchFetchTimeMs = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.search.fetch_time_in_millis"));

            //Search thread pool stats
            long searchQueueCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "thread_pool.search.queue"));
            long searchRejectionCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "thread_pool.search.rejected"));

            //Merge stats
            long activeMergeCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.merges.current"));
            long mergeCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.merges.total"));
            long mergeTimeMs = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.merges.total_time_in_millis"));

            //Field data stats
            long fieldDataMemorySizeBytes = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.fielddata.memory_size_in_bytes"));
            double fieldDataMemorySizeMb = convertToThreeDecimalPlace(toMb(fieldDataMemorySizeBytes));
            long fieldDataEvictions = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.fielddata.evictions"));
            // Breaker trips come from the top-level breakers section of the node stats, not from
            // indices.fielddata like the two values above.
            long fieldDataBreakerTriggers = NumberUtils.toLong(getJsonValue(nodeStatsVal, "breakers.fielddata.tripped"));

            //Lucene segments
            long segmentCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.segments.count"));
            long segmentMemorySizeBytes = NumberUtils.toLong(getJsonValue(nodeStatsVal, "indices.segments.memory_in_bytes"));
            double segmentMemorySizeMb = convertToThreeDecimalPlace(toMb(segmentMemorySizeBytes));

            //JVM threads
            int threadCount = NumberUtils.toInt(getJsonValue(nodeStatsVal, "jvm.threads.count"));
            int threadCountPeak = NumberUtils.toInt(getJsonValue(nodeStatsVal, "jvm.threads.peak_count"));

            //Java Virtual Machine (JVM)
            long usedHeapSpaceBytes = NumberUtils.toLong(getJsonValue(nodeStatsVal, "jvm.mem.heap_used_in_bytes"));
            double usedHeapSpaceMb = convertToThreeDecimalPlace(toMb(usedHeapSpaceBytes));
            // Taken as reported and not recomputed from the used and max byte values.
            long usedHeapPercentage = NumberUtils.toLong(getJsonValue(nodeStatsVal, "jvm.mem.heap_used_percent"));
            // Read from heap_max_in_bytes, so this holds the heap's maximum size.
            long availableHeapSpaceBytes = NumberUtils.toLong(getJsonValue(nodeStatsVal, "jvm.mem.heap_max_in_bytes"));
            double availableHeapSpaceMb = convertToThreeDecimalPlace(toMb(availableHeapSpaceBytes));

            //Process
            long openFileDescriptors = NumberUtils.toLong(getJsonValue(nodeStatsVal, "process.open_file_descriptors"));

            //Garbage collection
            long youngCollectionCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "jvm.gc.collectors.young.collection_count"));
            long youngCollectionTimeMs = NumberUtils.toLong(getJsonValue(nodeStatsVal, "jvm.gc.collectors.young.collection_time_in_millis"));
            // Pool paths are built from the enum labels, giving for example
            // jvm.mem.pools.young.used_in_bytes; the collector paths spell young and old
            // literally.
            long youngSpaceUsedBytes = NumberUtils.toLong(getJsonValue(nodeStatsVal, "jvm.mem.pools." + JvmPoolTypes.YOUNG.getLabel() + ".used_in_bytes"));
            double youngSpaceUsedMb = convertToThreeDecimalPlace(toMb(youngSpaceUsedBytes));
            long survivorSpaceUsedBytes = NumberUtils.toLong(getJsonValue(nodeStatsVal, "jvm.mem.pools." + JvmPoolTypes.SURVIVOR.getLabel() + ".used_in_bytes"));
            double survivorSpaceUsedMb = convertToThreeDecimalPlace(toMb(survivorSpaceUsedBytes));
            // Tenured figures read the collector and the pool named old.
            long tenuredCollectionCount = NumberUtils.toLong(getJsonValue(nodeStatsVal, "jvm.gc.collectors.old.collection_count"));
            long tenuredCollectionTimeMs = NumberUtils.toLong(getJsonValue(nodeStatsVal, "jvm.gc.collectors.old.collection_time_in_millis"));
            long tenuredSpaceUsedBytes = NumberUtils.toLong(getJsonValue(nodeStatsVal, "jvm.mem.pools." + JvmPoolTypes.OLD.getLabel() + ".used_in_bytes"));
            double tenuredSpaceUsedMb = convertToThreeDecimalPlace(toMb(tenuredSpaceUsedBytes));

            // Set metrics
            SearchServerDataMetrics.SearchServerMetricsBuilder searchServerMetricsBuilder = new SearchServerDataMetrics.SearchServerMetricsBuilder();
            searchServerMetricsBuilder.setNodeUuid(nodeUuid);
            searchServerMetricsBuilder.setNodeName(nodeName);
            searchServerMetricsBuilder.setHost(host);
            searchServerMetricsBuilder.setTransportAddress(transportAddress);
            searchServerMetricsBuilder.setDocumentCount(documentCount);
            searchServerMetricsBuilder.setDeletedDocumentCount(deletedDocumentCount);
            searchServerMetricsBuilder.setStoreDiskSizeMb(storeDiskSizeMb);
            searchServerMetricsBuilder.setDataPartitionAvailableMb(dataPartitionAvailableMb);
            searchServerMetricsBuilder.setDiskThrottlingTimeMs(diskThrottlingTimeMs);
            searchServerMetricsBuilder.setActiveIndexCount(activeIndexCount);
            searchServerMetricsBuilder.setIndexingCount(indexingCount);
            searchServerMetricsBuilder.setIndexingTimeMs(indexingTimeMs);
            searchServerMetricsBuilder.setIndexingQueueCount(indexingQueueCount);
            searchServerMetricsBuilder.setIndexingRejectionCount(indexingRejectionCount);
            searchServerMetricsBuilder.setBulkIndexingQueueCount(bulkIndexingQueueCount);
            searchServerMetricsBuilder.setBulkIndexingRejectionCount(bulkIndexingRejectionCount);
            searchServerMetricsBuilder.setSearchQueryCount(searchQueryCount);
            searchServerMetricsBuilder.setSearchQueryTimeMs(searchQueryTimeMs);
            searchServerMetricsBuilder.setSearchFetchCount(searchFetchCount);
            searchServerMetricsBuilder.setSearchFetchTimeMs(searchFetchTimeMs);
            searchServerMetricsBuilder.setSearchQueueCount(searchQueueCount);
            searchServerMetricsBuilder.setSearchRejectionCount(searchRejectionCount);
            searchServerMetricsBuilder.setActiveMergeCount(activeMergeCount);
            searchServerMetricsBuilder.setMergeCount(mergeCount);
            searchServerMetricsBuilder.setMergeTimeMs(mergeTimeMs);
            searchServerMetricsBuilder.setFieldDataMemorySizeMb(fieldDataMemorySizeMb);
            searchServerMetricsBuilder.setFieldDataEvictions(fieldDataEvictions);
            searchServerMetricsBuilder.setFieldDataBreakerTriggers(fieldDataBreakerTriggers);
            searchServerMetricsBuilder.setSegmentCount(segmentCount);
            searchServerMetricsBuilder.setSegmentMemorySizeMb(segmentMemorySizeMb);
            searchServerMetricsBuilder.setThreadCount(threadCount);
            searchServerMetricsBuilder.setThreadCountPeak(threadCountPeak);
            searchServerMetricsBuilder.setOpenFileDescriptors(openFileDescriptors);
            searchServerMetricsBuilder.setUsedHeapSpaceMb(usedHeapSpaceMb);
            searchServerMetricsBuilder.setUsedHeapPercentage(usedHeapPercentage);
            searchServerMetricsBuilder.setAvailableHeapSpaceMb(availableHeapSpaceMb);
            searchServerMetricsBuilder.setYoungCollectionCount(youngCollectionCount);
            searchServerMetricsBuilder.setYoungCollectionTimeMs(youngCollectionTimeMs);
            searchServerMetricsBuilder.setYoungSpaceUsedMb(youngSpaceUsedMb);
            searchServerMetricsBuilder.setSurvivorSpaceUsedMb(survivorSpaceUsedMb);
            searchServerMetricsBuilder.setTenuredCollectionCount(tenuredCollectionCount);
            searchServerMetricsBuilder.setTenuredCollectionTimeMs(tenuredCollectionTimeMs);
            searchServerMetricsBuilder.setTenuredSpaceUsed(tenuredSpaceUsedMb);
            searchServerMetrics.add(searchServerMetricsBuilder.buildSearchServerMatrics());
        }

        return searchServerMetrics;
    }

    /**
     * Reads a dotted path against one already-parsed node map and returns its text form, so
     * numbers arrive as decimal strings for NumberUtils to parse again. A JSON null comes back as
     * the empty string, which callers turn into 0 for numbers and keep as "" for name, host and
     * transport_address.
     */
    private String getJsonValue(Object nodeStats, String key) {
        Object ret = JsonPath.read(nodeStats, key);
        if (ret == null){
            return "";
        }
        return ret.toString();
    }

    /*
     * Default metrics used when there is an error fetching actual metrics
     */
    private static List<SearchServerDataMetrics> getDefaultInValidSearchServerMetricsDataWhenError() {
        // Basic stats
        String invalidNodeUuid = "None";
        // The failure message sits in the node-name field beside the id "None", so a reader of the
        // metrics sees the error in place of node data.
        String invalidNodeName = "ERROR - Could not connect to retrieve metrics";
        String invalidNodeHost = "";
        String invalidNodeAddress = "";
        // -1 for every numeric field, long or megabyte double, keeps a failed fetch apart from the
        // 0 that one missing value produces on the normal path.
        long invalidNodeDefaultNumericLong = -1;
        double invalidNodeDefaultNumericDouble = -1;

        SearchServerDataMetrics.SearchServerMetricsBuilder searchServerMetricsBuilder = new SearchServerDataMetrics.SearchServerMetricsBuilder();
        searchServerMetricsBuilder.setNodeUuid(invalidNodeUuid);
        searchServerMetricsBuilder.setNodeName(invalidNodeName);
        searchServerMetricsBuilder.setHost(invalidNodeHost);
        searchServerMetricsBuilder.setTransportAddress(invalidNodeAddress);
        searchServerMetricsBuilder.setDocumentCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setDeletedDocumentCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setStoreDiskSizeMb(invalidNodeDefaultNumericDouble);
        searchServerMetricsBuilder.setDataPartitionAvailableMb(invalidNodeDefaultNumericDouble);
        searchServerMetricsBuilder.setDiskThrottlingTimeMs(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setActiveIndexCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setIndexingCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setIndexingTimeMs(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setIndexingQueueCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setIndexingRejectionCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setBulkIndexingQueueCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setBulkIndexingRejectionCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setSearchQueryCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setSearchQueryTimeMs(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setSearchFetchCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setSearchFetchTimeMs(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setSearchQueueCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setSearchRejectionCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setActiveMergeCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setMergeCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setMergeTimeMs(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setFieldDataMemorySizeMb(invalidNodeDefaultNumericDouble);
        searchServerMetricsBuilder.setFieldDataEvictions(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setFieldDataBreakerTriggers(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setSegmentCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setSegmentMemorySizeMb(invalidNodeDefaultNumericDouble);
        searchServerMetricsBuilder.setThreadCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setThreadCountPeak(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setOpenFileDescriptors(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setUsedHeapSpaceMb(invalidNodeDefaultNumericDouble);
        searchServerMetricsBuilder.setUsedHeapPercentage(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setAvailableHeapSpaceMb(invalidNodeDefaultNumericDouble);
        searchServerMetricsBuilder.setYoungCollectionCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setYoungCollectionTimeMs(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setYoungSpaceUsedMb(invalidNodeDefaultNumericDouble);
        searchServerMetricsBuilder.setSurvivorSpaceUsedMb(invalidNodeDefaultNumericDouble);
        searchServerMetricsBuilder.setTenuredCollectionCount(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setTenuredCollectionTimeMs(invalidNodeDefaultNumericLong);
        searchServerMetricsBuilder.setTenuredSpaceUsed(invalidNodeDefaultNumericDouble);

        // Lists.newArrayList gives a mutable list of this one entry, the same kind of list the
        // normal path returns.
        return Lists.newArrayList(searchServerMetricsBuilder.buildSearchServerMatrics());
    }

    /**
     * Linear, case-insensitive search by pool name, so "WRITE" matches a pool named write; the
     * first match is returned, or null when no pool has that name.
     */
    private static ThreadPoolStats.Stats getSpecificThreadPoolStats(NodeStats stats, String statsName) {
        Iterator<ThreadPoolStats.Stats> statsIterator = stats.getThreadPool().iterator();
        while (statsIterator.hasNext()) {
            ThreadPoolStats.Stats s = statsIterator.next();
            if (s.getName().equalsIgnoreCase(statsName)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Same scan over the collectors array: case-insensitive name, first match wins, null when none
     * matches; getJvm() and getGc() are dereferenced, so both must be non-null.
     */
    private static JvmStats.GarbageCollector getSpecificCollectorInGC(NodeStats stats, String collectorName) {
        JvmStats.GarbageCollector[] garbageCollectors = stats.getJvm().getGc().getCollectors();
        for (JvmStats.GarbageCollector garbageCollector : garbageCollectors) {
            if (garbageCollector.getName().equalsIgnoreCase(collectorName)) {
                return garbageCollector;
            }
        }
        return null;
    }

    /**
     * The map holds only the requested types; a requested type with no pool of that name is absent
     * from the result, and a later pool of the same type overwrites an earlier one.
     */
    private static Map<JvmPoolTypes, JvmStats.MemoryPool> getSpecificPoolsInJvm(NodeStats stats, Set<JvmPoolTypes> types) {
        Map<JvmPoolTypes, JvmStats.MemoryPool> poolsMap = Maps.newHashMap();
        Iterator<JvmStats.MemoryPool> pools = stats.getJvm().getMem().iterator();
        while (pools.hasNext()) {
            JvmStats.MemoryPool pool = pools.next();
            String poolName = pool.getName().toUpperCase();
            // valueOf needs the exact constant name, hence the upper-casing: young becomes YOUNG.
            // Any pool name other than young, survivor or old makes valueOf throw
            // IllegalArgumentException and ends the whole call.
            JvmPoolTypes type = JvmPoolTypes.valueOf(poolName);
            if (types.contains(type)) {
                poolsMap.put(type, pool);
            }
        }
        return poolsMap;
    }

    /**
     * Rounds to at most three decimals by formatting and parsing again, e.g. 1.23456 gives 1.235.
     * DecimalFormat uses the root locale, so the parse back into a Double always sees a dot as the
     * decimal separator.
     */
    protected static double convertToThreeDecimalPlace(double numerToConvert) {
        DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // DecimalFormat rounds HALF_EVEN by default, so an exact tie goes to the even digit:
        // 0.0625 formats as .062 (the pattern needs no leading zero), which parses back as 0.062.
        return new Double(df.format(numerToConvert));
    }

    /**
     * Divides by 1048576, that is 1024 * 1024, so 3145728 bytes give 3.0; the floating-point
     * divisor keeps the fraction, and a negative input gives a negative result.
     */
    protected static double toMb(long bytes) {
        return bytes / 1048576.0;
    }
}
