package com.appian.dl.replicator.stats;

/**
 * The counts of a replication run that loaded every object of the source.
 */
public interface ReplicationBulkLoadStats {

  long getNumLoaded();

  long getNumUpserts();
}
