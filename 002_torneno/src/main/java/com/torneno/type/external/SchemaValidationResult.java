/*
 * Immutable summary of a schema validation across data stores: three counts plus the data stores
 * split into those that will and will not auto-update. Accessors return the stored values with no
 * computation.
 */
package com.torneno.type.external;

import java.util.Collections;
import java.util.List;

public class SchemaValidationResult {

  private final int numImpactedDataStores;
  private final int numValidDataStores;
  private final int numDataStoresNoViewPrivs;
  private final List<DataStoreConfigWithValidationResult> dataStoresThatWillAutoUpdate;
  private final List<DataStoreConfigWithValidationResult> dataStoresThatWillNotAutoUpdate;

  /**
   * Counts are stored as given and are not checked against the sizes of the two lists.
   */
  public SchemaValidationResult(int numImpactedDataStores, int numValidDataStores, int numDataStoresNoViewPrivs,
                                List<DataStoreConfigWithValidationResult> dataStoresThatWillAutoUpdate,
                                List<DataStoreConfigWithValidationResult> dataStoresThatWillNotAutoUpdate) {
    this.numImpactedDataStores = numImpactedDataStores;
    this.numValidDataStores = numValidDataStores;
    this.numDataStoresNoViewPrivs = numDataStoresNoViewPrivs;
    // The lists are wrapped, not copied, so callers cannot modify them through this object, but
    // changes to the original lists still show; a null list throws NullPointerException here.
    this.dataStoresThatWillAutoUpdate = Collections.unmodifiableList(dataStoresThatWillAutoUpdate);
    this.dataStoresThatWillNotAutoUpdate = Collections.unmodifiableList(dataStoresThatWillNotAutoUpdate);
  }

  public int numImpactedDataStores() {
    return numImpactedDataStores;
  }

  public int numValidDataStores() {
    return numValidDataStores;
  }

  public int numDataStoresNoViewPrivs() {
    return numDataStoresNoViewPrivs;
  }

  public List<DataStoreConfigWithValidationResult> dataStoresThatWillAutoUpdate() {
    return dataStoresThatWillAutoUpdate;
  }

  public List<DataStoreConfigWithValidationResult> dataStoresThatWillNotAutoUpdate() {
    return dataStoresThatWillNotAutoUpdate;
  }

  @Override
  public String toString() {
    // Lists print via their own toString, so their elements' text appears inline.
    return "SchemaValidationResult{" +
      "numImpactedDataStores=" + numImpactedDataStores +
      ", numValidDataStores=" + numValidDataStores +
      ", numDataStoresNoViewPrivs=" + numDataStoresNoViewPrivs +
      ", dataStoresThatWillAutoUpdate=" + dataStoresThatWillAutoUpdate +
      ", dataStoresThatWillNotAutoUpdate=" + dataStoresThatWillNotAutoUpdate +
      '}';
  }
}
