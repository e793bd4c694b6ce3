/*
 * Pairs a persisted data store config with the result of validating it. The constructor throws
 * NullPointerException if either is null, so the getters never return null.
 */
package com.torneno.type.external;

import com.torneno.type.external.config.PersistedDataStoreConfig;

import java.util.Objects;

public class DataStoreConfigWithValidationResult {
  private final PersistedDataStoreConfig dsc;
  private final ValidationResult validationResult;

  public DataStoreConfigWithValidationResult(PersistedDataStoreConfig dsc, ValidationResult validationResult) {
    this.dsc = Objects.requireNonNull(dsc);
    this.validationResult = Objects.requireNonNull(validationResult);
  }

  public PersistedDataStoreConfig getDsc() {
    return dsc;
  }

  public ValidationResult getValidationResult() {
    return validationResult;
  }

  @Override
  public String toString() {
    return "DataStoreConfigWithValidationResult{" +
      "dsc=" + dsc +
      ", validationResult=" + validationResult +
      '}';
  }
}
