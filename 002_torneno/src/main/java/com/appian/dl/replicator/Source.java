package com.appian.dl.replicator;

/**
 * Where a replication reads its objects from: one {@link Loader} per type.
 */
public interface Source {

  /**
   * Replicators.getLoaderForType uses the first loader whose type matches.
   */
  Iterable<? extends Loader<?, ?, ?>> getLoaders();
}
