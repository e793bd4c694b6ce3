package com.appian.dl.replicator;

import com.google.common.base.Optional;

import java.util.Objects;

/**
 * Helpers for replications.
 */
public final class Replicators {

  private Replicators() {
  }

  /**
   * The loader of the source for the type, or absent if the source has none.
   */
  public static Optional<Loader<?, ?, ?>> getLoaderForType(Source src, Object type) {
    for (Loader<?, ?, ?> loader : src.getLoaders()) {
      // The first loader whose type matches wins; Objects.equals lets a null type match a loader
      // with a null type.
      if (Objects.equals(loader.getType(), type)) {
        return Optional.<Loader<?, ?, ?>>of(loader);
      }
    }
    return Optional.absent();
  }
}
