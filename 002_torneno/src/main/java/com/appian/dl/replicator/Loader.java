package com.appian.dl.replicator;

/**
 * Loads the objects of one type from a {@link Source}, in batches.
 *
 * @param <I> the type of the object ids
 * @param <T> the type of the object types
 * @param <V> the type of the loaded objects
 */
public interface Loader<I, T, V> {

  /**
   * The type of the objects that this loader loads.
   */
  T getType();

  /**
   * How many objects are loaded at once.
   */
  int getLoadingBatchSize();
}
