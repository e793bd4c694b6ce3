package com.appian.dl.replicator.stats;

/**
 * The counts of a replication run that applied the transactions made since the last run.
 */
public interface ReplicationIncrementalUpdateStats {

  long getNumTxns();

  long getNumDeletes();

  long getNumLoaded();

  long getNumUpserts();
}
