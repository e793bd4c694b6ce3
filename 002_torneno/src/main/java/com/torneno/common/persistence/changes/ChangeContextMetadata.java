package com.torneno.common.persistence.changes;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

@Immutable
public class ChangeContextMetadata {
  private final String sourceKey;
  private final ImmutableList<Long> txnIds;

  /**
   * @param sourceKey Identifies where the changes originated.
   * @param txnIds Non-null list containing zero or more transaction ids.
   */
  public ChangeContextMetadata(String sourceKey, ImmutableList<Long> txnIds) {
    // Both values are required, and an empty txnIds list is allowed.
    this.sourceKey = Objects.requireNonNull(sourceKey);
    this.txnIds = Objects.requireNonNull(txnIds);
  }

  /**
   * Returns a string that identifies the source of the changes.
   */
  public String getSourceKey() {
    return sourceKey;
  }

  /**
   * Returns a non-null list containing zero or more transaction ids.
   */
  public ImmutableList<Long> getTxnIds() {
    return txnIds;
  }

  @Override
  public String toString() {
    // Gives output such as "ChangeContextMetadata{sourceKey=..., txnIds=[1, 2]}".
    return MoreObjects.toStringHelper(this).add("sourceKey", getSourceKey()).add("txnIds", getTxnIds()).toString();
  }
}
