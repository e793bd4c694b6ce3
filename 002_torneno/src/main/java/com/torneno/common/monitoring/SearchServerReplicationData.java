/*
 * Carries the statistics of one replication run on a search server and turns them into a CSV row.
 * Instances are made through the builder, which takes the server and replication ids up front and
 * the stats afterwards. The constructor rejects empty ids and null stats. The Column enum fixes
 * both the header list used by Layout and the order in which getCsvFields emits values, so the two
 * always line up.
 */
package com.torneno.common.monitoring;

import com.appian.dl.replicator.stats.ReplicationBulkLoadStats;
import com.appian.dl.replicator.stats.ReplicationIncrementalUpdateStats;
import com.appian.dl.replicator.stats.ReplicationStats;
import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.torneno.common.logging.HasCsvFields;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchServerReplicationData implements HasCsvFields {
  private final String serverId;
  private final String replicationId;
  private final ReplicationStats stats;

  /**
   * Validation happens here rather than in the builder's setters, so a null or empty id throws
   * IllegalArgumentException, and missing stats throw NullPointerException, only when build() is
   * called.
   */
  public SearchServerReplicationData(final Builder b) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(b.serverId));
    this.serverId = b.serverId;
    Preconditions.checkArgument(!Strings.isNullOrEmpty(b.replicationId));
    this.replicationId = b.replicationId;
    this.stats = Objects.requireNonNull(b.replicationStats);
  }

  public String getReplicationId() {
    return replicationId;
  }

  public ReplicationStats getReplicationStats() {
    return stats;
  }

  public static Builder builder(String serverId, String replicationId) {
    return new Builder(serverId, replicationId);
  }

  public static final class Builder {
    private final String serverId;
    private final String replicationId;
    private ReplicationStats replicationStats;

    private Builder(String serverId, String replicationId) {
      this.serverId = serverId;
      this.replicationId = replicationId;
    }

    public Builder stats(ReplicationStats stats) {
      this.replicationStats = stats;
      return this;
    }

    public SearchServerReplicationData build() {
      return new SearchServerReplicationData(this);
    }
  }

  /**
   * Declaration order is the CSV column order, because the static headers block and getCsvFields
   * both walk values(). Reordering or adding a constant therefore changes header and row together,
   * and a new constant also needs a case in getDataForColumn.
   */
  public enum Column {
    START_TS("Timestamp"),
    SERVER_ID("Server Id"),
    ID("ID"),
    SOURCE("Source"),
    SINK("Sink"),
    ACTION("Action"),
    TOTAL_TIME_MS("Total Time (ms)"),
    TXN_COUNT("Txn Count"),
    DELETE_COUNT("Delete Count"),
    DELETE_TIME_MS("Delete Time (ms)"),
    LOAD_COUNT("Load Count"),
    LOAD_TIME_MS("Load Time (ms)"),
    UPSERT_COUNT("Upsert Count"),
    UPSERT_PREPARE_TIME_MS("Upsert Prepare Time (ms)"),
    UPSERT_PERSIST_TIME_MS("Upsert Persist Time (ms)"),;

    private final String header;

    /**
     * Built once when the enum is initialised and immutable, so every caller shares the same list.
     */
    private static final List<String> headers;

    static {
      ImmutableList.Builder<String> b = ImmutableList.builder();
      for (Column column : Column.values()) {
        b.add(column.getHeader());
      }
      headers = b.build();
    }

    Column(String header) {
      this.header = Objects.requireNonNull(header);
    }

    public String getHeader() {
      return this.header;
    }

    public static List<String> getHeaders() {
      return headers;
    }
  }

  public static class Layout extends CsvLayout {
    public Layout() {
      setColumnNamesList(Column.getHeaders());
      // The row already starts with START_TS taken from the stats, so the layout is told not to
      // add a timestamp of its own.
      setAddTimestamp(false);
    }
  }

  @Override
  public List<? extends Object> getCsvFields() {
    List<Object> dataList = new ArrayList<>();
    for (Column column : Column.values()) {
      dataList.add(getDataForColumn(column));
    }
    return dataList;
  }

  private Object getDataForColumn(Column column) {
    switch (column) {
      case START_TS:
        return CsvHeaderLayout.formatTimestamp(stats.getStartTs().getTime());
      case SERVER_ID:
        return serverId;
      case ID:
        return replicationId;
      case SOURCE:
        return stats.getSourceSinkKeyPair().getSourceKey();
      case SINK:
        return stats.getSourceSinkKeyPair().getSinkKey();
      case ACTION:
        // Falls back to the literal NONE when the stats carry no action.
        return stats.getActionTaken().isPresent() ? stats.getActionTaken().get() : "NONE";
      // Count columns use -1 when the stats kind that holds the count is absent, which keeps the
      // cell distinct from a real zero.
      case TXN_COUNT: {
        Optional<ReplicationIncrementalUpdateStats> iuStats = stats.getIncrementalUpdateStats();
        return iuStats.isPresent() ? iuStats.get().getNumTxns() : -1;
      }
      case TOTAL_TIME_MS:
        return stats.getTotalTimeMs();
      case DELETE_COUNT: {
        Optional<ReplicationIncrementalUpdateStats> iuStats = stats.getIncrementalUpdateStats();
        return iuStats.isPresent() ? iuStats.get().getNumDeletes() : -1;
      }
      case DELETE_TIME_MS:
        return stats.getDeleteTimeMs();
      // Bulk-load stats win over incremental-update stats. A run with both reports the bulk-load
      // figure, one with only incremental stats reports that, and one with neither gives -1.
      case LOAD_COUNT: {
        Optional<ReplicationBulkLoadStats> blStats = stats.getBulkLoadStats();
        if (blStats.isPresent()) {
          return blStats.get().getNumLoaded();
        }
        Optional<ReplicationIncrementalUpdateStats> iuStats = stats.getIncrementalUpdateStats();
        if (iuStats.isPresent()) {
          return iuStats.get().getNumLoaded();
        }
        return -1;
      }
      case LOAD_TIME_MS:
        return stats.getLoadTimeMs();
      case UPSERT_COUNT: {
        Optional<ReplicationBulkLoadStats> blStats = stats.getBulkLoadStats();
        if (blStats.isPresent()) {
          return blStats.get().getNumUpserts();
        }
        Optional<ReplicationIncrementalUpdateStats> iuStats = stats.getIncrementalUpdateStats();
        if (iuStats.isPresent()) {
          return iuStats.get().getNumUpserts();
        }
        return -1;
      }
      case UPSERT_PREPARE_TIME_MS:
        return stats.getUpsertPrepareTimeMs();
      case UPSERT_PERSIST_TIME_MS:
        return stats.getUpsertPersistTimeMs();
      default:
        // Only reachable if a constant is added without a matching case; building the row then
        // fails with the constant's name as the message.
        throw new IllegalStateException(column + "");
    }
  }
}
