package com.appian.dl.replicator.stats;

import com.appian.dl.replicator.SourceSinkKeyPair;
import com.google.common.base.Optional;

import java.sql.Timestamp;

/**
 * What one run of a replication did and how long its steps took. A run is a bulk load, an
 * incremental update, or neither when there was nothing to do.
 */
public interface ReplicationStats {

  Timestamp getStartTs();

  SourceSinkKeyPair getSourceSinkKeyPair();

  /**
   * The action that the run took, absent when it took none.
   */
  Optional<String> getActionTaken();

  Optional<ReplicationBulkLoadStats> getBulkLoadStats();

  Optional<ReplicationIncrementalUpdateStats> getIncrementalUpdateStats();

  long getTotalTimeMs();

  long getDeleteTimeMs();

  long getLoadTimeMs();

  long getUpsertPrepareTimeMs();

  long getUpsertPersistTimeMs();
}
